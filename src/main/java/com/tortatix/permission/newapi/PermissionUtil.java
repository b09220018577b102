/*
 * Queues permission requests and runs them one at a time. requestPermission adds a request and,
 * unless a run is already active, calls processNext, which launches PermissionSupportActivity from
 * the remembered activity. That activity takes the head of the queue. Each handler calls
 * processNext again once it reports, until an empty queue resets the state.
 */
package com.tortatix.permission.newapi;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PermissionUtil {
    /**
     * Polled by PermissionSupportActivity; processNext only checks whether it is empty.
     */
    static Queue<PermissionRequest> pendingRequests = new LinkedList<>();
    static Activity currentActivity;
    static boolean requesting;

    private PermissionUtil() {

    }

    /**
     * 动态申请权限工具方法
     *
     * @param activity
     * @param openSettingsOnDeny      当权限被永久拒绝时，是否询问打开设置
     * @param tips                    弹出提示（包含请求前、重试、永久拒绝提示语句）
     * @param permissionDescriptions  权限对应描述
     * @param permissionResultHandler 权限请求结果回调
     */
    public static void requestPermission(
            Activity activity,
            boolean openSettingsOnDeny,
            String[] tips,
            LinkedHashMap<String, String> permissionDescriptions,
            PermissionCallback permissionResultHandler) {

        PermissionRequest request = new PermissionRequest(openSettingsOnDeny, tips, permissionDescriptions, permissionResultHandler);
        pendingRequests.add(request);
        // The latest caller replaces the stored activity, so later launches start from it.
        currentActivity = activity;
        if (!requesting) {
            // The flag is set after processNext, which always launches here because the queue was
            // just made non-empty.
            processNext();
            requesting = true;
        }
    }

    /**
     * 队列中仍有请求时启动处理页面，否则重置状态
     */
    static void processNext() {
        if (!pendingRequests.isEmpty()) {
            currentActivity.startActivity(new Intent(currentActivity, PermissionSupportActivity.class));
            currentActivity.overridePendingTransition(0, 0);
        } else {
            // Dropping the activity reference and clearing the flag lets the next
            // requestPermission call start a new run.
            currentActivity = null;
            requesting = false;
        }
    }

    /**
     * The lists passed in are the handler's own working lists.
     */
    public interface PermissionCallback {
        /**
         * 权限请求结果处理回调
         *
         * @param granted                   授权列表
         * @param denied                    拒绝列表
         * @param permanentlyDeniedPermissions 永久拒绝列表
         */
        public void onPermissionResult(List<String> granted,
                                       List<String> denied,
                                       List<String> permanentlyDeniedPermissions);
    }
}
