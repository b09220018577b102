/*
 * Decides whether the privacy-policy screen is shown before the flow continues. When the user has
 * not agreed and both the policy text and the disagree text are present, the state is stored in
 * PlatformState and ActivityPrivacyPolicy opens with PrivacyPolicyFragment. Otherwise the privacy
 * callback's onAgree is invoked, if one is set.
 */
package com.tortatix.pwrdsdk_lib.api.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.api.net.callback.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;
import com.tortatix.pwrdsdk_lib.stats.SdkTracker;
import com.tortatix.pwrdsdk_lib.ui.ActivityPrivacyPolicy;
import com.tortatix.pwrdsdk_lib.ui.PrivacyPolicyFragment;

public class PrivacyStateObserver extends GameObserver<PrivacyStateBean> {

    public PrivacyStateObserver(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(PrivacyStateBean data) {
        FileLogger.debug("---PrivacyStateObserver---onSuccess : " + data.toString());
        // Any agree value other than 1 counts as not agreed, yet the screen is still skipped if
        // either text is empty.
        if (data.getAgree() != 1 && !TextUtils.isEmpty(data.getPrivacyContent()) && !TextUtils.isEmpty(data.getPrivacyContentDisagree())) {
            // Saved in PlatformState before the activity starts, and the screen opens without
            // passing the bean in the intent.
            PlatformState.getInstance().setPrivacyState(data);
            Intent intent = ActivityPrivacyPolicy.createIntent(context, PrivacyPolicyFragment.class);
            context.startActivity(intent);
        } else {
            if (PlatformState.getInstance().getPrivacyCallback() != null) {
                //已同意或隐私文本为空，直接走下一步
                PlatformState.getInstance().getPrivacyCallback().onAgree();
            }
        }
    }

    @Override
    protected void onFailure(int code, String msg) {
        // A failed request is tracked as a failed tips view and then treated like agreement, so
        // the flow still proceeds when a privacy callback is set.
        SdkTracker.trackOpenPPTipsView(context, "failed");
        FileLogger.error("---PrivacyStateObserver---onError : " + code + msg);
        if (PlatformState.getInstance().getPrivacyCallback() != null) {
            //直接走下一步
            PlatformState.getInstance().getPrivacyCallback().onAgree();
        }
    }

    /**
     * Returns the context's string form, the same tag scheme every observer in this package uses.
     */
    @Override
    protected String getTag() {
        return context.toString();
    }
}
