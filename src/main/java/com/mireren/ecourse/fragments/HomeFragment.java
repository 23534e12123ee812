/*
 * A tab whose web view loads the content server's home page.
 */
package com.mireren.ecourse.fragments;

public class HomeFragment extends WebViewFragment {

    public HomeFragment() {
        super("home");
    }
}
