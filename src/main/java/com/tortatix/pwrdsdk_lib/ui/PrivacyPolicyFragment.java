/*
 * Privacy prompt with agree and disagree buttons, shown in one of two modes chosen by the
 * "isfirst" argument. On first run it shows the first tips page; otherwise it shows the page
 * reached after disagreeing. The page is an HTML template from the app assets, read on an IO
 * thread and filled on the main thread with privacy text from PlatformState, then shown in a
 * WebView. Links in the page open TermsFragment instead of loading inside the WebView. Agreeing,
 * or disagreeing on the second page, tells the server, calls the privacy callback and finishes the
 * host activity whatever the server answers. Disagreeing on the first page opens a second-page
 * instance instead.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;


import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.api.AccountApi;
import com.tortatix.pwrdsdk_lib.api.net.callback.DataObserver;
import com.tortatix.pwrdsdk_lib.stats.SdkTracker;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 隐私协议界面
 */
public class PrivacyPolicyFragment extends BaseLanguageFragment {

    @ViewMapping(str_ID = "policy_sdkHeadTitleView", type = "id")
    private SdkHeadTitleView policyTitleView;
    @ViewMapping(str_ID = "policy_webView", type = "id")
    private WebView policyWebView;
    @ViewMapping(str_ID = "policy_disagree", type = "id")
    private Button disagreeButton;
    @ViewMapping(str_ID = "policy_agree", type = "id")
    private Button agreeButton;

    /**
     * Chooses the template, the privacy text, the tracking events and how the back and disagree
     * actions behave; initWebView reads it when the view is built.
     */
    private boolean isFirstRun = true;

    @Override
    protected View createContentView(View view) {
        View fragmentView = LayoutInflater.from(hostActivity).inflate(ResourceLookup.getLayoutId(hostActivity, "global_fragment_privacy_policy"), null);
        ViewInjector.inject(this, fragmentView);
        initWebView();
        bindButtons();
        return fragmentView;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // A missing "isfirst" key keeps the first-run mode.
            isFirstRun = getArguments().getBoolean("isfirst", true);
        }
    }

    @Override
    protected void onLocaleChanged(Context context) {
        initTitle(context);
    }


    private void initTitle(Context context) {
        policyTitleView.setTitleText(ResourceLookup.getString(context, "global_lib_tips"));
    }


    private void initWebView() {
        policyTitleView.setTitleText(ResourceLookup.getString(hostActivity, "global_lib_tips"));
        policyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    startFragment(TermsFragment.class, bundle);
                    FileLogger.debug("FragmentPrivacyPolicy---" + url + "跳转协议 24以下");
                }

                return true;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A request with no URI leaves url empty, so no fragment opens, but the log line
                // still runs.
                String url = "";
                if (request.getUrl() != null) {
                    url = request.getUrl().toString();
                }
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    startFragment(TermsFragment.class, bundle);
                }
                FileLogger.debug("FragmentPrivacyPolicy---" + url + "跳转协议 24及以上");

                return true;
            }
        });
        // Loads the template for the current mode: first tips or the disagree page.
        if (isFirstRun) {
            loadHtml("serviceTerms.html");
            FileLogger.debug("FragmentPrivacyPolicy---打开第一次温馨提示界面");
        } else {
            loadHtml("disagreeServiceTerms.html");
            FileLogger.debug("FragmentPrivacyPolicy---打开用户不同意界面");
        }
        // Records which of the two pages was opened.
        if (isFirstRun) {
            SdkTracker.trackOpenPPTipsView(hostActivity, "success");
        } else {
            SdkTracker.trackSecondPPTips(hostActivity, "success");
        }
    }

    //读取本地HTML文件并显示在WebView中
    private void loadHtml(final String path) {
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Runs on the IO scheduler. readLine drops line endings and the lines are joined
                // with no separator, so "<p>a" and "b</p>" become "<p>ab</p>".
                InputStreamReader inputStreamReader = new InputStreamReader(getResources().getAssets().open(path));
                BufferedReader bufReader = new BufferedReader(inputStreamReader);
                String line = "";
                StringBuilder content = new StringBuilder();
                while ((line = bufReader.readLine()) != null) {
                    content.append(line);
                }
                bufReader.close();
                e.onNext(content.toString());
                e.onComplete();
            }
        });
        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String s) {
                showHtml(s);
            }

            @Override
            public void onError(Throwable e) {
                // A failed read is only logged, and the WebView stays empty.
                e.printStackTrace();
                FileLogger.error("FragmentPrivacyPolicy---打开本地模板文件异常");
            }

            @Override
            public void onComplete() {
            }
        };
        // The asset is read on the IO thread, and the result is delivered on the main thread
        // because showHtml uses the WebView.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    private void showHtml(String text) {
        // String.format treats the asset text as a format pattern and inserts the privacy text for
        // the current mode, so any literal percent sign in the asset has to be written as %%.
        String content = String.format(text, isFirstRun ? PlatformState.getInstance().getPrivacyContent() :
                PlatformState.getInstance().getPrivacyContentDisagree());
        // The HTML is escaped before loadData.
        policyWebView.loadData(escapeUrl(content), "text/html", "UTF-8");
    }

    /**
     * 把文本中的 =http:// 替换为其URL编码形式 %3Dhttp%3A%2F%2F
     */
    private String escapeUrl(String html) {
        // A null or empty input gives an empty page.
        if (html == null || "".equals(html))
            return "";
        try {
            return html.replaceAll("=http://", URLEncoder.encode("=http://", "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return html;
        }
    }

    private void bindButtons() {
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracks the agree click before the server request, so it is recorded even if the
                // request fails.
                reportPolicyClick(1);
                //点击了同意
                AccountApi.notifyPrivacyRead(hostActivity, 1, new DataObserver<Object>(hostActivity) {
                    @Override
                    protected String getTag() {
                        return PrivacyPolicyFragment.this.toString();
                    }

                    @Override
                    protected void onFailure(int errCode, String errorMsg) {
                        FileLogger.error("---DataObserver---notifyPrivacyRead\tcode:" + errCode + "\terrorMsg:" + errorMsg);
                        // Failure follows the same path as success: onAgree, then finish. The
                        // server error is only logged.
                        if (PlatformState.getInstance().getPrivacyCallback() != null) {
                            PlatformState.getInstance().getPrivacyCallback().onAgree();
                        }
                        hostActivity.finish();
                    }

                    @Override
                    protected void onSuccess(Object response) {
                        if (PlatformState.getInstance().getPrivacyCallback() != null) {
                            PlatformState.getInstance().getPrivacyCallback().onAgree();
                        }
                        hostActivity.finish();
                    }
                });
            }
        });
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reportPolicyClick(0);
                // On the first page, disagreeing opens a second-run instance instead of closing;
                // the return skips the server request.
                if (isFirstRun) {
                    //进入不同意界面
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isfirst", false);
                    startFragment(PrivacyPolicyFragment.class, bundle);
                    return;
                }
                //点击了不同意，通知服务端后关闭界面
                AccountApi.notifyPrivacyRead(hostActivity, 0, new DataObserver<Object>(hostActivity) {
                    @Override
                    protected String getTag() {
                        return PrivacyPolicyFragment.this.toString();
                    }

                    @Override
                    protected void onFailure(int errCode, String errorMsg) {
                        // Even on failure, the disagreement is passed to the callback and the host
                        // closes.
                        FileLogger.error("---DataObserver---notifyPrivacyRead\tcode:" + errCode + "\terrorMsg:" + errorMsg);
                        //如果失败
                        if (PlatformState.getInstance().getPrivacyCallback() != null) {
                            PlatformState.getInstance().getPrivacyCallback().onDisagree();
                        }
                        hostActivity.finish();
                    }

                    @Override
                    protected void onSuccess(Object response) {
                        if (PlatformState.getInstance().getPrivacyCallback() != null) {
                            PlatformState.getInstance().getPrivacyCallback().onDisagree();
                        }
                        hostActivity.finish();
                    }
                });
            }
        });
    }

    @Override
    public void handleBack() {
        // Back on the first page counts as disagreeing and is tracked with "0". On the second
        // page, back calls no callback and goes straight to the base handling.
        if (isFirstRun) {
            if (PlatformState.getInstance().getPrivacyCallback() != null) {
                PlatformState.getInstance().getPrivacyCallback().onDisagree();
            }
            SdkTracker.trackPPTipsDisagree(hostActivity, "0");
        }
        super.handleBack();
    }

    /**
     * @param fromSource 0：不同意，1：同意
     */
    private void reportPolicyClick(int fromSource) {
        // "1" marks the first page and "2" the second; for example, agreeing on the second page
        // calls trackPPTipsAgree with "2". A fromSource other than 0 or 1 tracks nothing.
        String from = "2";
        if (isFirstRun) {
            from = "1";
        }
        switch (fromSource) {
            case 0:
                SdkTracker.trackPPTipsDisagree(hostActivity, from);
                break;
            case 1:
                SdkTracker.trackPPTipsAgree(hostActivity, from);
                break;
        }
    }

    /**
     * One method for each outcome: onAgree and onDisagree, matching the callback methods this
     * fragment calls through PlatformState before it finishes the host.
     */
    public interface PrivacyPolicyListener {
        void onAgree();

        void onDisagree();
    }


}
