/*
 * A tab whose web view loads the content server's stats page.
 */
package com.mireren.ecourse.fragments;

public class StatsFragment extends WebViewFragment {

    public StatsFragment() {
        super("stats");
    }
}
