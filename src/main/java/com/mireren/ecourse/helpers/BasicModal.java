package com.mireren.ecourse.helpers;

/** The content server's answer, read by Gson. */
public class BasicModal {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
