/*
 * A tab whose web view loads the content server's video page.
 */
package com.mireren.ecourse.fragments;

public class VideoFragment extends WebViewFragment {

    public VideoFragment() {
        super("video");
    }
}
