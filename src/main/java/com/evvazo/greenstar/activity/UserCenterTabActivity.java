/*
 * Shows one site page in a WebView under a title bar, both taken from the launching Intent. The
 * titleText extra becomes the title, and the webSiteUrl extra is a site path that Utils.getSiteUrl
 * turns into a full address, adding the member's token when signed in.
 */
package com.evvazo.greenstar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvazo.greenstar.R;
import com.evvazo.greenstar.utils.Utils;
import com.evvazo.greenstar.view.TitleBuilder;

/**
 * 以 titleText 为标题，显示网站路径 webSiteUrl 的页面
 */
public class UserCenterTabActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter_tab);
        new TitleBuilder(findViewById(R.id.title_bar))
                .setMiddleTitleText(getIntent().getStringExtra("titleText"));
        WebView webView = (WebView) findViewById(R.id.usercenter_tab_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps tapped links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Utils.getSiteUrl(this, getIntent().getStringExtra("webSiteUrl")));
    }
}
