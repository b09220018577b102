/*
 * Shows the current account's avatar, type icon, uid and name, and asks whether to create a new
 * guest account in its place. Ensure calls AccountApi.newGuest with the current token and uid; on
 * success it passes the result to LoginFlow.handleLogout and exits. Cancel and back open
 * UserCenterFragment. Unlike CreateEnsureFragment, there is no typed confirmation. Tracked events
 * are tagged by account type: "fb", "google", or otherwise "ge".
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_base.util.ToastUtils;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.api.AccountApi;
import com.tortatix.pwrdsdk_lib.api.net.callback.DataObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.common.LoginTypes;
import com.tortatix.pwrdsdk_lib.login.LoginFlow;
import com.tortatix.pwrdsdk_lib.stats.SdkTracker;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

public class CreateHintFragment extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_create_hint_avatar", type = "id")
    private ImageView avatarImage;
    @ViewMapping(str_ID = "global_create_hint_icon_type", type = "id")
    private ImageView typeIcon;
    @ViewMapping(str_ID = "global_create_hint_nickname", type = "id")
    private TextView nicknameText;
    @ViewMapping(str_ID = "global_create_hint_id", type = "id")
    private TextView idText;
    @ViewMapping(str_ID = "global_create_hint_content", type = "id")
    private TextView contentText;
    @ViewMapping(str_ID = "global_create_hint_cancel", type = "id")
    private Button cancelButton;
    @ViewMapping(str_ID = "global_create_hint_ensure", type = "id")
    private Button ensureButton;

    /**
     * Event codes are 0 for the page shown, 1 for Ensure with its result and 2 for Cancel. The tag
     * compares the type string with the string form of a LoginTypes constant. For example, a type
     * equal to String.valueOf(LoginTypes.GOOGLE) gives "google", while any other type, or null,
     * gives "ge". Nothing is tracked without a logged-in user.
     */
    private void reportEvent(int type, String result) {
        boolean isLogin = PlatformState.getInstance().getUserInfo() != null;
        if (!isLogin) {
            return;
        }
        UserInfo userInfo = PlatformState.getInstance().getUserInfo();
        String eventType = "ge";
        if (String.valueOf(LoginTypes.FACEBOOK).equals(userInfo.getType())) {
            eventType = "fb";
        } else if (String.valueOf(LoginTypes.GOOGLE).equals(userInfo.getType())) {
            eventType = "google";
        }

        switch (type) {
            case 0:
                //display hint dialog
                SdkTracker.trackShowNewGuestView(hostActivity, eventType, PlatformState.getInstance().getUserInfo().getUid());
                break;
            case 1:
                //click ensure button
                SdkTracker.trackClickCreate(hostActivity, eventType, PlatformState.getInstance().getUserInfo().getUid(), result);
                break;
            case 2:
                //click cancel button
                SdkTracker.trackClickCancel(hostActivity, eventType, PlatformState.getInstance().getUserInfo().getUid());
                break;
            default:
                break;
        }
    }

    private void applyTexts(Context context) {
        contentText.setText(ResourceLookup.getString(context, "global_lib_create_hint_content"));
        cancelButton.setText(ResourceLookup.getString(context, "global_lib_create_cancel"));
        ensureButton.setText(ResourceLookup.getString(context, "global_lib_create_ensure"));
    }

    private void initListeners() {
        // Both applyTexts and showUserInfo run once at inflation; later, only the texts are
        // refreshed on locale change, not the user details.
        applyTexts(hostActivity);
        showUserInfo();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportEvent(2, null);
                openNextPage();
            }
        });
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestGuestAccount();
            }
        });
        // Tracked last, after the page has been filled and its buttons wired.
        reportEvent(0, null);
    }

    /**
     * Without a user, the avatar, icon and labels keep their layout defaults. The avatar uses the
     * same drawable while loading and on error, and is cropped to a circle. Unlike reportEvent,
     * this parses the type with Integer.valueOf, which throws NumberFormatException for a null or
     * non-numeric type. An unknown numeric type is only logged, and the icon stays as the layout
     * set it.
     */
    private void showUserInfo() {
        UserInfo userInfo = PlatformState.getInstance().getUserInfo();
        if (null != userInfo) {
            Glide.with(this.hostActivity)
                    .load(userInfo.getAvatar())
                    .apply(RequestOptions.errorOf(ResourceLookup.getDrawableId(this.hostActivity, "global_lib_center_avatar")))
                    .apply(RequestOptions.placeholderOf(ResourceLookup.getDrawableId(this.hostActivity, "global_lib_center_avatar")))
                    .apply(RequestOptions.circleCropTransform())
                    .into(this.avatarImage);
            switch (Integer.valueOf(userInfo.getType())) {
                case LoginTypes.FACEBOOK:
                    this.typeIcon.setImageResource(ResourceLookup.getDrawableId(hostActivity,"global_lib_login_facebook_logo"));
                    break;
                case LoginTypes.GOOGLE:
                    this.typeIcon.setImageResource(ResourceLookup.getDrawableId(hostActivity,"global_lib_login_google_logo"));
                    break;
                default:
                    FileLogger.debug("---FragmentCreateHint---unknown type " + userInfo.getType());
                    break;
            }
            this.idText.setText(userInfo.getUid());
            this.nicknameText.setText(userInfo.getName());
        }
    }

    /**
     * Needs both a user and a non-empty token; otherwise the click does nothing and shows nothing.
     */
    private void requestGuestAccount() {
        boolean isLogin = PlatformState.getInstance().getUserInfo() != null &&
                !TextUtils.isEmpty(PlatformState.getInstance().getUserInfo().getToken());
        if (isLogin) {
            AccountApi.newGuest(hostActivity, PlatformState.getInstance().getUserInfo().getToken(),
                    PlatformState.getInstance().getUserInfo().getUid(), new DataObserver<LoginBean>(hostActivity) {
                        @Override
                        protected String getTag() {
                            return CreateHintFragment.this.toString();
                        }

                        @Override
                        protected void onFailure(int errorCode, String errorMsg) {
                            reportEvent(1, "failed");
                            FileLogger.error("---DataObserver---newGuest onError : " + errorMsg);
                            // Only errorCode -1 gets the network toast in this override; other
                            // failures are tracked and logged only.
                            if (errorCode == -1) {
                                ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_net_error_hint"));
                            }
                        }

                        @Override
                        protected void onSuccess(LoginBean loginBean) {
                            reportEvent(1, "success");
                            FileLogger.debug("---DataObserver---newGuest onError : " + loginBean.toString());
                            // The new guest login goes to handleLogout rather than
                            // handleLoginSuccess, and the activity exits right after.
                            LoginFlow.handleLogout(hostActivity, loginBean);
                            exitActivity();
                        }
                    });
        }
    }

    /**
     * Cancel and back both lead here, so dismissing the prompt lands on UserCenterFragment with no
     * arguments.
     */
    private void openNextPage() {
        startFragment(UserCenterFragment.class, null, 1);
    }


    @Override
    protected View createContentView(View parent) {
        View rootView = LayoutInflater.from(hostActivity).
                inflate(ResourceLookup.getLayoutId(hostActivity, "global_fragment_create_hint_view"), null);
        ViewInjector.inject(this, rootView);
        initListeners();
        return rootView;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void onLocaleChanged(Context context) {
        applyTexts(context);
    }

    @Override
    public void handleBack() {
        openNextPage();
    }
}
