/*
 * Shows one of two web documents in a WebView and titles the screen to match. onCreate reads the
 * "mode" extra before inflating the layout. initView uses mode to pick the title and, together
 * with whether the locale is Chinese, one of four page addresses.
 */
package com.lanlafen;

import app.util2.AppUtils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.ProgressWebView;
import com.x.srihome.R;

public class PrivacyActivity extends BaseActivity {
    JTopBar topBar;
    ProgressWebView webView;
    /**
     * 0 selects the first title and page pair. Any other value selects the second.
     */
    int mode = 0;

    @Override
    protected void initView() {
        topBar = (JTopBar) findViewById(R.id.C9);
        webView = (ProgressWebView) findViewById(R.id.T9);
        if (mode == 0) {
            topBar.setTitle(getString(R.string.Q2));
        } else {
            topBar.setTitle(getString(R.string.R2));
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // Returning false keeps clicked links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        if (mode == 0) {
            if (AppUtils.isChineseLocale(mContext)) {
                webView.loadUrl("https://www.camera-vendor.example/article/id/6f3d77a007ae40bdaf8f47428cc13691.html");
            } else {
                webView.loadUrl("https://www.camera-vendor.example/article/id/a59e9cdf5d5b42feb472d709b872392c.html");
            }

        } else {
            if (AppUtils.isChineseLocale(mContext)) {
                webView.loadUrl("https://www.camera-vendor.example/article/id/2f6ba463f9a74793b32cf0487bf6dd1a.html");
            } else {
                webView.loadUrl("https://www.camera-vendor.example/article/id/6acd9fe63c554e3e958b797c5c7c61a9.html");
            }
        }

    }

    @Override
    protected void onCreate() {
        // Defaults to 0 when the extra is missing. It is read here so that initView sees the final
        // value.
        mode = getIntent().getIntExtra("mode", 0);
        setContentView(R.layout.c0);
    }
}
