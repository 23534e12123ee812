package com.mireren.ecourse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * A tab whose whole view is a web view showing one page of the content server; links open
 * inside it.
 */
public class WebViewFragment extends Fragment {

    private final String page;

    WebViewFragment(String page) {
        this.page = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        startWebView();
    }

    @Override
    public WebView getView() {
        return (WebView) super.getView();
    }

    public void startWebView() {
        getView().loadUrl("http://content.example/AFG/" + page);
    }
}
