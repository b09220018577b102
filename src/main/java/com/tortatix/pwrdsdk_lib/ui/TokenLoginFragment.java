/*
 * Offers quick login with accounts stored on the device. initData loads the saved accounts from
 * AccountDatabase and makes the first one current, and then the views and a drop-down account
 * picker are set up. The Login button sends the current account's token and uid to
 * AccountApi.tokenLogin. An old guest account may be sent to a bind hint screen; otherwise
 * LoginFlow finishes the login. The picker's popup and the main row share accountList and
 * currentAccountInfo, so choosing or deleting an entry updates both, and deleting the last account
 * moves on to LoginFragment.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_base.util.ScreenUtils;
import com.tortatix.pwrdsdk_base.util.ToastUtils;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.adapter.TokenAdapter;
import com.tortatix.pwrdsdk_lib.api.net.callback.DataObserver;
import com.tortatix.pwrdsdk_lib.api.net.callback.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.api.AccountApi;
import com.tortatix.pwrdsdk_lib.common.AppPrefs;
import com.tortatix.pwrdsdk_lib.common.LoginTypes;
import com.tortatix.pwrdsdk_lib.common.TimeUtils;
import com.tortatix.pwrdsdk_lib.db.AccountDatabase;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.login.LoginFlow;
import com.tortatix.pwrdsdk_lib.stats.SdkTracker;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TokenLoginFragment extends BaseLanguageFragment {

    @ViewMapping(str_ID = "img_token_type", type = "id")
    ImageView ivType;

    @ViewMapping(str_ID = "tv_token_name", type = "id")
    TextView tvName;

    @ViewMapping(str_ID = "tv_token_login_time", type = "id")
    TextView tvLoginTime;

    @ViewMapping(str_ID = "img_token_login_show_more", type = "id")
    ImageView ivShowMore;

    @ViewMapping(str_ID = "btn_token_login", type = "id")
    Button btnLogin;

    @ViewMapping(str_ID = "tv_token_login_other_ways", type = "id")
    TextView tvOtherLogin;

    @ViewMapping(str_ID = "view_last_token", type = "id")
    View viewLastToken;

    private RecyclerView tokenList;
    /**
     * This keeps accounts in the order the database query returns them. Index 0 becomes the first
     * current account, and the popup adapter is built from this list.
     */
    private List<AccountInfo> accountList = new ArrayList<>();
    private TokenAdapter adapter;
    private AccountInfo currentAccountInfo;
    private PopupWindow popupWindow;

    /**
     * These hold the measured width and height of viewLastToken, and each row of the popup list is
     * sized to match them.
     */
    private int popupWidth;
    private int popupHeight;

    @Override
    protected View createContentView(View container) {
        View view = LayoutInflater.from(hostActivity).inflate(ResourceLookup.getLayoutId(hostActivity, "global_fragment_token_login"), null);
        ViewInjector.inject(this, view);
        // Showing the quick-login view is tracked as soon as the content view is created, before
        // any accounts have loaded.
        SdkTracker.trackShowFastLoginView(hostActivity);
        return view;
    }

    @Override
    protected void initData() {
        // Accounts load asynchronously through an RxJava Observer. Listeners and the popup are
        // only set up in onNext, so the buttons do nothing until the query delivers its result.
        AccountDatabase.getInstance().queryAccounts(new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AccountInfo> value) {
                handleAccounts(value);
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.error("---FragmentTokenLogin---DB query fail：" + e.getMessage());
                // If the database query fails, quick login is skipped and the full login fragment
                // opens instead.
                startFragment(LoginFragment.class, null, 1);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onLocaleChanged(Context context) {
        bindTexts(context);
    }

    /**
     * The base back handling runs first, and then the login callback, if one is set, is told the
     * login was cancelled.
     */
    @Override
    public void handleBack() {
        FileLogger.error("onBackPressed");
        super.handleBack();
        if (PlatformState.getInstance().getLoginCallback() != null) {
            PlatformState.getInstance().getLoginCallback().onLoginCancel();
        }
    }

    /**
     * Guest accounts show the localized guest label followed by the uid, and other accounts show
     * their stored name. Both the name and the last-login line read currentAccountInfo, so an
     * account must have been chosen before this runs.
     */
    private void bindTexts(Context context) {
        btnLogin.setText(ResourceLookup.getString(context, "global_lib_login"));
        tvOtherLogin.setText(ResourceLookup.getString(context, "global_lib_other_ways_login"));
        if (currentAccountInfo.getType() == LoginTypes.GUEST) {
            tvName.setText(String.format(Locale.getDefault(), "%s %s", ResourceLookup.getString(hostActivity, "global_lib_guest"), currentAccountInfo.getUid()));
        } else {
            tvName.setText(currentAccountInfo.getName());
        }
        tvLoginTime.setText(String.format(Locale.getDefault(), "%s %s", ResourceLookup.getString(hostActivity, "global_lib_last_login"), TimeUtils.formatDate(currentAccountInfo.getLastLoginTime())));
    }

    private void handleAccounts(List<AccountInfo> accounts) {
        accountList.addAll(accounts);
        // currentAccountInfo must be set before setupViews, because refreshAccountView and
        // bindTexts both read it.
        currentAccountInfo = accountList.get(0);
        setupViews();
    }

    private void setupViews() {
        bindClickListeners();
        setupPopup();
        refreshAccountView();
    }

    private void refreshAccountView() {
        // A type that matches none of the cases leaves the previous icon in place.
        switch (currentAccountInfo.getType()) {
            case LoginTypes.FACEBOOK:
                ivType.setImageResource(ResourceLookup.getDrawableId(hostActivity, "global_lib_login_facebook_logo"));
                break;
            case LoginTypes.GUEST:
                ivType.setImageResource(ResourceLookup.getDrawableId(hostActivity, "global_lib_login_guest_logo"));
                break;
            case LoginTypes.GOOGLE:
                ivType.setImageResource(ResourceLookup.getDrawableId(hostActivity, "global_lib_login_google_logo"));
                break;
            default:
                break;
        }
        bindTexts(hostActivity);
    }

    private void bindClickListeners() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkTracker.trackClickFastLogin(hostActivity);
                loginWithToken();
            }
        });

        tvOtherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkTracker.trackClickFastOtherLogin(hostActivity);
                startFragment(LoginFragment.class, null);
            }
        });

        ivShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkTracker.trackOpenFastLoginList(hostActivity);
                // The list is limited to three rows. For example, with 5 saved accounts it gets 3
                // × popupHeight of height and scrolls for the rest, while 2 accounts get 2 ×
                // popupHeight.
                int size = accountList.size() > 3 ? 3 : accountList.size();
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(popupWidth,
                    popupHeight * size);
                tokenList.setLayoutParams(layoutParams);
                // showAsDropDown normally places the popup below the anchor. The -popupHeight
                // offset moves it up by the anchor's own height, so the list opens over the
                // current-account row.
                popupWindow.showAsDropDown(viewLastToken, 0, -popupHeight);
            }
        });
    }

    private void loginWithToken() {
        AccountApi.tokenLogin(hostActivity, currentAccountInfo.getToken(), currentAccountInfo.getUid(), new DataObserver<LoginBean>(hostActivity) {
            @Override
            protected String getTag() {
                return TokenLoginFragment.this.toString();
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                // The bind hint is shown only for a guest login when the preference allows it and
                // more than 72 × 3600 = 259200 has passed between createTime and
                // TimeUtils.currentTimeSeconds.
                if (loginBean.getLoginType() == LoginTypes.GUEST && AppPrefs.isShowBindHint(hostActivity) && TimeUtils.currentTimeSeconds() - loginBean.getCreateTime() > 72 * 3600) {
                    // This branch skips LoginFlow.handleLoginSuccess. So it stores the login in
                    // PlatformState and saves the account itself, turns off the token-login
                    // preference, and then starts ActivityLogin showing BindHintFragment with the
                    // LoginBean.
                    PlatformState.getInstance().setLoginInfo(loginBean);
                    AccountDatabase.getInstance().saveAccount(loginBean);
                    AppPrefs.setShowLoginToken(hostActivity, false);
                    Bundle args = new Bundle();
                    args.putParcelable("bind_hint_loginbean", loginBean);
                    Intent intent = ActivityLogin.createIntent(context, BindHintFragment.class, args);
                    context.startActivity(intent);
                } else {
                    LoginFlow.handleLoginSuccess(context, loginBean);
                }
                // Success is tracked with source "token" on both branches, and then this activity
                // closes.
                SdkTracker.trackLoginSuccess(context, LoginTypes.getThirdPartyName(loginBean.getLoginType()), loginBean.getUid(), "token");
                exitActivity();
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                FileLogger.error("---FragmentTokenLogin---" + "tokenLogin error: code:" + errorCode + "errorMsg:" + msg);
                // Code 20001 opens TokenErrorFragment and passes the account type as "login_type"
                // so the user can log in again with that provider. Code -1 shows a toast, and
                // other codes are only logged and tracked. In every failure case this activity
                // stays open.
                if (errorCode == 20001) {
                    Bundle args = new Bundle();
                    args.putInt("login_type", currentAccountInfo.getType());
                    startFragment(TokenErrorFragment.class, args, 1);
                } else if (errorCode == -1) {
                    ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_warm_prompt_hint"));
                }
                SdkTracker.trackLoginFail(context, LoginTypes.getThirdPartyName(currentAccountInfo.getType()), "token", errorCode + ":" + msg);
            }
        });
    }

    private void setupPopup() {
        // The row is measured before it is laid out, and both of its sizes are reused for the
        // popup's width and its per-row height.
        popupWidth = ScreenUtils.measureView(viewLastToken)[0];
        popupHeight = ScreenUtils.measureView(viewLastToken)[1];

        View view = LayoutInflater.from(hostActivity).inflate(ResourceLookup.getLayoutId(hostActivity, "global_popupwindow_token"), null);
        popupWindow = new PopupWindow(view, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(ResourceLookup.getStyleId(hostActivity, "pop_anim_style"));
        // A focusable popup with a background drawable closes when the user touches outside it or
        // presses back.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        tokenList = view.findViewById(ResourceLookup.getId(hostActivity, "rv_token_login_list"));
        tokenList.setLayoutManager(new LinearLayoutManager(hostActivity));

        // The adapter gets accountList, and item positions from its listener are used as indexes
        // into that same field.
        adapter = new TokenAdapter(hostActivity, accountList);
        adapter.setListener(new TokenAdapter.TokenActionListener() {
            @Override
            public void onItemClick(int position) {
                // Choosing an entry makes it the current account, redraws the main row and closes
                // the popup.
                currentAccountInfo = accountList.get(position);
                refreshAccountView();
                popupWindow.dismiss();
            }

            @Override
            public void onItemDelete(int position) {
                SdkTracker.trackClickDeleteToken(hostActivity);
                deleteToken(accountList.get(position), position);
            }
        });
        tokenList.setAdapter(adapter);

        // The "add" entry closes the popup and opens the full login fragment so the user can sign
        // in with another account.
        view.findViewById(ResourceLookup.getId(hostActivity, "view_token_login_add")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkTracker.trackClickNewLogin(hostActivity);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                startFragment(LoginFragment.class, null);
            }
        });
    }

    /**
     * The account is removed locally whether or not the server delete succeeds, so a failed
     * request still drops it from the device.
     */
    private void deleteToken(final AccountInfo accountInfo, final int position) {
        AccountApi.deleteToken(hostActivity, accountInfo.getToken(), accountInfo.getUid(), new GameObserver<Object>(hostActivity) {
            @Override
            protected String getTag() {
                return TokenLoginFragment.this.toString();
            }

            @Override
            protected void onSuccess(Object o) {
                FileLogger.debug("---FragmentTokenLogin---tokenDelete success");
                removeAccount(accountInfo, position);
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                FileLogger.error("---FragmentTokenLogin---tokenDelete error:  code:" + errorCode + "    errorMsg:" + msg);
                removeAccount(accountInfo, position);
            }
        });
    }

    private void removeAccount(AccountInfo accountInfo, int position) {
        AccountDatabase.getInstance().removeUser(accountInfo.getUid());
        accountList.remove(accountInfo);
        adapter.notifyItemRemoved(position);
        // Rows after the removed one are rebound so their positions match the list again. For
        // example, with 4 accounts, deleting position 1 leaves 3, and the range (1, 2) rebinds
        // rows 1 and 2.
        adapter.notifyItemRangeChanged(position, accountList.size() - position);
        // If the deleted account was the current one and others remain, the first remaining
        // account becomes current.
        if (currentAccountInfo.getUid().equals(accountInfo.getUid()) && accountList.size() != 0) {
            currentAccountInfo = accountList.get(0);
        }
        // Once the last account is gone, the popup closes and the full login fragment opens.
        // Otherwise the main row is redrawn for the current account.
        if (accountList.size() == 0) {//没有账号就跳转到登录页面
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            startFragment(LoginFragment.class, null, 1);
        } else {
            refreshAccountView();
        }
    }
}
