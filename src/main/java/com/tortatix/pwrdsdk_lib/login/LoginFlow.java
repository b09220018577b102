/*
 * Drives the SDK's login, account listing, third-party binding and purchase flows as static entry
 * points. These share state through the PlatformState singleton and the account database. Stored
 * accounts decide which login screen opens. Third-party authorizations go through ThirdAuthManager
 * and then to an AccountApi request whose observer handles the reply, while saveThirdInfo keeps
 * the authorization details in PlatformState. handleLoginSuccess and handleLogout update the
 * database, preferences, tracking and the registered callbacks. Purchases query the Play product
 * first and then create an order, so a logged-in user must be present in PlatformState.
 */
package com.tortatix.pwrdsdk_lib.login;

import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.SkuDetails;
import com.tortatix.auth.ThirdAuthListener;
import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.pwrdsdk_base.ContextHolder;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.api.AccountApi;
import com.tortatix.pwrdsdk_lib.api.net.CreateOrderGameObserver;
import com.tortatix.pwrdsdk_lib.api.net.CreateOrderUIObserver;
import com.tortatix.pwrdsdk_lib.api.net.GameThirdBindObserver;
import com.tortatix.pwrdsdk_lib.api.net.GameThirdGetInfoObserver;
import com.tortatix.pwrdsdk_lib.api.net.GameThirdLoginObserver;
import com.tortatix.pwrdsdk_lib.api.net.PrivacyStateObserver;
import com.tortatix.pwrdsdk_lib.api.net.callback.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.common.AppPrefs;
import com.tortatix.pwrdsdk_lib.common.LoginTypes;
import com.tortatix.pwrdsdk_lib.db.AccountDatabase;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.stats.SdkTracker;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.ActivityTransparent;
import com.tortatix.pwrdsdk_lib.ui.LoginFragment;
import com.tortatix.pwrdsdk_lib.ui.PrivacyPolicyFragment;
import com.tortatix.pwrdsdk_lib.ui.TokenLoginFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class LoginFlow {

    /**
     * Picks the first screen from the stored accounts. With none, it opens the full login form.
     * With some, the AppPrefs show-token flag chooses between the token login screen and resuming
     * the most recent account through ActivityTransparent. A database error reaches the login
     * callback, if one is registered, as code 201 "db_error".
     */
    public static void loginByPwrdView(final Context context) {
        AccountDatabase.getInstance().queryAccounts(new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AccountInfo> accounts) {
                handleAccounts(accounts);
            }

            public void handleAccounts(List<AccountInfo> list) {
                FileLogger.debug("DB Info：" + list.toString());
                Intent intent;
                if (list.size() > 0) {
                    // handleLoginSuccess and handleLogout both clear this flag. After either one,
                    // a later call with stored accounts resumes the last account directly.
                    if (!AppPrefs.isShowLoginToken(ContextHolder.getContext())) {
                        // The extras are keyed by plain strings, so any reader of this intent must
                        // use the same names.
                        AccountInfo info = AccountDatabase.getInstance().getLastLoginAccount(list);
                        intent = new Intent();
                        intent.setClass(context, ActivityTransparent.class);
                        intent.putExtra("token", info.getToken());
                        intent.putExtra("uid", info.getUid());
                        intent.putExtra("thirdType", info.getType());
                        context.startActivity(intent);
                    } else {
                        intent = ActivityLogin.createIntent(context, TokenLoginFragment.class, null);
                        context.startActivity(intent);
                    }
                } else {
                    intent = ActivityLogin.createIntent(context, LoginFragment.class, null);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.error("loginByPwrdViewInternal:" + e.getMessage());
                if (PlatformState.getInstance().getLoginCallback() != null) {
                    PlatformState.getInstance().getLoginCallback().onLoginFail(201, "db_error");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Converts every stored account into a DeviceToken and hands the whole list to the callback in
     * a single call. On a database error, only onGetFail is called.
     */
    public static void getDeviceTokens(final Context context, final IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback callback) {
        final List<DeviceToken> tokens = new ArrayList<>();
        AccountDatabase.getInstance().queryAccounts(new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AccountInfo> accounts) {
                handleAccounts(accounts);
            }

            public void handleAccounts(List<AccountInfo> list) {
                FileLogger.debug("数据库数据：" + list.toString());
                for (int i = 0; i < list.size(); i++) {
                    DeviceToken token = new DeviceToken();
                    token.setUid(list.get(i).getUid());
                    token.setToken(list.get(i).getToken());
                    token.setLastLoginTime(list.get(i).getLastLoginTime());
                    token.setLoginCount(list.get(i).getLoginCount());
                    // Guest maps to type "ge" with an empty thirdType, and Facebook and Google map
                    // to "third" with "fb" or "google". Any other login type is still added, with
                    // type and thirdType left unset.
                    if (list.get(i).getType() == LoginTypes.GUEST) {
                        token.setType("ge");
                        token.setThirdType("");
                    } else if (list.get(i).getType() == LoginTypes.FACEBOOK) {
                        token.setType("third");
                        token.setThirdType("fb");
                    } else if (list.get(i).getType() == LoginTypes.GOOGLE) {
                        token.setType("third");
                        token.setThirdType("google");
                    }
                    tokens.add(token);
                }
                callback.onGetSuccess(tokens);
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.debug("---CorePlatformInternal---getDeviceTokens:" + e.getMessage());
                callback.onGetFail();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Applies a successful login in a fixed order. It records the login in PlatformState, drops
     * the server token of the previously current account and saves the new account. It then resets
     * the show-token flag, reports tracking events and runs the gateway consumption for this uid.
     * Last, it notifies the login callback if one is set.
     */
    public static void handleLoginSuccess(Context context, LoginBean bean) {
        PlatformState.getInstance().setLoginInfo(bean);
        // 删除token接口
        AccountInfo info = AccountDatabase.getInstance().getCurrentAccount();
        if (info != null) {
            deleteToken(context, info);
        }
        AccountDatabase.getInstance().saveAccount(bean);
        AppPrefs.setShowLoginToken(context, false);
        // An isNewCreate of 1 reports a new account and 0 a returning one. Any other value skips
        // both, and only trackLogin runs.
        if (bean.getIsNewCreate() == 1) {
            SdkTracker.reportNewLogin(bean.getUid());
            SdkTracker.trackNewLogin(context, bean.getUid());
        } else if (bean.getIsNewCreate() == 0) {
            SdkTracker.reportLoginEvent(bean.getUid());
        }
        SdkTracker.trackLogin(context, bean.getUid());

        // 绑定GW的订单id消耗
        GWSdkPlatform.getInstance().loginSuccessConsume(context, bean.getUid());
        // 回调登录结果
        if (PlatformState.getInstance().getLoginCallback() != null) {
            PlatformState.getInstance().getLoginCallback()
                    .onLoginSuccess(bean.getUid(), bean.getToken());
        }
    }

    /**
     * Asks the server to delete the given token without waiting for the result. Success and
     * failure are only logged, so a failed deletion does not interrupt the login that triggered
     * it.
     */
    private static void deleteToken(final Context context, AccountInfo info) {
        AccountApi.deleteToken(context, info.getToken(), info.getUid(), new GameObserver<Object>(context) {
            @Override
            protected String getTag() {
                return context.toString();
            }

            @Override
            protected void onFailure(int errorCode, String message) {
                FileLogger.error("---CorePlatformInternal---tokenDeleteNoLoading error: code:" + errorCode + "errorMsg:" + message);
            }

            @Override
            protected void onSuccess(Object o) {
                FileLogger.debug("---CorePlatformInternal---tokenDeleteNoLoading onSuccess");
            }
        });
    }

    /**
     * Stores the privacy listener in PlatformState first, so it is in place before the
     * privacy-state request, handled by PrivacyStateObserver, can answer.
     */
    public static void startLoginWithCallback(Context context, PrivacyPolicyFragment.PrivacyPolicyListener listener) {
        PlatformState.getInstance().setPrivacyCallback(listener);
        AccountApi.getPrivacyState(context, new PrivacyStateObserver(context));
    }

    /**
     * Authorizes with the named provider. On success, it sends the third-party id, token, name and
     * avatar to the server login, and GameThirdLoginObserver handles the reply. Failure reports
     * code 102 "third_auth_fail", and cancel calls onLoginCancel on the login callback held in
     * PlatformState.
     */
    public static void loginWithThird(final Context context, final String thirdType) {
        ThirdAuthManager.getInstance().login(context, thirdType, new ThirdAuthListener() {
            @Override
            public void onAuthFail() {
                PlatformState.getInstance().getLoginCallback().onLoginFail(102, "third_auth_fail");
            }

            @Override
            public void onAuthSuccess(String thirdId, String thirdUsername, String thirdEmail, String thirdAvatar, String thirdAuthToken) {
                AccountApi.thirdLogin(context, thirdId, thirdAuthToken,
                        thirdUsername, thirdAvatar, LoginTypes.getTypeFromName(thirdType), new GameThirdLoginObserver(context));
                // Saved after the request is issued, replacing any earlier third-party details.
                // The provider's email is neither sent nor saved.
                saveThirdInfo(thirdId, thirdAuthToken, thirdType, thirdUsername, thirdAvatar);
            }

            @Override
            public void onAuthCancel() {
                PlatformState.getInstance().getLoginCallback().onLoginCancel();
            }
        });
    }

    /**
     * Uses the same authorization step as loginWithThird, but the server check also sends the
     * current user's token. A user must therefore be in PlatformState when authorization succeeds.
     * On the caller's callback, cancel maps to 101 and failure to 102.
     */
    public static void checkThirdUser(final Context context, final String thirdType, final IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback callback) {
        ThirdAuthManager.getInstance().login(context, thirdType, new ThirdAuthListener() {

            @Override
            public void onAuthSuccess(String thirdId, String thirdUsername, String thirdEmail, String thirdAvatar, String thirdAuthToken) {
                AccountApi.checkThirdUser(context, LoginTypes.getTypeFromName(thirdType), thirdId, thirdAuthToken,
                        thirdUsername, thirdAvatar, PlatformState.getInstance().getUserInfo().getToken(), new GameThirdGetInfoObserver(context, callback));
                saveThirdInfo(thirdId, thirdAuthToken, thirdType, thirdUsername, thirdAvatar);
            }

            @Override
            public void onAuthFail() {
                callback.onCheckFail(102, "third_auth_fail");
            }

            @Override
            public void onAuthCancel() {
                callback.onCheckFail(101, "third_auth_cancel");
            }
        });
    }

    /**
     * Binds the provider account to the uid and token passed in, not to the PlatformState user. It
     * uses the same codes: 101 for cancel and 102 for failure.
     */
    public static void bindThird(final Context context, final String thirdType, final String uid, final String token, final IPwrdSdkAPICallback.IPwrdThirdBindCallback callback) {
        ThirdAuthManager.getInstance().login(context, thirdType, new ThirdAuthListener() {

            @Override
            public void onAuthSuccess(String thirdId, String thirdUsername, String thirdEmail, String thirdAvatar, String thirdAuthToken) {
                AccountApi.bindThird(context, uid, token, thirdId, thirdAuthToken, LoginTypes.getTypeFromName(thirdType),
                        thirdUsername, thirdAvatar, new GameThirdBindObserver(context, callback));
                saveThirdInfo(thirdId, thirdAuthToken, thirdType, thirdUsername, thirdAvatar);
            }

            @Override
            public void onAuthFail() {
                FileLogger.debug("---CorePlatformInternal---三方认证失败");
                callback.onBindFail(102, "third_auth_fail");
            }

            @Override
            public void onAuthCancel() {
                FileLogger.debug("---CorePlatformInternal---三方认证取消");
                callback.onBindFail(101, "third_auth_cancel");
            }
        });
    }

    /**
     * apiOrderId is used as the Play product id to look up. The pay callback is stored in
     * PlatformState first, and every failure path below reads it from there.
     */
    public static void gameAddCash(final Context context, final String apiOrderId, final String serverId, final String roleId, final String roleName,
                                   final String serialNumber, final String callBack, final IPwrdSdkAPICallback.IPwrdPayCallback callback, final boolean showUi) {
        PlatformState.getInstance().setPayCallback(callback);
        ArrayList<String> productList = new ArrayList<>();
        productList.add(apiOrderId);
        GWSdkPlatform.getInstance().getPurchaseProducts(context, productList, new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQueryFailure() {
                if (PlatformState.getInstance().getPayCallback() != null) {
                    PlatformState.getInstance().getPayCallback().onPayFail(401, "error related to Google Play");
                }
                FileLogger.error("---CorePlatformInternal-----gameAddCash--onQueryFailure");
            }

            @Override
            public void onQuerySuccess(List<SkuDetails> skuDetailsList) {
                // Only the first returned SKU is used. A null or empty list is reported like a
                // failed query, with code 401.
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    SkuDetails skuDetails = skuDetailsList.get(0);
                    UserInfo userInfo = PlatformState.getInstance().getUserInfo();
                    // The user is checked only after the product query returns, so a call made
                    // while logged out still queries Play before failing with -1.
                    if (userInfo == null) {
                        FileLogger.debug("---CorePlatformInternal---支付失败（用户未登录）");
                        if (PlatformState.getInstance().getPayCallback() != null) {
                            PlatformState.getInstance().getPayCallback().onPayFail(-1, "user not logged in");
                        }
                        return;
                    }
                    // Both branches send the same order data and differ only in the observer:
                    // CreateOrderUIObserver when showUi is true, CreateOrderGameObserver
                    // otherwise. The price goes as the micros value in decimal text, for example
                    // 990000 for 0.99 in the product's currency.
                    if (showUi) {
                        AccountApi.createOrder(context, userInfo.getUid(),
                                serverId, roleId, roleName, serialNumber,
                                skuDetails.getPriceAmountMicros() + "",
                                skuDetails.getPriceCurrencyCode(),
                                skuDetails.getSku(),
                                skuDetails.getTitle(),
                                userInfo.getToken(),
                                callBack,
                                new CreateOrderUIObserver(context, skuDetails.getSku(), serverId, roleId, roleName));
                    } else {
                        AccountApi.createOrder(context, userInfo.getUid(),
                                serverId, roleId, roleName, serialNumber,
                                skuDetails.getPriceAmountMicros() + "",
                                skuDetails.getPriceCurrencyCode(),
                                skuDetails.getSku(),
                                skuDetails.getTitle(),
                                userInfo.getToken(),
                                callBack,
                                new CreateOrderGameObserver(context, skuDetails.getSku(), serverId, roleId, roleName));
                    }
                } else {
                    if (PlatformState.getInstance().getPayCallback() != null) {
                        PlatformState.getInstance().getPayCallback().onPayFail(401, "error related to Google Play");
                    }
                    FileLogger.error("---CorePlatformInternal---gameAddCash:QueryProducts is null or empty");
                }
            }
        });
    }

    /**
     * Builds a new ThirdInfo on each call and replaces the one in PlatformState. The type is
     * stored as the provider name string, not as the numeric login type.
     */
    public static void saveThirdInfo(String thirdId, String thirdAuthToken, String thirdType, String thirdUsername, String thirdAvatar) {
        ThirdInfo thirdInfo = new ThirdInfo();
        thirdInfo.setThirdId(thirdId);
        thirdInfo.setThirdAuthToken(thirdAuthToken);
        thirdInfo.setThirdType(thirdType);
        thirdInfo.setThirdUsername(thirdUsername);
        thirdInfo.setThirdAvatar(thirdAvatar);
        PlatformState.getInstance().setThirdInfo(thirdInfo);
    }

    /**
     * Calls clearCurrentAccount before saving the bean's account, then resets the show-token flag
     * and removes the user from PlatformState. It reports the uid through reportNewLogin and
     * notifies the logout callback only if one is set.
     */
    public static void handleLogout(Context context, LoginBean bean) {
        AccountDatabase.getInstance().clearCurrentAccount();
        AccountDatabase.getInstance().saveAccount(bean);

        AppPrefs.setShowLoginToken(context, false);

        PlatformState.getInstance().clearUserInfo();
        SdkTracker.reportNewLogin(bean.getUid());

        if (PlatformState.getInstance().getLogoutCallback() != null) {
            PlatformState.getInstance().getLogoutCallback().onLogoutSuccess();
        }
    }

}
