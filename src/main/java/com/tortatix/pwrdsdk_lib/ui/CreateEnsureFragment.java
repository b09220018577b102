/*
 * Asks the user to type OK before a new guest account is created in place of the current session.
 * The Ensure button stays inert until the trimmed input equals OK, ignoring case. Ensure then
 * calls AccountApi.newGuest with the current user's token and uid; on success it hands the new
 * login to LoginFlow.handleLogout and exits the activity. Cancel and back both open
 * UserCenterFragment instead. Each tracked event is tagged "ge" and is skipped when no user is
 * logged in.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_base.util.ResourceUtils;
import com.tortatix.pwrdsdk_base.util.ToastUtils;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.api.AccountApi;
import com.tortatix.pwrdsdk_lib.api.net.callback.DataObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.login.LoginFlow;
import com.tortatix.pwrdsdk_lib.stats.SdkTracker;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

public class CreateEnsureFragment extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_create_title", type = "id")
    private TextView titleText;
    @ViewMapping(str_ID = "global_create_input", type = "id")
    private EditText inputEdit;
    @ViewMapping(str_ID = "global_create_cancel", type = "id")
    private Button cancelButton;
    @ViewMapping(str_ID = "global_create_ensure", type = "id")
    private Button ensureButton;

    /**
     * type 0 means the page was shown, 1 an Ensure request with its result, and 2 a Cancel click;
     * other values do nothing. The early return means getUserInfo is non-null at the check before
     * the tracker calls below.
     */
    private void reportEvent(int type, String result) {
        boolean isLogin = PlatformState.getInstance().getUserInfo() != null;
        if (!isLogin) {
            return;
        }
        switch (type) {
            case 0:
                //display hint dialog
                SdkTracker.trackShowNewGuestView(hostActivity, "ge", PlatformState.getInstance().getUserInfo().getUid());
                break;
            case 1:
                //click ensure button
                SdkTracker.trackClickCreate(hostActivity, "ge", PlatformState.getInstance().getUserInfo().getUid(), result);
                break;
            case 2:
                //click cancel button
                SdkTracker.trackClickCancel(hostActivity, "ge", PlatformState.getInstance().getUserInfo().getUid());
                break;
            default:
                break;
        }
    }


    private void applyTexts(Context context) {
        titleText.setText(ResourceLookup.getString(context, "global_lib_create_title"));
        cancelButton.setText(ResourceLookup.getString(context, "global_lib_create_cancel"));
        ensureButton.setText(ResourceLookup.getString(context, "global_lib_create_ensure"));
        inputEdit.setHint(ResourceLookup.getString(context,"global_lib_create_input_hint"));
    }

    private void initListeners() {
        // Texts are set here for the current locale; onLocaleChanged sets them again later.
        applyTexts(hostActivity);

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
        // Must follow setOnClickListener, which makes the button clickable again. Only
        // clickability changes here; the button keeps its layout styling until the first text
        // change calls enableEnsure or disableEnsure.
        ensureButton.setClickable(false);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                FileLogger.debug("---FragmentCreateEnsure---onTextChanged : " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                FileLogger.debug("---FragmentCreateEnsure---afterTextChanged : " + s.toString());
                // Example: " ok " trims to "ok" and enables the button, while "OK." or "OKAY"
                // disable it. The check runs after every edit, so deleting a letter disables the
                // button again.
                if ("OK".equalsIgnoreCase(s.toString().trim())) {
                    enableEnsure();
                } else {
                    disableEnsure();
                }
            }
        });
        reportEvent(0, null);
    }

    /**
     * Reverses enableEnsure: blocks clicks and switches to the grey stroke background and its text
     * color.
     */
    private void disableEnsure() {
        ensureButton.setClickable(false);
        ensureButton.setBackground(ResourceUtils.loadDrawable(hostActivity,
                ResourceLookup.getDrawableId(hostActivity, "global_lib_grey_stroke_bg")));
        ensureButton.setTextColor(ResourceUtils.loadColor(hostActivity,
                ResourceLookup.getColorId(hostActivity,"global_lib_token_bg_color")));
    }

    /**
     * Re-enables clicks and switches to the red selector background with white text.
     */
    private void enableEnsure() {
        ensureButton.setClickable(true);
        ensureButton.setBackground(ResourceUtils.loadDrawable(hostActivity,
                ResourceLookup.getDrawableId(hostActivity, "global_lib_red_selector")));
        ensureButton.setTextColor(ResourceUtils.loadColor(hostActivity,
                ResourceLookup.getColorId(hostActivity,"global_lib_primary_white")));
    }

    /**
     * Needs both a user and a non-empty token; otherwise the click does nothing and shows nothing.
     * The user is looked up in PlatformState again for each argument.
     */
    private void requestGuestAccount() {
        boolean isLogin = PlatformState.getInstance().getUserInfo() != null &&
                !TextUtils.isEmpty(PlatformState.getInstance().getUserInfo().getToken());
        if (isLogin) {
            AccountApi.newGuest(hostActivity, PlatformState.getInstance().getUserInfo().getToken(),
                    PlatformState.getInstance().getUserInfo().getUid(), new DataObserver<LoginBean>(hostActivity) {
                        @Override
                        protected String getTag() {
                            return CreateEnsureFragment.this.toString();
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
                            FileLogger.debug("---DataObserver---newGuest onSuccess : " + loginBean.toString());
                            // The new guest login goes to handleLogout, not handleLoginSuccess,
                            // and the activity exits right after.
                            LoginFlow.handleLogout(hostActivity, loginBean);
                            exitActivity();
                        }
                    });
        }
    }

    /**
     * Used by both Cancel and back, so leaving this page lands on UserCenterFragment with no
     * arguments.
     */
    private void openNextPage() {
        startFragment(UserCenterFragment.class, null, 1);
    }

    @Override
    protected View createContentView(View parent) {
        View rootView = LayoutInflater.from(hostActivity).
                inflate(ResourceLookup.getLayoutId(hostActivity, "global_fragment_create_ensure_view"), null);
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
