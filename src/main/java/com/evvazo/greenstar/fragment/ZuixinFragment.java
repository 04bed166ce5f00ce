/*
 * A fragment whose whole view is a WebView showing one site page; subclasses change only the path,
 * by overriding getSitePath.
 */
package com.evvazo.greenstar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvazo.greenstar.utils.Utils;

/**
 * 首页子页“最新”：网站页面 /index；“排行”和“推荐”换一个路径
 */
public class ZuixinFragment extends Fragment {

    protected String getSitePath() {
        return "/index";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new WebView is built each time the view is created, so the page loads again whenever
        // the fragment is put back on screen.
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Utils.getSiteUrl(getActivity(), getSitePath()));
        return webView;
    }
}
