/*
 * Takes the result of an order-creation request. On success, it starts the gateway SDK payment for
 * the returned gateway order id and relays the payment outcome to the pay callback held in
 * PlatformState. The constructor stores the app, server, role and product ids. The nested payment
 * callback later sends them to AccountApi.confirmOrder, together with the purchase token and the
 * user's uid and token. An order failure, a payment failure or a cancel each reach the same pay
 * callback, while confirmOrder's own result is only logged.
 */
package com.tortatix.pwrdsdk_lib.api.net;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.api.AccountApi;
import com.tortatix.pwrdsdk_lib.api.net.callback.DataObserver;
import com.tortatix.pwrdsdk_lib.api.net.callback.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;

@SuppressWarnings("WeakerAccess")
public class CreateOrderGameObserver extends GameObserver<ConfirmOrderBean> {

    /**
     * Prefix for each log line written by this observer and by its nested callbacks.
     */
    public final String tag = "--CreateOrderGameObserver--";

    private String appId;
    private String serverId;
    private String roleId;
    private String productId;


    public CreateOrderGameObserver(Context context, String appId, String serverId, String roleId, String productId) {
        super(context);
        this.appId = appId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.productId = productId;
    }


    /**
     * Order creation failed, so no payment is started. The error is logged and passed unchanged to
     * the pay callback when one is registered.
     */
    @Override
    protected void onFailure(int code, String errorMsg) {
        FileLogger.error(tag + "error" + "\t" + "code:" + code + "\t" + "errorMsg:" + errorMsg);
        if (PlatformState.getInstance().getPayCallback() != null) {
            PlatformState.getInstance().getPayCallback().onPayFail(code, errorMsg);
        }
    }

    @Override
    protected void onSuccess(ConfirmOrderBean data) {
        FileLogger.debug(tag + "下单成功" + "GateWayOrderId=" + data.getGatewayOrderId());
        // The gateway order id is the only field of the response used to start payment.
        doPay(data.getGatewayOrderId());
    }


    /**
     * Starts the gateway payment for the signed-in user. If PlatformState holds no user, the
     * method returns without starting payment and without calling any pay callback.
     */
    private void doPay(String gatewayOrderId) {
        // Declared final so the anonymous payment callback can read the uid and token after
        // payment completes.
        final UserInfo userInfo = PlatformState.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        GWSdkPlatform.getInstance().doSdkPay(context, appId, userInfo.getUid(), gatewayOrderId, new
                IGWSdkAPICallback.ISdkPayCallback() {
            @Override
            public void onPaySuccess(String token) {
                // The game is told of success before the order is confirmed with the server, so a
                // later confirmOrder failure is only logged and never reported to it.
                if (PlatformState.getInstance().getPayCallback() != null) {
                    PlatformState.getInstance().getPayCallback().onPaySuccess();
                }
                FileLogger.debug(tag + "支付成功" + token);
                // Confirms the purchase with the token from the payment SDK plus the ids captured
                // in the constructor and the user's login token.
                AccountApi.confirmOrder(context, userInfo.getUid(), serverId, roleId, productId, token,
                        userInfo.getToken(), new DataObserver<Object>(context) {
                            @Override
                            protected String getTag() {
                                return context.toString();
                            }

                            @Override
                            protected void onSuccess(Object response) {

                            }

                            @Override
                            protected void onFailure(int code, String error) {
                                FileLogger.error(tag + "confirmOrder--" + "\t" + "code:" + code + "\t" +
                                        "errorMsg:" + error);

                            }
                        });
            }

            @Override
            public void onPayFailure() {
                if (PlatformState.getInstance().getPayCallback() != null) {
                    // The payment SDK's failure carries no code or message, so the fixed code 401
                    // and a fixed message are reported instead.
                    PlatformState.getInstance().getPayCallback().onPayFail(401, "error related to Google Play");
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
