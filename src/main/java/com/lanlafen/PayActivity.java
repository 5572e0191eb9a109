/*
 * Shows a web page in a WebView for the device passed in the launch intent. The starting URL
 * carries the user's access token, the device id and the language. initView sets up the WebView,
 * its JS bridge and clients, and a top bar whose right button opens CloudSetActivity with the same
 * device. The bar's colour, the button's visibility and the WebView's top margin follow the
 * current URL and scroll position. That styling is re-applied on page progress, on scroll and on
 * route changes, which an injected script reports through RouterBridge and which reach
 * onRouterChange on the UI thread. Link taps go to external apps for payment schemes or are
 * reloaded in place with a Referer header, and mCurrentRouterUrl is shared by the page-finished
 * callback, the bridge and the injected script.
 */
package com.lanlafen;

import app.device.DeviceInfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.ProgressWebView;
import com.x.srihome.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Activity whose views come from R.layout.activity_pay; it needs the "device" extra because
 * initView dereferences it when building the start URL.
 */
public class PayActivity extends BaseActivity {

    JTopBar topBar;
    ProgressWebView webView;

    /**
     * Device from the "device" extra; it is forwarded to CloudSetActivity and supplies the
     * deviceId query parameter, so a launch without the extra makes initView throw.
     */
    DeviceInfo mDevice;
    @Override
    protected void onCreate() {
         // getSerializableExtra returns null when the key is absent, and the cast keeps that null.
         mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        // This layout supplies the C9 and web_view views that initView looks up, so it must be set
        // before those lookups.
        setContentView(R.layout.activity_pay);
    }
    /**
     * Last route URL seen, starting empty; it is set to each finished page URL and each new route
     * from the bridge, used to drop repeated route events, and copied as literal text into the
     * popstate handler when the script is built.
     */
    String mCurrentRouterUrl = "";

    /**
     * 自定义JS桥接对象，处理路由变化回调
     */
    public class RouterBridge {

        /**
         * JS主动调用该方法传递路由变化参数（相当于JS函数的“回调”）
         * 注解@JavascriptInterface：必须加！告诉JS该方法可以被调用
         * @param routerType 路由类型（hashchange/pushState/replaceState/popstate）
         * @param oldUrl 旧路由
         * @param newUrl 新路由
         */
        @JavascriptInterface
        public void onRouterChange(String routerType, String oldUrl, String newUrl) {
            // 避免重复触发相同路由（比如多次点击同一页面）
            if (newUrl.equals(mCurrentRouterUrl)) {
                return;
            }
            // JavascriptInterface methods run on a WebView background thread, so this write
            // happens off the UI thread while onPageFinished writes the same field on the UI
            // thread.
            mCurrentRouterUrl = newUrl;

            // 核心：在主线程中更新WebView（原生方法会在子线程被调用，WebView操作必须回到主线程）
            post(()->dispatchRouterChange(routerType, oldUrl, newUrl));
        }


        // 调度路由变化，交给Activity更新标题栏和WebView
        private void dispatchRouterChange(String routerType, String oldUrl, String newUrl) {
            // The outer reference is required because this inner class has a method with the same
            // signature; an unqualified call would resolve to RouterBridge.onRouterChange and
            // never reach the activity.
            PayActivity.this.onRouterChange(routerType, oldUrl,newUrl);
        }
    }

    /**
     * 向H5注入路由监听代码（必须在路由加载后执行）
     */
    private void injectRouterMonitorJS() {
        // Each of the four hooks reports through the object registered as AndroidRouterBridge in
        // initView, so the two names must match. The pushState and replaceState wrappers run the
        // original first, then report the url argument, or the current location when no url is
        // passed. The popstate old URL is not read at event time; it is the value of
        // mCurrentRouterUrl when this string is built.
        String monitorJS = "(function() {\n" +
                "    // 监听hashchange事件（锚点路由）\n" +
                "    window.addEventListener('hashchange', function(e) {\n" +
                "        var oldURL = e.oldURL || window.location.href;\n" +
                "        var newURL = e.newURL || window.location.href;\n" +
                "        // 调用原生方法传递路由事件\n" +
                "        AndroidRouterBridge.onRouterChange('hashchange', oldURL, newURL);\n" +
                "    });\n" +
                "\n" +
                "    // 重写history.pushState（History路由新增）\n" +
                "    var originalPushState = history.pushState;\n" +
                "    history.pushState = function(state, title, url) {\n" +
                "        originalPushState.apply(this, arguments);\n" +
                "        var oldURL = window.location.href;\n" +
                "        var newURL = url || window.location.href;\n" +
                "        AndroidRouterBridge.onRouterChange('pushState', oldURL, newURL);\n" +
                "    };\n" +
                "\n" +
                "    // 重写history.replaceState（History路由替换）\n" +
                "    var originalReplaceState = history.replaceState;\n" +
                "    history.replaceState = function(state, title, url) {\n" +
                "        originalReplaceState.apply(this, arguments);\n" +
                "        var oldURL = window.location.href;\n" +
                "        var newURL = url || window.location.href;\n" +
                "        AndroidRouterBridge.onRouterChange('replaceState', oldURL, newURL);\n" +
                "    };\n" +
                "\n" +
                "    // 监听popstate事件（后退/前进）\n" +
                "    window.addEventListener('popstate', function(e) {\n" +
                "        var currentURL = window.location.href;\n" +
                "        AndroidRouterBridge.onRouterChange('popstate', '" + mCurrentRouterUrl + "', currentURL);\n" +
                "    });\n" +
                "})();";

        // 执行JS注入
        webView.evaluateJavascript(monitorJS, null);
    }

    // 判断页面地址是否属于本站（https 且主机为 srihome.vip 或其子域名）
    private static boolean isOwnSiteUrl(String url) {
        // A null page URL never qualifies for the token.
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Only https URLs with a host pass; an http page or a URL such as a data URI with no host
        // returns false.
        if (!"https".equalsIgnoreCase(uri.getScheme()) || host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // Lowercasing first makes the match case-insensitive; a subdomain passes through the
        // dotted suffix, while a host that merely ends in the same letters with no dot before them
        // fails both tests.
        return host.equals("srihome.vip") || host.endsWith(".srihome.vip");
    }

    // 日志中隐藏token参数的值
    private static String maskToken(String url) {
        if (url == null) {
            return null;
        }
        // For example "...?token=abc123&id=7" becomes "...?token=***&id=7"; the value stops at &
        // or #, and because the pattern is unanchored a parameter ending in "token=" is masked
        // too.
        return url.replaceAll("token=[^&#]*", "token=***");
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initView() {
        topBar=findViewById(R.id.C9);
        webView=findViewById(R.id.web_view);
        // The right button opens CloudSetActivity for the same device object this screen received.
        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,CloudSetActivity.class);
            intent.putExtra("device",mDevice);
                startActivity(intent);
            }
        });
        webView.getSettings().setAllowFileAccess(true);
        //设置支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        // Every load bypasses the HTTP cache, so each page comes fresh from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // An https page cannot pull any http subresource.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Registered before the first loadUrl below, so the object exists on the page the injected
        // script runs in.
        webView.addJavascriptInterface(new RouterBridge(), "AndroidRouterBridge");
        // 判断WebView是否支持Web支付标准Payment Request API
        if (WebViewFeature.isFeatureSupported(WebViewFeature.PAYMENT_REQUEST)) {
            // 启用Web支付标准Payment Request API
            WebSettingsCompat.setPaymentRequestEnabled(webView.getSettings(), true);
        }
        // 处理JS弹窗，并根据加载进度更新标题栏
        webView.setWebChromeClient(new
                                               WebChromeClient() {
                                                   @Override
                                                   public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                                                       // The alert is acknowledged at once without any
                                                       // dialog; returning true tells the WebView the call
                                                       // was handled.
                                                       Log.e("qq","onJsAlert");
                                                       result.confirm();
                                                       return true;
                                                   }
                                                   @Override
                                                   public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                                                       Log.e("qq","onJsConfirm");
                                                       // Cancelling means every window.confirm() in the
                                                       // page returns false without showing anything.
                                                       result.cancel();
                                                       return true;
                                                   }
                                                   @Override
                                                   public boolean onJsPrompt(WebView view,
                                                                             String url,
                                                                             String message,
                                                                             String defaultValue,
                                                                             JsPromptResult result) {
                                                       Log.e("qq","onJsPrompt");
                                                       Uri uri=Uri.parse(message);
                                                       if("js".equals(uri.getScheme())) {
                                                           if("getCurrentUserToken".equals(uri.getAuthority())){
                                                               //获取参数
                                                               HashMap<String,Object>map=new HashMap<>();

//拿到所有的key集合
                                                               Set<String> keys =uri.getQueryParameterNames();
                                                               // The token is returned only while the page URL
                                                               // passes isOwnSiteUrl; on other pages the prompt is
                                                               // cancelled and prompt() yields null.
                                                               if (isOwnSiteUrl(url)) {
                                                                   result.confirm(JNat.getInstance().getAccessToken());
                                                               } else {
                                                                   result.cancel();
                                                               }
                                                               return true;
                                                           }else  if("getCurrentAppVersion".equals(uri.getAuthority())){
                                                               // A fixed version string is returned for any page
                                                               // URL, with no site check.
                                                               result.confirm("26.10.22");
                                                               return true;
                                                           }
                                                       }
                                                       // Unknown messages, or a scheme other than "js", are
                                                       // cancelled so prompt() yields null; true still
                                                       // keeps the default dialog from appearing.
                                                       result.cancel();
                                                       return true;
                                                   }

                                                   @Override
                                                   public void onProgressChanged(WebView view, int newProgress) {
                                                       Log.e("qq","pro "+newProgress);

                                                       // Three styles, chosen by substring tests on the URL
                                                       // rather than its host. A URL without the site
                                                       // domain text gets an opaque bar, a hidden button
                                                       // and a web view pushed below the bar. A site URL
                                                       // without "introduction" gets the opaque bar laid
                                                       // over the page. Otherwise the introduction page
                                                       // shows the button and fades the bar in with scroll.
                                                       if(view.getUrl()!=null&&!view.getUrl().contains("srihome.vip")){
                                                           topBar.setBackgroundColor(0xff159fe7);
                                                           topBar.setRightButtonHidden(true);
                                                           RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) webView.getLayoutParams();
                                                           // getHeight() is 0 until the bar has been laid out,
                                                           // so an early progress event gives no margin.
                                                           layoutParams.topMargin= topBar.getHeight();
                                                           webView.setLayoutParams(layoutParams);
                                                       }else if(view.getUrl()!=null&&!view.getUrl().contains("introduction")){
                                                           topBar.setBackgroundColor(0xff159fe7);
                                                           topBar.setRightButtonHidden(true);
                                                           RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) webView.getLayoutParams();
                                                           layoutParams.topMargin= 0;
                                                           webView.setLayoutParams(layoutParams);
                                                       }else {
                                                           topBar.setRightButtonHidden(false);
                                                           RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) webView.getLayoutParams();
                                                           layoutParams.topMargin= 0;
                                                           webView.setLayoutParams(layoutParams);
                                                           int scrollY = view.getScrollY();
                                                           if (scrollY == 0) {
                                                               // The colour has a zero alpha byte, so at the very
                                                               // top the bar is fully transparent.
                                                               topBar.setBackgroundColor(0x159fe7);
                                                           } else {
                                                               // Alpha grows over the first 100 pixels, e.g.
                                                               // scrollY 50 gives scale 0.5, al 127 and colour
                                                               // 0x7F159FE7, while 100 or more clamps to 255 and an
                                                               // opaque bar.
                                                               float scale = scrollY / 100f;
                                                               scale=scale>1?1:scale;
                                                               int al=(int)(scale*255);
                                                               // 获取值部分（后面的颜色）
                                                               int value = 0x159fe7;
                                                               topBar.setBackgroundColor((al << 24) | value);
                                                           }
                                                       }

                                                   }

                                               }

        );

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("qq", "onPageFinished：" + maskToken(url));
                // Resetting to the finished URL makes the bridge's duplicate check compare against
                // the page that just loaded.
                mCurrentRouterUrl = url;
                // 页面加载完成后，注入路由监听代码
                injectRouterMonitorJS();

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();

                // 继续默认加载
                Log.e("qq", "访问的url地址22：" + maskToken(url.toString()));
                // The default WebViewClient implementation forwards to the String overload below,
                // so both entry points share the same routing.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("qq", "访问的url地址：" + maskToken(url));
                // 处理跳转到微信或支付宝的链接
                if (url.startsWith("alipays://platformapi/startApp?") || url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // 尝试启动
                        startActivity(intent);
                        // 关键：告诉 WebView 你已经处理了这个链接，不用默认加载
                    } catch (Exception e) {
                        // 没装支付宝/微信，或者处理失败
                    }
                }else if( url.contains("platformapi/startapp")){
                    Intent intent = null;
                    try {
                        // URI_INTENT_SCHEME lets the URL carry a full intent with action and
                        // extras.
                        intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // With component and selector cleared and the browsable category added,
                        // the system resolves among activities that accept browsable intents
                        // rather than a target named inside the URL.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                } else if (url.contains("pay.google.com")) {
                    // Loaded again in this view without the extra header that the final branch
                    // adds.
                    view.loadUrl(url);
                } else {
                    // Catches URLs containing both words apart from each other, which the adjacent
                    // "platformapi/startapp" test above misses, and only above API 23; matching is
                    // case-sensitive.
                    if(android.os.Build.VERSION.SDK_INT>23&&url.contains("platformapi")&&url.contains("startapp")) {
                        Intent intent = null;
                        try {
                            intent = Intent.parseUri(url,
                                    Intent.URI_INTENT_SCHEME);

                            intent.addCategory(Intent.CATEGORY_BROWSABLE);

                            intent.setComponent(null);
                            intent.setSelector(null);

                            startActivity(intent);

                        } catch (Exception e) {

                        }
                    }else   if(url.contains("download")){
                        // URLs containing "download" are handed to whatever app views them instead
                        // of loading in the WebView.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        Log.e("qq", "xxxxxxxxxxxxxxxxx:");

                        // All remaining URLs load in place with a fixed Referer header.
                        Map<String, String> header = new HashMap<String, String>();
                        header.put("Referer", "https://www.srihome.vip");
                        view.loadUrl(url, header);
                    }
                }
                // Returning true for every branch means the WebView never loads a link by itself;
                // only the explicit loadUrl calls above navigate.
                return true;
            }
        });

        // Same three-way styling as onProgressChanged, but scrollY comes straight from the scroll
        // callback instead of being read from the view.
        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(webView.getUrl()!=null&&!webView.getUrl().contains("srihome.vip")){
                    topBar.setBackgroundColor(0xff159fe7);
                    topBar.setRightButtonHidden(true);
                    RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) webView.getLayoutParams();
                    layoutParams.topMargin= topBar.getHeight();
                    webView.setLayoutParams(layoutParams);
                }else if(webView.getUrl()!=null&&!webView.getUrl().contains("introduction")){
                    topBar.setBackgroundColor(0xff159fe7);
                    topBar.setRightButtonHidden(true);
                    RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) webView.getLayoutParams();
                    layoutParams.topMargin= 0;
                    webView.setLayoutParams(layoutParams);
                }else {
                    topBar.setRightButtonHidden(false);
                    RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) webView.getLayoutParams();
                    layoutParams.topMargin= 0;
                    webView.setLayoutParams(layoutParams);
                    if (scrollY == 0) {
                        topBar.setBackgroundColor(0x159fe7);
                    } else {
                        float scale = scrollY / 100f;
                        scale=scale>1?1:scale;
                        int al=(int)(scale*255);
                       // 获取值部分（后面的颜色）
                        int value = 0x159fe7;
                        topBar.setBackgroundColor((al << 24) | value);
                    }
                }

            }
        });
        String lang= Locale.getDefault().getLanguage();
        // getLanguage() returns an empty string when no language is set, so "en" is used instead.
        if(lang==null||lang.equals("")){
            lang="en";
        }
        Log.e("qq","语言 "+lang);
        // The token sent here is the one maskToken hides in every URL logged by the clients above;
        // mDevice must be non-null at this point.
        String url="https://www.srihome.vip/web/cloudstorage/introduction?lang="+lang+"&token="+ JNat.getInstance().getAccessToken()+"&deviceId="+mDevice.getDeviceId();
        webView.loadUrl(url);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除JS桥接，避免内存泄漏
        webView.removeJavascriptInterface("AndroidRouterBridge");
        webView.stopLoading();
        // destroy() comes last because the WebView must not be used after it.
        webView.destroy();
    }

    /**
     * Reached on the UI thread from RouterBridge; it scrolls to the top, then applies the same
     * three-way styling, chosen from newUrl rather than from the WebView's current URL.
     */
    public void onRouterChange(String routerType, String oldUrl, String newUrl) {
        Log.e("qq","onRouterChange:"+maskToken(newUrl));
        webView.scrollTo(0,0);
        // newUrl is assumed non-null here; the bridge has already called equals on it before
        // posting.
        if(!newUrl.contains("srihome.vip")){
            topBar.setBackgroundColor(0xff159fe7);
            topBar.setRightButtonHidden(true);
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.topMargin= topBar.getHeight();
            webView.setLayoutParams(layoutParams);
        }else if(!newUrl.contains("introduction")){
            topBar.setBackgroundColor(0xff159fe7);
            topBar.setRightButtonHidden(true);
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.topMargin= 0;
            webView.setLayoutParams(layoutParams);
        }else {
            topBar.setRightButtonHidden(false);
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.topMargin= 0;
            webView.setLayoutParams(layoutParams);
            int scrollY = webView.getScrollY();
            if (scrollY == 0) {
                topBar.setBackgroundColor(0x159fe7);
            } else {
                float scale = scrollY / 100f;
                scale=scale>1?1:scale;
                int al=(int)(scale*255);
                // 获取值部分（后面的颜色）
                int value = 0x159fe7;
                topBar.setBackgroundColor((al << 24) | value);
            }
        }
    }
}
