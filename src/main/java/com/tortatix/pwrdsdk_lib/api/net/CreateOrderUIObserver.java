/*
 * Handles the order-creation response for the UI path. On success it starts a gateway SDK payment
 * for the returned gateway order id and relays the payment result to the pay callback stored in
 * PlatformState. The stored app, server, role and product ids feed both the payment call and the
 * AccountApi.confirmOrder request sent after a successful payment. The payment flow matches
 * CreateOrderGameObserver's, but this class derives from DataObserver. On an order failure with
 * code -1, it also shows a localized prompt.
 */
package com.tortatix.pwrdsdk_lib.api.net;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_base.util.ToastUtils;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.api.AccountApi;
import com.tortatix.pwrdsdk_lib.api.net.callback.DataObserver;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.common.LanguageUtils;

public class CreateOrderUIObserver extends DataObserver<ConfirmOrderBean> {

    /**
     * Prefix for each log line written by this observer and by its nested callbacks.
     */
    private final String tag = "--CreateOrderUIObserver--";

    private String appId;
    private String serverId;
    private String roleId;
    private String productId;


    public CreateOrderUIObserver(Context context, String appId, String serverId, String roleId, String
            productId) {
        super(context);
        this.appId = appId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.productId = productId;
    }


    /**
     * Logs the failure and shows a toast only for code -1. Every failure code and message is then
     * forwarded to the pay callback when one is set.
     */
    @Override
    protected void onFailure(int code, String errorMsg) {
        FileLogger.error(tag + "error" + "\t" + "code:" + code + "\t" + "errorMsg:" + errorMsg);
        if (code == -1) {
            // The prompt is looked up through a context re-localized to the app locale from
            // LanguageUtils, so the text follows that locale.
            ToastUtils.show(ResourceLookup.getString(LanguageUtils.applyLocale(context, LanguageUtils
                    .getAppLocale(context)), "global_lib_warm_prompt_hint"));
        }
        if (PlatformState.getInstance().getPayCallback() != null) {
            PlatformState.getInstance().getPayCallback().onPayFail(code, errorMsg);
        }
    }

    @Override
    protected void onSuccess(ConfirmOrderBean data) {
        FileLogger.debug(tag + "下单成功" + "GateWayOrderId=" + data.getGatewayOrderId());
        doPay(data.getGatewayOrderId());
    }


    /**
     * Starts the gateway payment for the signed-in user. With no user in PlatformState, it returns
     * silently, and neither payment nor any pay callback happens.
     */
    private void doPay(String gatewayOrderId) {
        // Declared final so the anonymous payment callback can still read the uid and token when
        // payment finishes.
        final UserInfo userInfo = PlatformState.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        GWSdkPlatform.getInstance().doSdkPay(context, appId, userInfo.getUid(), gatewayOrderId,
                new IGWSdkAPICallback.ISdkPayCallback() {
                    @Override
                    public void onPaySuccess(String token) {
                        // Success is reported to the game before the server confirmation, so the
                        // confirmation outcome cannot change what the game was told.
                        if (PlatformState.getInstance().getPayCallback() != null) {
                            PlatformState.getInstance().getPayCallback().onPaySuccess();
                        }
                        FileLogger.debug(tag + "支付成功" + token);
                        // Sends the purchase token from the payment SDK with the ids captured in
                        // the constructor and the user's login token.
                        AccountApi.confirmOrder(context, userInfo.getUid(), serverId,
                                roleId, productId, token,
                                userInfo.getToken(), new DataObserver<Object>(context) {
                                    @Override
                                    protected String getTag() {
                                        return context.toString();
                                    }

                                    @Override
                                    protected void onSuccess(Object response) {

                                    }

                                    // A failed confirmation is only logged, because the game has
                                    // already received onPaySuccess.
                                    @Override
                                    protected void onFailure(int code, String error) {
                                        FileLogger.error(tag + "confirmOrder--" + "\t" + "code:" + code
                                                + "\t" + "errorMsg:" + error);
                                    }
                                });
                    }

                    @Override
                    public void onPayFailure() {
                        if (PlatformState.getInstance().getPayCallback() != null) {
                            // The SDK's failure callback has no code or message, so the fixed code
                            // 401 and a fixed message are reported.
                            PlatformState.getInstance().getPayCallback().onPayFail(401,
                                    "error related to Google Play");
                        }
                        FileLogger.error(tag + "支付失败");
                    }

                    @Override
                    public void onPayCancel() {
                        if (PlatformState.getInstance().getPayCallback() != null) {
                            PlatformState.getInstance().getPayCallback().onPayCancel();
                        }
                        FileLogger.debug(tag + "支付取消");
                    }
                });
    }

    @Override
    protected String getTag() {
        return context.toString();
    }
}
