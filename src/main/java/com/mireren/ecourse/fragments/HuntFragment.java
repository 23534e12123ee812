/*
 * A tab whose web view loads the content server's hunt page.
 */
package com.mireren.ecourse.fragments;

public class HuntFragment extends WebViewFragment {

    public HuntFragment() {
        super("hunt");
    }
}
