/*
 * Wraps each account and order endpoint as a static method that names its path, packs its
 * arguments into a body map through params, and picks the reply model. post then adds the device
 * header, issues the request through RequestManager and subscribes the caller's observer, which
 * alone receives the result or the error. No state is kept between calls.
 */
package com.tortatix.pwrdsdk_lib.api;

import android.content.Context;

import com.tortatix.pwrdsdk_base.net.RequestManager;
import com.tortatix.pwrdsdk_base.net.observer.BaseObserver;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceList;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.bean.Header;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The account server's API. Each call posts a JSON body with the device Header JSON in the
 * "header" HTTP header, and the reply, a StandardBaseResult, goes to the observer given.
 */
public class AccountApi {

    public static void initConfig(Context context, BaseObserver observer) {
        // Empty body, so the only request data is the device header.
        post(context, "/account/initConfig", params(), GetConfigBean.class, observer);
    }

    public static void getPrivacyState(Context context, BaseObserver observer) {
        post(context, "/account/privacyState", params(), PrivacyStateBean.class, observer);
    }

    /**
     * agree is 1 for agreed, 0 for refused.
     */
    public static void notifyPrivacyRead(Context context, int agree, BaseObserver observer) {
        // Object.class here, and in logout, deleteToken and deleteDevice, because no typed reply
        // model is used.
        post(context, "/account/privacyRead", params("agree", agree), Object.class, observer);
    }

    public static void guestLogin(Context context, BaseObserver observer) {
        // Unlike newGuest, it sends no token or uid.
        post(context, "/account/guestLogin", params(), LoginBean.class, observer);
    }

    public static void newGuest(Context context, String token, String uid, BaseObserver observer) {
        // Same token and uid body as tokenLogin and logout; only the path differs.
        post(context, "/account/newGuest", params("token", token, "uid", uid), LoginBean.class, observer);
    }

    public static void tokenLogin(Context context, String token, String uid, BaseObserver observer) {
        post(context, "/account/tokenLogin", params("token", token, "uid", uid), LoginBean.class, observer);
    }

    public static void thirdLogin(Context context, String thirdId, String thirdToken, String username, String avatar,
                                  int loginType, BaseObserver observer) {
        // loginType is autoboxed to Integer in the body map, and a null name or avatar is kept in
        // the map as a null value.
        post(context, "/account/thirdLogin", params("thirdId", thirdId, "thirdToken", thirdToken, "username", username,
                "avatar", avatar, "loginType", loginType), LoginBean.class, observer);
    }

    public static void bindThird(Context context, String uid, String token, String thirdId, String thirdToken,
                                 int loginType, String username, String avatar, BaseObserver observer) {
        // The order of keys in the call does not matter, because the body is a HashMap with no
        // order.
        post(context, "/account/bindThird", params("uid", uid, "token", token, "thirdId", thirdId, "thirdToken", thirdToken,
                "loginType", loginType, "username", username, "avatar", avatar), LoginBean.class, observer);
    }

    public static void checkThirdUser(Context context, int loginType, String thirdId, String thirdToken, String username,
                                      String avatar, String token, BaseObserver observer) {
        post(context, "/account/checkThirdUser", params("loginType", loginType, "thirdId", thirdId, "thirdToken", thirdToken,
                "username", username, "avatar", avatar, "token", token), LoginBean.class, observer);
    }

    public static void logout(Context context, String token, String uid, BaseObserver observer) {
        post(context, "/account/logout", params("token", token, "uid", uid), Object.class, observer);
    }

    public static void deleteToken(Context context, String token, String uid, BaseObserver observer) {
        // Same body as logout; the path is the only difference.
        post(context, "/account/deleteToken", params("token", token, "uid", uid), Object.class, observer);
    }

    public static void getDevices(Context context, String uid, String token, BaseObserver observer) {
        post(context, "/account/devices", params("uid", uid, "token", token), DeviceList.class, observer);
    }

    public static void deleteDevice(Context context, String token, String ndid, String uid, BaseObserver observer) {
        post(context, "/account/deleteDevice", params("token", token, "ndid", ndid, "uid", uid), Object.class, observer);
    }

    public static void createOrder(Context context, String uid, String serverId, String roleId, String roleName,
                                   String serialNumber, String price, String currency, String productId,
                                   String productName, String token, String callbackUrl, BaseObserver observer) {
        // Every order field, price included, is sent as a string, so no number formatting happens
        // here.
        post(context, "/order/create", params("uid", uid, "serverId", serverId, "roleId", roleId, "roleName", roleName,
                "serialNumber", serialNumber, "price", price, "currency", currency, "productId", productId,
                "productName", productName, "token", token, "callbackUrl", callbackUrl), ConfirmOrderBean.class, observer);
    }

    /**
     * payToken is the token the gateway gave for the payment; token is the user's session token.
     */
    public static void confirmOrder(Context context, String uid, String serverId, String roleId, String productId,
                                    String payToken, String token, BaseObserver observer) {
        // Replies with the same ConfirmOrderBean model as create.
        post(context, "/order/confirm", params("uid", uid, "serverId", serverId, "roleId", roleId, "productId", productId,
                "payToken", payToken, "token", token), ConfirmOrderBean.class, observer);
    }

    /**
     * Reads the varargs as key and value pairs: params("uid", u, "token", t) yields {uid=u,
     * token=t}. An odd count throws ArrayIndexOutOfBoundsException at the last key, a non-String
     * key throws ClassCastException, and a repeated key keeps its later value.
     */
    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * The raw BaseObserver is subscribed to a typed observable, which is why the unchecked warning
     * is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static void post(Context context, String path, Map<String, Object> body, Type resultType, BaseObserver observer) {
        Map<String, String> headers = new HashMap<>();
        // The header JSON is rebuilt from the context on every call, so a change in device data
        // shows in the next request.
        headers.put("header", Header.getHeaderJson(context));
        // resultType is handed on for parsing the reply's data.
        RequestManager.getInstance().post(path, headers, body, resultType).subscribe(observer);
    }
}
