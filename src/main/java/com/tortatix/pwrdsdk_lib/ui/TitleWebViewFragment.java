/*
 * Shows either the help page or the protocol (law article) page, chosen by the "webview_show_type"
 * argument, in a configured WebView under a fixed title bar. initData builds the start address
 * from PlatformState plus a localized suffix. createContentView injects the views and calls
 * setupViews, which configures the WebView and loads that address through loadPage. Link clicks
 * overwrite the url field, so retry reloads the last link followed rather than the start page. The
 * loadFailed flag ties the clients together: error callbacks set it and swap in the error panel,
 * while onReceivedTitle and reportPageLoad read it.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.stats.SdkTracker;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

public class TitleWebViewFragment extends BaseLanguageFragment {

    /**
     * The annotated fields are filled by ViewInjector.inject from views found by id name, so they
     * are usable only after createContentView has injected them.
     */
    @ViewMapping(str_ID = "global_title_web_view_title", type = "id")
    private SdkHeadTitleView titleView;

    @ViewMapping(str_ID = "global_title_web_view_web", type = "id")
    private WebView webView;

    @ViewMapping(str_ID = "global_title_web_view_progress", type = "id")
    private ProgressBar progressBar;

    //点击重试需要的视图
    //布局
    @ViewMapping(str_ID = "global_warm_prompt_error", type = "id")
    private ConstraintLayout errorLayout;
    //重试的按钮
    @ViewMapping(str_ID = "global_title_web_view_retry", type = "id")
    private Button retryButton;


    //是否显示帮助页面
    private boolean showHelp;
    /**
     * Starts as the address built in initData and is overwritten with each link the WebView is
     * asked to follow; retry reloads whatever it holds.
     */
    private String url;
    /**
     * Cleared by loadPage and handleBack before a load and set by showErrorView; it picks the
     * title and the success or failed value that reportPageLoad tracks.
     */
    private boolean loadFailed;

    /**
     * Every load the fragment starts itself goes through here, so that an earlier failure does not
     * blank the next title or get reported as "failed".
     */
    private void loadPage(String url) {
        loadFailed = false;
        webView.loadUrl(url);
    }

    /**
     * The fixed title is the help string when showHelp is true and the law article string
     * otherwise; it is set at setup, after an error and on locale change, and a received page
     * title later replaces it.
     */
    private void applyTitle(Context context) {
        titleView.setTitleText(ResourceLookup.getString(context, showHelp ? "global_lib_help" : "global_lib_law_law_article"));
    }

    /**
     * Runs from onPageFinished, so loadFailed reflects the errors reported before that load
     * finished; for example, a link that returned 404 gives "failed" in terms mode.
     */
    private void reportPageLoad(String url) {
        // Terms tracking skips an empty url and one equal to the bare protocol URL, and runs
        // only when not in help mode; help mode tracks the help view instead.
        if (!TextUtils.isEmpty(url) && !showHelp && !url.equals(PlatformState.getInstance().getProtocolUrl())) {
            SdkTracker.trackOpenTermsSubpage(hostActivity, url, loadFailed ? "failed" : "success");
        }
        if (showHelp) {
            SdkTracker.trackOpenHelpView(hostActivity);
        }
    }

    private void setupViews() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setLeftVisibility(View.VISIBLE);
        // The back arrow uses the same handleBack as the system back, so it also walks the WebView
        // history first; close does nothing.
        titleView.setClickHeadListener(new SdkHeadTitleView.HeadClickListener() {
            @Override
            public void onBackClick() {
                handleBack();
            }

            @Override
            public void onCloseClick() {

            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WebView is shown again before the reload, and loadPage clears loadFailed so
                // the retried load starts clean.
                showWebView();
                loadPage(url);
            }
        });

        // The fixed title shows until the page reports its own.
        applyTitle(hostActivity);

        // Zoom is off, pages are laid out on a wide viewport and zoomed out to fit, JavaScript is
        // on, the cache is never used, DOM storage is off, and passwords and form data are not
        // saved.
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(false);

        //WebView可以自动获取焦点
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The url parameter here is the page that finished, not the field; the progress
                // bar is hidden before that page's load is reported.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
                reportPageLoad(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Every failure reported through this older callback shows the error panel,
                // whatever the frame.
                super.onReceivedError(view, errorCode, description, failingUrl);
                FileLogger.error("---FragmentTitleWebView---onReceivedError : errorCode = " + errorCode +
                        " description = " + description + " failingUrl = " + failingUrl);
                showErrorView();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                FileLogger.error("---FragmentTitleWebView---onReceivedError : ");
                // This newer callback shows the panel only for main-frame failures; subresource
                // failures are only logged.
                if (request.isForMainFrame()) {
                    showErrorView();
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                // Only 404 and 500 show the panel; for example, a 403 page stays visible and only
                // its status is logged.
                if (404 == statusCode || 500 == statusCode) {
                    showErrorView();
                }
                FileLogger.error("---FragmentTitleWebView---statusCode : " + statusCode);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                FileLogger.debug("---FragmentTitleWebView---shouldOverrideUrlLoading : N " + request.getUrl());
                // The link is stored in the url field for retry; in help mode the default result
                // lets the WebView load the link itself, and otherwise it is loaded here and true
                // is returned.
                url = request.getUrl().toString();
                if (showHelp) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FileLogger.debug("---FragmentTitleWebView---shouldOverrideUrlLoading : < N " + url);
                // The field is qualified with the outer class name because the parameter shadows
                // it.
                TitleWebViewFragment.this.url = url;
                if (showHelp) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                FileLogger.debug("---FragmentTitleWebView---onReceivedTitle : " + title);
                // While loadFailed is set, the received title is blanked instead of shown.
                if (!loadFailed) {
                    titleView.setTitleText(title);
                } else {
                    titleView.setTitleText("");
                }
            }
        });
        // The first load needs url, which initData has already built.
        loadPage(url);
    }


    private void showWebView() {
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the fixed title along with the flag and the view swap, so the header does not keep
     * the failed page's title.
     */
    private void showErrorView() {
        errorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        loadFailed = true;

        applyTitle(hostActivity);
    }

    @Override
    protected View createContentView(View container) {
        View fragmentView = LayoutInflater.from(hostActivity).inflate(ResourceLookup.getLayoutId(hostActivity, "global_fragment_title_webview"), null);
        // Injection must run before setupViews, which uses every mapped field.
        ViewInjector.inject(this, fragmentView);

        setupViews();
        return fragmentView;
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // If the arguments or the key are missing, help mode stays off and the protocol page
            // is used.
            showHelp = arguments.getBoolean("webview_show_type", false);
        }

        FileLogger.debug("---FragmentTitleWebView---onInitData showHelpView : " + showHelp);
        // The url is the help or protocol URL from init config plus a localized suffix string, for
        // example ".html".
        url = (showHelp ? PlatformState.getInstance().getHelpUrl() : PlatformState.getInstance().getProtocolUrl()) +
                ResourceLookup.getString(hostActivity, "global_lib_html_suffix");
    }

    @Override
    protected void onLocaleChanged(Context context) {
        // Only the fixed title is relocalized; url, built with the localized suffix, is not
        // rebuilt.
        applyTitle(context);
    }

    @Override
    public void handleBack() {
        // Goes back through the WebView history before leaving the fragment; the page it returns to
        // replaces the error panel of a failed link.
        if (webView.canGoBack()) {
            showWebView();
            loadFailed = false;
            webView.goBack();
        } else {
            super.handleBack();
        }
    }
}
