/*
 * Shows a web page, whose address arrives in the "url" argument, in a WebView under a head title
 * bar, with a progress bar and an error panel. initData stores the address. createContentView then
 * inflates the layout, injects the annotated views and calls setupViews, which wires the WebView
 * clients and starts the load, so the address must be set before the view is created. The clients
 * share the hasError flag with the retry button: a load failure swaps the WebView for the error
 * panel and sets the flag, and retry clears it and reloads. Open, retry and error events go to
 * SdkTracker together with the address.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.stats.SdkTracker;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

public class TermsFragment extends BaseLanguageFragment {

    /**
     * Each annotated field is filled by ViewInjector.inject from the view whose id resource has
     * the given name, so none of them may be used before createContentView has injected them.
     */
    @ViewMapping(str_ID = "terms_sdkHeadTitleView", type = "id")
    private SdkHeadTitleView headTitleView;

    @ViewMapping(str_ID = "terms_webView", type = "id")
    private WebView webView;

    @ViewMapping(str_ID = "global_warm_prompt_error", type = "id")
    private ConstraintLayout errorLayout;

    @ViewMapping(str_ID = "terms_progress", type = "id")
    private ProgressBar progressBar;

    /**
     * html文件url
     */
    private String url;
    /**
     * Set by showError and cleared only by the retry button; while it is set, any page title that
     * arrives is replaced by an empty one.
     */
    private boolean hasError;

    /**
     * Sets the retry button's label from the string for the given context; it runs from
     * onLocaleChanged, so the label follows language switches.
     */
    private void applyRetryText(Context context) {
        Button button = errorLayout.findViewById(ResourceLookup.getId(context, "global_warm_prompt_retry"));
        button.setText(ResourceLookup.getString(context, "global_lib_retry"));
    }

    /**
     * Must run after injection, because it uses every mapped view, and after initData, because it
     * ends by loading url and reporting the open with it.
     */
    private void setupViews() {
        headTitleView.setLeftVisibility(View.VISIBLE);
        // The back arrow leaves through goBack; the close callback is empty, so the close control
        // does nothing on this screen.
        headTitleView.setClickHeadListener(new SdkHeadTitleView.HeadClickListener() {
            @Override
            public void onBackClick() {
                goBack();
            }

            @Override
            public void onCloseClick() {

            }
        });
        // The retry button is looked up inside the error panel by its id name rather than
        // injected, the same lookup applyRetryText uses.
        Button button = errorLayout.findViewById(ResourceLookup.getId(hostActivity, "global_warm_prompt_retry"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before the reload lets onReceivedTitle show the reloaded
                // page's title again, and the panel is hidden first so the new attempt is visible.
                hasError = false;
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
                SdkTracker.trackRetryPPTipsSubpage(hostActivity, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                FileLogger.debug("FragmentServiceTerms---onProgressChanged : " + newProgress);
                // The bar's value follows the WebView's 0 to 100 progress; onPageStarted and
                // onPageFinished control whether the bar is visible.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // After a failure, the received title is blanked rather than shown in the header.
                if (hasError) {
                    headTitleView.setTitleText("");
                } else {
                    headTitleView.setTitleText(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                FileLogger.debug("FragmentServiceTerms---onPageFinished");
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                FileLogger.debug("FragmentServiceTerms---onPageStarted");
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On API 23 and above, failures are handled by the request-based overload below,
                // which filters to the main frame; this older callback acts only below that level.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    FileLogger.error("onReceivedError 23以下");
                    showError();
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a main-frame failure shows the error panel; a failed subresource inside a
                // loaded page is ignored here.
                if (request.isForMainFrame()) {
                    showError();
                    FileLogger.error("FragmentServiceTerms---onReceivedError 23及以上");
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                // Only 404 and 500 replace the page with the error panel; any other status, for
                // example 403, is only logged.
                if (404 == statusCode || 500 == statusCode) {
                    showError();
                }
                FileLogger.error("FragmentServiceTerms---statusCode:" + statusCode + "\turl:" + (request != null && request.getUrl() != null ? request.getUrl().toString() : "null"));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient handling cancels the load on a certificate error, and
                // the error panel is then shown in place of the page.
                super.onReceivedSslError(view, handler, error);
                showError();
                FileLogger.error("FragmentServiceTerms---onReceivedSslError : ");
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                FileLogger.debug("FragmentServiceTerms---shouldOverrideUrlLoading : " + request.getUrl().toString());
                // A null request URL becomes an empty string, so the isEmpty check hands it to the
                // default handling; any other link is loaded in this same WebView, and returning
                // true keeps the WebView from handling it again.
                final String url = request.getUrl() == null ? "" : request.getUrl().toString();
                if (TextUtils.isEmpty(url)) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FileLogger.debug("FragmentServiceTerms---shouldOverrideUrlLoading : " + url);
                if (TextUtils.isEmpty(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
        SdkTracker.trackOpenPPTipsSubpage(hostActivity, url);
    }

    /**
     * Called from the SSL, HTTP-status and both load-error callbacks; it records the failure,
     * swaps the views and reports the error with the current url.
     */
    private void showError() {
        hasError = true;
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        SdkTracker.trackPPTipsSubpageError(hostActivity, url);
    }

    @Override
    protected View createContentView(View container) {
        // The layout is inflated without a parent, and injection must come before setupViews,
        // which uses the mapped fields.
        View fragmentView = LayoutInflater.from(hostActivity).inflate(ResourceLookup.getLayoutId(hostActivity, "global_fragment_service_terms"), null);
        ViewInjector.inject(this, fragmentView);
        setupViews();
        return fragmentView;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // Without arguments, url stays null.
            url = getArguments().getString("url");
        }
    }

    @Override
    protected void onLocaleChanged(Context context) {
        // Only the retry label is relocalized, because the head title comes from the page itself.
        applyRetryText(context);
    }

    @Override
    public void handleBack() {
        // Back walks the WebView history first and leaves through the base handling only when
        // there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.handleBack();
        }
    }
}
