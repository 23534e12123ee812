/*
 * A tab whose web view loads the content server's match page.
 */
package com.mireren.ecourse.fragments;

public class MatchFragment extends WebViewFragment {

    public MatchFragment() {
        super("match");
    }
}
