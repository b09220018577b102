package com.tortatix.pwrdsdk_ad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Platform switches live in static state, so every recorder in the process shares one enabled set.
 */
public class AdConstant {


    /**
     * 广告平台标示位:各平台的类型值(质数)相乘,目前支持af(5)、fb(2)、ge(3)。
     */
    private static int enabledMask = 1;


    /**
     * 广告平台类型: 2 facebook, 3 firebase, 5 appsflyer
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADType {
    }

    /**
     * 给事件名加上第三方平台前缀
     * (第三方: appsflyer:af_ ,facebook:fb_ firebase:ge_)
     *
     * @param eventName e.g."Start_Game"
     * @param type      5:appsflyer, 2:facebook, 3:firebase
     * @return prefix + "Start_Game" . e.g.:af_Start_Game,未知类型返回null
     */
    public static String withPrefix(String eventName, @ADType int type) {
        // A prefix is chosen per platform so the same event name stays distinct in each backend.
        String prefix;
        switch (type) {
            case 5:
                prefix = "af_";
                break;
            case 2:
                prefix = "fb_";
                break;
            case 3:
                prefix = "ge_";
                break;
            default:
                return null;
        }
        return prefix + eventName;
    }

    /**
     * 开启某个平台,之后事件会上报到对应平台
     *
     * @param type 平台类型值
     */
    public static void enable(@ADType int type) {
        // Enabling the same type twice squares its factor, e.g. 2*2=4; isEnabled still holds
        // because 4 % 2 == 0.
        enabledMask *= type;
    }

    /**
     * 判断某个功能点是否开启
     *
     * @param type 平台类型值
     * @return 是否开启
     */
    public static boolean isEnabled(@ADType int type) {
        // Works because 2, 3 and 5 are primes: mask 10 (fb*af) gives 10 % 3 != 0, so firebase is
        // off.
        return enabledMask % type == 0;
    }


}
