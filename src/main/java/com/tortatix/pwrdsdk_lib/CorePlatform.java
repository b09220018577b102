/*
 * Package-private static entry points that check guards, record a tracking event, and then hand
 * each request to login flows, account network calls, the AIHelp chat SDK, sharing or billing. All
 * shared state lives in the PlatformState singleton. init stores the login and logout callbacks
 * there, and most login, bind and user-center calls refuse to run until PlatformState reports
 * initialized. Many entry points first ask RepeatGuard.isRapidCall() and return silently on a
 * rapid repeat, so the caller gets no callback for a dropped call. Third-party login, bind and
 * check calls reuse the cached ThirdInfo when its type matches the requested one, and otherwise
 * start a fresh authorization through LoginFlow.
 */
package com.tortatix.pwrdsdk_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.tortatix.share.ShareManager;
import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.share.ShareListener;
import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.pwrdsdk_base.ContextHolder;
import com.tortatix.pwrdsdk_base.net.RequestManager;
import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.util.RepeatGuard;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.bean.AIHelpConfigBean;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.api.net.GameNewGuestObserver;
import com.tortatix.pwrdsdk_lib.api.net.GameThirdBindObserver;
import com.tortatix.pwrdsdk_lib.api.net.GameThirdGetInfoObserver;
import com.tortatix.pwrdsdk_lib.api.net.GameThirdLoginObserver;
import com.tortatix.pwrdsdk_lib.api.net.GameTokenLoginObserver;
import com.tortatix.pwrdsdk_lib.api.net.GameGuestLoginObserver;
import com.tortatix.pwrdsdk_lib.api.net.GameLogoutObserver;
import com.tortatix.pwrdsdk_lib.api.net.InitConfigObserver;
import com.tortatix.pwrdsdk_lib.api.AccountApi;
import com.tortatix.pwrdsdk_lib.db.AccountDatabase;
import com.tortatix.pwrdsdk_lib.stats.SdkTracker;
import com.tortatix.pwrdsdk_lib.common.DeviceInfo2;
import com.tortatix.pwrdsdk_lib.common.LanguageUtils;
import com.tortatix.pwrdsdk_lib.common.AppPrefs;
import com.tortatix.pwrdsdk_lib.common.LoginTypes;
import com.tortatix.pwrdsdk_lib.login.LoginFlow;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.ActivityUserCenter;
import com.tortatix.pwrdsdk_lib.ui.PrivacyPolicyFragment;
import com.tortatix.pwrdsdk_lib.ui.TitleWebViewFragment;
import com.tortatix.pwrdsdk_lib.ui.UserCenterFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sdk平台
 */
public class CorePlatform {

    /**
     * Returns the live UserInfo held by PlatformState, or null when nobody is logged in. Callers
     * here use it both as the logged-in check and as the uid source for role tracking.
     */
    static UserInfo getCurrentUser() {
        return PlatformState.getInstance().getUserInfo();
    }

    /**
     * Every activity result goes to both the share manager and the third-party auth manager,
     * whatever the request code, so a screen opened by either one receives its outcome.
     */
    static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        ThirdAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If the AIHelp config is incomplete, initAIHelp calls onOpenFail and this initialization
     * callback never runs. Otherwise the runnable sets the opened flag before showing FAQs, so a
     * later open skips SDK initialization and calls back directly.
     */
    static void openAIHelp(final Activity activity, final IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        if (RepeatGuard.isRapidCall()) {
            return;
        }
        SdkTracker.trackOpenAIHelpFAQS(activity);
        initAIHelp(activity, callback, new ELvaChatServiceSdk.OnInitializationCallback() {
            @Override
            public void onInitialized() {
                // Posting to the UI thread covers both paths: the direct call from initAIHelp when
                // AIHelp was already opened, and the chat SDK's own completion callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PlatformState.getInstance().setAIHelpOpened(true);
                        ELvaChatServiceSdk.showFAQs();
                        callback.onOpenSuccess();
                    }
                });
            }
        });
    }

    /**
     * Shared setup for the FAQ and Elva screens. It either reports failure through callback or,
     * once ready, invokes onInitializationCallback exactly once per path taken.
     */
    private static void initAIHelp(final Activity activity,
                                   final IPwrdSdkAPICallback.IOpenAIHelpCallback callback,
                                   ELvaChatServiceSdk.OnInitializationCallback onInitializationCallback) {
        // Requires a non-null config whose app id, secret and domain are all non-empty. Missing
        // any one of them ends the open with onOpenFail.
        AIHelpConfigBean bean = PlatformState.getInstance().getAIHelpConfig();
        if (bean == null || TextUtils.isEmpty(bean.getAppId()) || TextUtils.isEmpty(bean.getAppSecret()) || TextUtils.isEmpty(bean.getDomain())) {
            callback.onOpenFail();
            return;
        }
        // With no logged-in user, the name and id sent to the chat SDK fall back to empty strings.
        String userName = getCurrentUser() == null ? "" : getCurrentUser().getName();
        String userId = getCurrentUser() == null ? "" : getCurrentUser().getUid();

        // 已初始化过则直接回调,否则先初始化AIHelp
        if (PlatformState.getInstance().isAIHelpOpened()) {
            onInitializationCallback.onInitialized();
        } else {
            // The completion callback is registered before init is called, so it is already in
            // place when initialization finishes. The language, user id and name are likewise set
            // before init.
            ELvaChatServiceSdk.setOnInitializedCallback(onInitializationCallback);
            if (!TextUtils.isEmpty(bean.getLanguage())) {
                ELvaChatServiceSdk.setSDKLanguage(bean.getLanguage());
            }
            ELvaChatServiceSdk.setUserId(userId);
            ELvaChatServiceSdk.setUserName(userName);
            ELvaChatServiceSdk.init(activity, bean.getAppSecret(), bean.getDomain(), bean.getAppId());
        }
    }

    /**
     * Starts SDK setup. It stores the login and logout callbacks, saves the AppsFlyer id and
     * initializes the account database, then fetches the advertising id on an io thread. After
     * that stream completes on the main thread, it starts tracking and requests the remote config
     * through InitConfigObserver, which receives initCallback. A rapid repeat returns with no
     * callback at all.
     */
    static void init(final Activity activity,
                     final IPwrdSdkAPICallback.IPwrdInitCallback initCallback,
                     final IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback,
                     final IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback) {
        if (RepeatGuard.isRapidCall()) {
            return;
        }
        PlatformState.getInstance().setLoginCallback(loginCallback);
        PlatformState.getInstance().setLogoutCallback(logoutCallback);
        AppPrefs.setAppsflyerId(activity, AppsFlyerLib.getInstance().getAppsFlyerUID(activity));
        AccountDatabase.getInstance().init();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                FileLogger.error("---CorePlatform---initPwrd subscribe : ");
                String adId = "";
                try {
                    // This call blocks, which is why the stream subscribes on Schedulers.io(). On
                    // any of the three caught failures, adId stays the empty string and init
                    // continues instead of failing.
                    adId = AdvertisingIdClient.getAdvertisingIdInfo(ContextHolder.getContext()).getId();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
                // onNext runs before onComplete on the main thread, so the advertising id is
                // stored before tracking and the config request start. Any exception other than
                // the three caught ones is routed by RxJava to onError, which calls onInitFail and
                // skips the config request.
                emitter.onNext(adId);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        saveAdvertisingId(s);
                    }

                    private void saveAdvertisingId(String adId) {
                        AppPrefs.setAdvertisingId(activity, adId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogger.error("---CorePlatform---" + e.getMessage());
                        initCallback.onInitFail();
                    }

                    @Override
                    public void onComplete() {
                        SdkTracker.initDfga(activity);
                        SdkTracker.trackStartSdk(activity);
                        AccountApi.initConfig(activity, new InitConfigObserver(activity, initCallback));
                    }
                });
    }

    /**
     * Opens the Elva chat for elvaId using the same AIHelp setup as openAIHelp. Unlike the FAQ
     * path, it reads the current user again at display time. It also passes the config's VIP flag,
     * and it marks AIHelp opened only after showElva.
     */
    static void showElvaHelp(final Activity activity, final String elvaId, final IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        if (RepeatGuard.isRapidCall()) {
            return;
        }
        SdkTracker.trackOpenAIHelpElva(activity);
        initAIHelp(activity, callback, new ELvaChatServiceSdk.OnInitializationCallback() {
            @Override
            public void onInitialized() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String userName = getCurrentUser() == null ? "" : getCurrentUser().getName();
                        String userId = getCurrentUser() == null ? "" : getCurrentUser().getUid();
                        ELvaChatServiceSdk.showElva(userName, userId, elvaId, PlatformState.getInstance().getAIHelpConfig().getShowVip());
                        PlatformState.getInstance().setAIHelpOpened(true);
                        callback.onOpenSuccess();
                    }
                });
            }
        });
    }

    /**
     * Begins the SDK's own login UI. When initialized, it runs the privacy step and, on agreement,
     * continues with LoginFlow.loginByPwrdView. On disagreement it notifies the stored login
     * callback only if init stored one. Before init it only writes a debug log, and the caller
     * hears nothing.
     */
    static void showPrivacyPolicy(final Context context) {
        if (RepeatGuard.isRapidCall()) {
            return;
        }
        if (PlatformState.getInstance().isInitialized()) {
            SdkTracker.trackLoginBegin(context);
            LoginFlow.startLoginWithCallback(context, new PrivacyPolicyFragment.PrivacyPolicyListener() {
                @Override
                public void onDisagree() {
                    if (PlatformState.getInstance().getLoginCallback() != null) {
                        PlatformState.getInstance().getLoginCallback().onDisagreePrivacy();
                    }
                }

                @Override
                public void onAgree() {
                    LoginFlow.loginByPwrdView(context);
                }
            });
        } else {
            FileLogger.debug("---CorePlatform---\u672a\u521d\u59cb\u5316init\u63a5\u53e3");
        }
    }

    /**
     * The tracking event is recorded before the init check, so it counts even refused calls. There
     * is no RepeatGuard here. After privacy agreement the callback is handed to
     * LoginFlow.getDeviceTokens, and disagreement goes straight to onDisagreePrivacy.
     */
    static void getDeviceToken(final Context context, final IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback callback) {
        SdkTracker.trackGetDeviceTokens(context);
        if (!PlatformState.getInstance().isInitialized()) {
            FileLogger.debug("---CorePlatform---getDeviceTokens must call after sdk init");
            return;
        }
        SdkTracker.trackLoginBegin(context);
        LoginFlow.startLoginWithCallback(context, new PrivacyPolicyFragment.PrivacyPolicyListener() {
            @Override
            public void onDisagree() {
                callback.onDisagreePrivacy();
            }

            @Override
            public void onAgree() {
                LoginFlow.getDeviceTokens(context, callback);
            }
        });
    }

    /**
     * Needs both a finished init and a logged-in user, otherwise onOpenFail is called.
     * onOpenSuccess follows startActivity immediately, so it signals that the launch was
     * requested, not that the screen is showing.
     */
    static void openUserCenter(final Context context, final IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback callback) {
        if (RepeatGuard.isRapidCall()) {
            return;
        }
        SdkTracker.trackUserCenterByPwrd(context);
        if (!PlatformState.getInstance().isInitialized() || getCurrentUser() == null) {
            FileLogger.debug("---CorePlatform---is Init? " + PlatformState.getInstance().isInitialized());
            callback.onOpenFail();
            return;
        }
        Intent intent = ActivityUserCenter.createIntent(context, UserCenterFragment.class);
        context.startActivity(intent);
        callback.onOpenSuccess();
    }

    /**
     * Runs only the privacy step and maps the two choices one-to-one onto the game's callback.
     * Unlike the other privacy entry points, it does not require init.
     */
    static void showPrivacy(final Context context, final IPwrdSdkAPICallback.IPwrdPrivacyCallback callback) {
        if (RepeatGuard.isRapidCall()) {
            return;
        }
        SdkTracker.trackOpenPPTipsByGame(context);
        LoginFlow.startLoginWithCallback(context, new PrivacyPolicyFragment.PrivacyPolicyListener() {
            @Override
            public void onDisagree() {
                callback.onDisagree();
            }

            @Override
            public void onAgree() {
                callback.onAgree();
            }
        });
    }

    /**
     * Each share outcome is tracked with its own result string ("success", "cancel", "failed")
     * before being relayed to the matching callback method.
     */
    static void share(final Context context, String url, final IPwrdSdkAPICallback.IShareCallback callback) {
        if (RepeatGuard.isRapidCall()) {
            return;
        }
        SdkTracker.trackShareFacebook(context);
        ShareManager.getInstance().share(context, url, new ShareListener() {
            @Override
            public void onSuccess() {
                SdkTracker.trackShareFacebookResult(context, "success");
                callback.onShareSuccess();
            }

            @Override
            public void onCancel() {
                SdkTracker.trackShareFacebookResult(context, "cancel");
                callback.onShareCancel();
            }

            @Override
            public void onFail() {
                SdkTracker.trackShareFacebookResult(context, "failed");
                callback.onShareFail();
            }
        });
    }

    /**
     * There is no RepeatGuard, and when not initialized the method returns without any callback.
     * AccountApi.newGuest receives token before uid, the reverse of this method's parameter order.
     */
    static void newGuestLogin(final Context context, String uid, String token, final IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback callback) {
        SdkTracker.trackNewGuestLoginByGame(context);
        if (!PlatformState.getInstance().isInitialized()) {
            FileLogger.debug("---CorePlatform---newGuestLoginByGame must call after sdk init");
            return;
        }
        AccountApi.newGuest(context, token, uid, new GameNewGuestObserver(context, callback));
    }

    /**
     * loginTypeName is mapped to a login type by name before the token login.
     */
    static void loginByGame(Context context, String uid, String token, String loginTypeName) {
        SdkTracker.trackLoginByGame(context);
        if (!PlatformState.getInstance().isInitialized()) {
            FileLogger.debug("---CorePlatform---loginByGame must call after sdk init");
            return;
        }
        // The observer receives only the context and the mapped login type, so no game callback is
        // passed from here.
        AccountApi.tokenLogin(context, token, uid, new GameTokenLoginObserver(context, LoginTypes.getTypeFromName(loginTypeName)));
    }

    /**
     * The role-create event is keyed by the current uid, so without a logged-in user the event is
     * logged as an error and dropped.
     */
    static void trackRoleCreate(Context context, String roleId, String serverId, String vipLv, String level) {
        if (getCurrentUser() == null) {
            FileLogger.error("---CorePlatform---must call after login");
            return;
        }
        SdkTracker.trackCreateFlow(context, getCurrentUser().getUid(), roleId, serverId, vipLv, level);
    }

    /**
     * Adds no init or login check of its own. Everything, including autoLogin, goes to
     * LoginFlow.gameAddCash. The String named callback is passed along as data and is separate
     * from payCallback.
     */
    static void pay(Context context, String productId, String gameNo, String gameServer, String gameRoleName, String gameRoleLevel, String callback,
                    final IPwrdSdkAPICallback.IPwrdPayCallback payCallback, boolean autoLogin) {
        if (RepeatGuard.isRapidCall()) {
            return;
        }
        FileLogger.debug("---CorePlatform---productId :" + productId);
        LoginFlow.gameAddCash(context, productId, gameNo, gameServer, gameRoleName, gameRoleLevel, callback, payCallback, autoLogin);
    }

    /**
     * Binds a third-party account to a guest. A logged-in user whose type string differs from the
     * guest type's string fails with code 301. When nobody is logged in, that check is skipped and
     * binding proceeds with the uid and token passed in.
     */
    static void guestBindThird(final Context context, String token, String uid, String thirdType, boolean ignoreInfo, final IPwrdSdkAPICallback.IPwrdThirdBindCallback bindCallback) {
        if (RepeatGuard.isRapidCall()) {
            return;
        }
        SdkTracker.trackGuestBindThirdByGame(context);
        if (!PlatformState.getInstance().isInitialized()) {
            FileLogger.debug("---CorePlatform---guestBindThirdByGame must call after sdk init");
            return;
        }
        if (getCurrentUser() != null && !getCurrentUser().getType().equals(String.valueOf(LoginTypes.GUEST))) {
            bindCallback.onBindFail(301, "guestBindThirdByGame only guest can call");
            FileLogger.debug("---CorePlatform---guestBindThirdByGame only guest can call " + getCurrentUser().getType());
            return;
        }
        // 已有同类型的第三方授权信息时直接使用,否则重新授权
        if (ignoreInfo || PlatformState.getInstance().getThirdInfo() == null || !PlatformState.getInstance().getThirdInfo().getThirdType().equals(thirdType)) {
            LoginFlow.bindThird(context, thirdType, uid, token, bindCallback);
            return;
        }
        ThirdInfo thirdInfo = PlatformState.getInstance().getThirdInfo();
        // AccountApi.bindThird takes uid before token, and the cached type name is converted to a
        // login type through LoginTypes.getTypeFromName.
        AccountApi.bindThird(context, uid, token, thirdInfo.getThirdId(), thirdInfo.getThirdAuthToken(),
                LoginTypes.getTypeFromName(thirdInfo.getThirdType()), thirdInfo.getThirdUsername(), thirdInfo.getThirdAvatar(),
                new GameThirdBindObserver(context, bindCallback));
    }

    /**
     * Uses the same cache rule as guestBindThird. On the reuse path the requested thirdType equals
     * the cached one, so converting either gives the same login type. GameThirdLoginObserver gets
     * no game callback from here.
     */
    static void thirdLogin(Context context, String thirdType, boolean ignoreInfo) {
        if (RepeatGuard.isRapidCall()) {
            return;
        }
        SdkTracker.trackThirdLoginByGame(context);
        if (!PlatformState.getInstance().isInitialized()) {
            FileLogger.debug("---CorePlatform---thirdLoginByGame must call after sdk init");
            return;
        }
        if (ignoreInfo || PlatformState.getInstance().getThirdInfo() == null || !PlatformState.getInstance().getThirdInfo().getThirdType().equals(thirdType)) {
            LoginFlow.loginWithThird(context, thirdType);
            return;
        }
        ThirdInfo thirdInfo = PlatformState.getInstance().getThirdInfo();
        AccountApi.thirdLogin(context, thirdInfo.getThirdId(), thirdInfo.getThirdAuthToken(), thirdInfo.getThirdUsername(),
                thirdInfo.getThirdAvatar(), LoginTypes.getTypeFromName(thirdType), new GameThirdLoginObserver(context));
    }

    /**
     * Requires init and a logged-in user and returns silently without either. The reuse path also
     * sends the current user's token alongside the cached third-party fields.
     */
    static void checkThirdUser(Context context, String thirdType, boolean ignoreInfo, IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback thirdUserCallback) {
        if (RepeatGuard.isRapidCall()) {
            return;
        }
        SdkTracker.trackCheckThirdUserByGame(context);
        if (!PlatformState.getInstance().isInitialized()) {
            FileLogger.debug("---CorePlatform---checkThirdUserByGame must call after sdk init");
            return;
        }
        if (PlatformState.getInstance().getUserInfo() == null) {
            FileLogger.debug("---CorePlatform---checkThirdUserByGame must call after login");
            return;
        }
        if (ignoreInfo || PlatformState.getInstance().getThirdInfo() == null || !PlatformState.getInstance().getThirdInfo().getThirdType().equals(thirdType)) {
            LoginFlow.checkThirdUser(context, thirdType, thirdUserCallback);
            return;
        }
        ThirdInfo thirdInfo = PlatformState.getInstance().getThirdInfo();
        AccountApi.checkThirdUser(context, LoginTypes.getTypeFromName(thirdInfo.getThirdType()),
                thirdInfo.getThirdId(), thirdInfo.getThirdAuthToken(),
                thirdInfo.getThirdUsername(), thirdInfo.getThirdAvatar(),
                PlatformState.getInstance().getUserInfo().getToken(),
                new GameThirdGetInfoObserver(context, thirdUserCallback));
    }

    /**
     * Relays the billing product query to GWSdkPlatform, mapping its failure and success callbacks
     * one-to-one. The SkuDetails list is passed through as received.
     */
    static void getProducts(final Context gameActivity, final ArrayList<String> products, final IPwrdSdkAPICallback.IPwrdGetProductsCallback callback) {
        if (RepeatGuard.isRapidCall()) {
            return;
        }
        GWSdkPlatform.getInstance().getPurchaseProducts(gameActivity, products, new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQueryFailure() {
                callback.onQueryFail();
            }

            @Override
            public void onQuerySuccess(List<SkuDetails> skuDetailsList) {
                callback.onQuerySuccess(skuDetailsList);
            }
        });
    }

    /**
     * Only records the locale as a language tag in AppPrefs and tracks the change. Nothing in this
     * method applies the locale itself.
     */
    static void setLanguage(Context context, Locale languageEnum) {
        AppPrefs.setGameSetLanguage(context, LanguageUtils.getLanguageTag(languageEnum));
        SdkTracker.trackSetLanguage(context);
    }

    static void trackEvent(String eventName, HashMap<String, Object> params) {
        SdkTracker.reportEvent(eventName, params);
    }

    /**
     * Returns a clone reshaped for the game, or null when nobody is logged in or cloning fails. A
     * guest becomes type "ge" with a name made of the localized guest label, a space and the uid;
     * for uid 1001 that is the label followed by " 1001". The two third-party types become "third"
     * with thirdType "fb" or "google". Any other type keeps its numeric string.
     */
    static UserInfo getUserInfo(Context context) {
        SdkTracker.trackGetUserInfo(context);
        UserInfo userInfo = PlatformState.getInstance().getUserInfo();
        if (userInfo == null) {
            return null;
        }
        UserInfo userCopy = null;
        try {
            userCopy = (UserInfo) userInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            FileLogger.error("---CorePlatform---getUserInfo cloneNotSupportedException : " + e.getMessage());
        }
        if (userCopy == null) {
            return null;
        }
        // Stored types are the decimal strings written by PlatformState.setLoginInfo, so each
        // comparison uses String.valueOf on the LoginTypes constant.
        if (String.valueOf(LoginTypes.GUEST).equals(userCopy.getType())) {
            userCopy.setType("ge");
            userCopy.setName(String.format("%s %s",
                    ResourceLookup.getString(LanguageUtils.applyLocale(context, LanguageUtils.getAppLocale(context)), "global_lib_guest"),
                    userCopy.getUid()));
        } else if (String.valueOf(LoginTypes.FACEBOOK).equals(userCopy.getType())) {
            userCopy.setType("third");
            userCopy.setThirdType("fb");
        } else if (String.valueOf(LoginTypes.GOOGLE).equals(userCopy.getType())) {
            userCopy.setType("third");
            userCopy.setThirdType("google");
        }
        // Null thirdType, avatar and name are turned into empty strings, so the game never
        // receives null for these three fields.
        userCopy.setThirdType(userCopy.getThirdType() == null ? "" : userCopy.getThirdType());
        userCopy.setAvatar(userCopy.getAvatar() == null ? "" : userCopy.getAvatar());
        userCopy.setName(userCopy.getName() == null ? "" : userCopy.getName());
        return userCopy;
    }

    /**
     * Nothing in this class turns verbose logging back off.
     */
    static void enableLog() {
        FileLogger.setVerbose(true);
    }

    static void trackRoleLogin(Context context, String roleId, String serverId, String vipLv, String level) {
        if (getCurrentUser() == null) {
            FileLogger.error("---CorePlatform---must call after login");
            return;
        }
        SdkTracker.trackLoginFlow(context, getCurrentUser().getUid(), roleId, serverId, vipLv, level);
    }

    /**
     * The keys are fixed. adid and af_id come from values init wrote to AppPrefs, so before init
     * has run they hold whatever AppPrefs returns for unset entries. The capacity of 4 matches the
     * four entries.
     */
    static Map<String, String> getDeviceIds(Context context) {
        Map<String, String> deviceId = new HashMap<>(4);
        deviceId.put("ndid", DeviceInfo2.getDeviceUuid(context));
        deviceId.put("adid", AppPrefs.getAdvertisingId(context));
        deviceId.put("af_id", AppPrefs.getAppsflyerId(context));
        deviceId.put("udid", DeviceInfo2.getDfgaUdid(context));
        return deviceId;
    }

    static void trackRoleUpdate(Context context, String roleId, String serverId, String vipLv, String level) {
        if (getCurrentUser() == null) {
            FileLogger.error("---CorePlatform---must call after login");
            return;
        }
        SdkTracker.trackRoleUpdateFlow(context, getCurrentUser().getUid(), roleId, serverId, vipLv, level);
    }

    /**
     * Flushes pending logs and drops the PlatformState singleton, so the next getInstance starts
     * with no callbacks, no user and initialized false. It then cancels RequestManager work under
     * the key context.toString().
     */
    static void destroy(Context context) {
        FileLogger.flushAsync();
        PlatformState.getInstance().reset();
        RequestManager.getInstance().cancel(context.toString());
    }

    /**
     * The role-logout event needs the current uid, so without a logged-in user it is logged as an
     * error and not sent.
     */
    static void trackRoleLogout(Context context, String roleId, String serverId, String vipLv, String level) {
        if (getCurrentUser() == null) {
            FileLogger.error("---CorePlatform---must call after login");
            return;
        }
        SdkTracker.trackLogoutFlow(context, getCurrentUser().getUid(), roleId, serverId, vipLv, level);
    }

    /**
     * There is no RepeatGuard. When not initialized it returns without any callback. The result is
     * handled entirely by GameGuestLoginObserver.
     */
    static void guestLogin(Context context) {
        SdkTracker.trackGuestLoginByGame(context);
        if (!PlatformState.getInstance().isInitialized()) {
            FileLogger.debug("---CorePlatform---guestLoginByGame must call after sdk init");
            return;
        }
        AccountApi.guestLogin(context, new GameGuestLoginObserver(context));
    }

    /**
     * A null language list is treated as "config not loaded yet" and yields an empty list.
     * Otherwise each string is parsed into a Locale, keeping the order of the list.
     */
    static List<Locale> getLocalLanguages(Context context) {
        SdkTracker.trackGetLocalLanguages(context);
        List<Locale> locales = new ArrayList<>();
        if (PlatformState.getInstance().getLanguages() == null) {
            FileLogger.error("---CorePlatform---getLocalLanguages must call after sdk init");
            return locales;
        }
        List<String> languages = PlatformState.getInstance().getLanguages();
        for (String language : languages) {
            locales.add(LanguageUtils.parseLocale(language));
        }
        return locales;
    }

    /**
     * Opens TitleWebViewFragment inside ActivityLogin with a null third argument. There is no init
     * or login check.
     */
    static void openTerms(Context context) {
        if (RepeatGuard.isRapidCall()) {
            return;
        }
        SdkTracker.trackOpenTermsByGame(context);
        Intent intent = ActivityLogin.createIntent(context, TitleWebViewFragment.class, null);
        context.startActivity(intent);
    }

    static void logout(Context context) {
        if (RepeatGuard.isRapidCall()) {
            return;
        }
        // This sends a logout with the current token and uid; it does nothing when no user is
        // logged in.
        SdkTracker.trackLogout(context);
        UserInfo userInfo = PlatformState.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // The stored user is not cleared by this method. The outcome is left to
        // GameLogoutObserver.
        AccountApi.logout(context, userInfo.getToken(), userInfo.getUid(), new GameLogoutObserver(context));
    }

}
