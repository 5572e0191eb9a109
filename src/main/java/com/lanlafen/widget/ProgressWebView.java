/*
 * Adds a thin horizontal progress bar to a WebView. The bar stays at the top of the visible area
 * while the page scrolls and hides when loading reaches 100. The constructor installs
 * ProgressChromeClient directly through the superclass. The overridden setWebChromeClient only
 * records the caller's client, which ProgressChromeClient then consults for JavaScript dialogs and
 * notifies of progress.
 */
package com.lanlafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.x.srihome.R;

public class ProgressWebView extends WebView {
    private ProgressBar progressBar;
    /**
     * The caller's client. It receives only alerts, confirms, prompts and progress changes; all
     * other WebChromeClient callbacks get the default behaviour.
     */
    private WebChromeClient userChromeClient = null;
    public ProgressWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width and 8 px tall. addView converts these parameters to
        // AbsoluteLayout.LayoutParams, the type WebView's layout uses, starting at x = 0 and y =
        // 0.
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 8));
        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.web_progress_bar));
        addView(progressBar);
        // Calls super so that the override below does not capture this internal client. Later
        // calls to setWebChromeClient only replace userChromeClient, so ProgressChromeClient stays
        // installed.
        super.setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * Moves the bar to the new scroll offset so it stays at the top-left of the visible area
     * instead of scrolling away with the content. setLayoutParams triggers the relayout.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)
                progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void setWebChromeClient(WebChromeClient wkWebChromeClient) {
        userChromeClient = wkWebChromeClient;
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if(userChromeClient != null) {
                // If the caller's client handles the alert, the default handling is skipped.
                if (userChromeClient.onJsAlert(view, url, message, result)) {
                    return true;
                }
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (userChromeClient != null) {
                // If the caller's client handles the confirm, the default handling is skipped.
                if (userChromeClient.onJsConfirm(view, url, message, result)) {
                    return true;
                }
            }
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (userChromeClient != null) {
                // If the caller's client returns false, WebView's default prompt handling runs.
                if (userChromeClient.onJsPrompt(view, url, message, defaultValue, result)) {
                    return true;
                }
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * The bar is updated first, then the caller's client is notified, then the default handler
         * runs. At 100 the bar is hidden. Any lower value shows the bar again if it is hidden, so
         * the next page load brings it back.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }

                progressBar.setProgress(newProgress);
            }

            if(userChromeClient != null) {
                userChromeClient.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
