/*
 * Returning true after loadUrl keeps each link tapped in the ad page inside this same WebView.
 */
package com.evmevia.wqzbsq.components;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 图库横幅广告的 WebViewClient：广告页内的链接在同一个 web view 中打开
 */
public class WebViewClientAd extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
