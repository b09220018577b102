/*
 * Listener contracts through which results are reported back to the caller, one nested interface
 * per operation. Failures with a reason get an int code and a message (login, logout, pay,
 * third-user check, new guest, bind), while the other failure methods take no arguments.
 */
package com.tortatix.pwrdsdk_lib;

import com.android.billingclient.api.SkuDetails;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;

import java.util.List;

public interface IPwrdSdkAPICallback {
    /**
     * Reports the outcome of setup; onInitFail gives no reason.
     */
    public interface IPwrdInitCallback {
        void onInitSuccess();

        void onInitFail();
    }

    public interface IPwrdLoginCallback {
        /**
         * A login reports success with the uid and token. The same pair of arguments is
         * used by the guest and bind callbacks.
         */
        void onLoginSuccess(String uid, String token);

        void onLoginFail(int errCode, String errMsg);

        void onLoginCancel();

        /**
         * Refusing the privacy terms has its own method, apart from failure and cancel.
         */
        void onDisagreePrivacy();
    }

    public interface IPwrdLogoutCallback {
        void onLogoutSuccess();

        void onLogoutFail(int errCode, String errMsg);
    }

    public interface IPwrdPayCallback {
        void onPayCancel();

        void onPaySuccess();

        void onPayFail(int errCode, String errMsg);
    }

    public interface IPwrdPrivacyCallback {
        void onAgree();

        void onDisagree();
    }

    public interface IPwrdOpenUserCenterCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    public interface IPwrdCheckThirdUserCallback {
        /**
         * On success the third-party account comes back as four strings: uid, login type, user
         * name and avatar.
         */
        void onCheckSuccess(String uid,String loginType, String userName, String avatar);

        void onCheckFail(int errCode, String errMsg);

        /**
         * A third outcome apart from success and failure, with no arguments.
         */
        void onCheckIsNull();
    }

    public interface IPwrdNewGuestLoginCallback {
        void onNewGuestSuccess(String uid, String token);

        void onNewGuestFail(int errCode, String errMsg);
    }

    public interface IPwrdThirdBindCallback {
        void onBindSuccess(String uid, String token);

        void onBindFail(int errCode, String errMsg);
    }

    public interface IPwrdGetDeviceTokenCallback {
        /**
         * Success delivers a list of DeviceToken beans, and refused privacy terms have their own
         * method below.
         */
        void onGetSuccess(List<DeviceToken> deviceToken);

        void onGetFail();

        void  onDisagreePrivacy();
    }

    public interface IPwrdGetProductsCallback {

        /**
         * The list holds SkuDetails from the Google Play Billing library.
         */
        void onQuerySuccess(List<SkuDetails> productDetailsList);

        void onQueryFail();
    }

    public interface IOpenAIHelpCallback {

        void onOpenSuccess();

        void onOpenFail();
    }

    public interface IShareCallback {

        void onShareSuccess();

        void onShareFail();

        void onShareCancel();
    }
}
