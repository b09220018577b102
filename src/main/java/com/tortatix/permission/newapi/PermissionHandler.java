/*
 * Runs one runtime-permission request inside the host activity and reports the outcome through a
 * PermissionCallback. initRequest must be called first: it resets three lists and sorts every
 * permission key into granted or denied. It then either reports at once or shows a tip dialog
 * whose button asks the system. The host forwards the system reply to handlePermissionResult,
 * which moves entries into granted or permanently denied and then shows a retry dialog, shows a
 * permanently-denied dialog or reports. A return from app settings comes back through
 * handleActivityResult. Each path that reports also calls PermissionUtil.processNext and finishes
 * the activity, so the next queued request can start.
 */
package com.tortatix.permission.newapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PermissionHandler {
    /**
     * Request code for the settings screen. handleActivityResult acts only on a result that
     * carries this code.
     */
    private final int settingsRequestCode = 0X11101;
    private Activity activity;
    private int requestCode;
    /**
     * When true, the permanently-denied dialog offers a button that opens app settings; when
     * false, it only reports.
     */
    private boolean openSettingsOnDeny;

    /**
     * Shared by every dialog and handler below and created fresh by initRequest. These same list
     * objects are passed to the callback.
     */
    private List<String> grantedPermissions;
    private List<String> deniedPermissions;
    private List<String> permanentlyDeniedPermissions;

    private String[] tips;
    /**
     * Keys are the permissions to request, in insertion order. Values are the text shown in bold
     * in the dialogs.
     */
    private LinkedHashMap<String, String> permissionDescriptions;
    private PermissionUtil.PermissionCallback callback;

    public PermissionHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks against this process's pid and uid, so the answer is whether the app itself holds the
     * permission.
     */
    private int checkRuntimePermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * Looks up a resource by name in the activity's package at runtime. An unknown name gives 0,
     * and getString on 0 throws Resources.NotFoundException.
     */
    private int getResourceId(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    private String getStringResource(String name) {
        return activity.getResources().getString(getResourceId(name, "string"));
    }

    private void openAppSettings() {
        // The result comes back to handleActivityResult under settingsRequestCode. The settings
        // screen's result code is not used there.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
        activity.startActivityForResult(intent, settingsRequestCode);
    }

    /**
     * 请求被拒绝且未被永久拒绝的权限
     *
     * @param activity
     * @param permissions
     */
    private void requestDeniedPermissions(Activity activity, List<String> permissions) {
        // Sends the request with the stored requestCode so that handlePermissionResult accepts the
        // reply.
        String[] deniedPermArray = permissions.toArray(new String[permissions.size()]);
        requestRuntimePermissions(activity, deniedPermArray, requestCode);
    }

    /**
     * 动态权限请求方法
     *
     * @param activity
     * @param permissions
     * @param requestCode
     */
    private void requestRuntimePermissions(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 nothing is requested. checkPermissions already reports every permission as
        // granted on those versions, so this path is not reached there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 首次请求权限时，告知请求权限说明
     *
     * @param context
     */
    private void showFirstTipsDialog(Context context) {
        // The message is tips[0], a colon and the bold description of each denied permission. With
        // tips[0] "Need" and one denied permission described as "Camera", it reads "Need:
        // <b>Camera</b> ". A permission with no map entry appears as null.
        StringBuilder tipsStr = new StringBuilder(tips[0] + ":");
        for (int i = 0; i < deniedPermissions.size(); i++) {
            tipsStr.append(" <b>").append(permissionDescriptions.get(deniedPermissions.get(i))).append("</b> ");
        }
        Log.d("PermissionInternal", "First Tips:\n" + tipsStr);
        // The dialog is not cancelable, so the only way forward is the confirm button, which
        // triggers the system request.
        new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage(Html.fromHtml(tipsStr.toString()))
                .setCancelable(false)
                .setPositiveButton(getStringResource("perm_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDeniedPermissions(activity, deniedPermissions);
                    }
                })
                .create()
                .show();
    }

    /**
     * 被永久拒绝时重引导至设置
     *
     * @param context
     * @param permanentlyDeniedPermissions
     */
    private void showPermanentlyDeniedDialog(Context context, List<String> permanentlyDeniedPermissions) {
        // Built like the first tips message, but from tips[2] and the permanently denied
        // permissions.
        StringBuilder tipsStr = new StringBuilder(tips[2] + ":");
        for (int i = 0; i < permanentlyDeniedPermissions.size(); i++) {
            tipsStr.append(" <b>").append(permissionDescriptions.get(permanentlyDeniedPermissions.get(i))).append("</b> ");
        }
        Log.d("PermissionInternal", "PermanentlyDenied Tips:\n" + tipsStr);
        // With the settings option, the lists stay open until the app returns from settings;
        // cancel reports them as they stand.
        if (openSettingsOnDeny) {
            new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(getStringResource("perm_warn"))
                    .setCancelable(false)
                    .setMessage(Html.fromHtml(tipsStr.toString()))
                    .setPositiveButton(getStringResource("perm_setting"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppSettings();
                        }
                    })
                    .setNegativeButton(getStringResource("perm_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Inside this listener the parameter shadows the field, so the field
                            // is named explicitly. Every caller passes the field itself, so both
                            // names refer to the same list.
                            callback.onPermissionResult(grantedPermissions, deniedPermissions, PermissionHandler.this.permanentlyDeniedPermissions);
                            PermissionUtil.processNext();
                            activity.finish();
                        }
                    })
                    .create()
                    .show();
        } else {
            new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(getStringResource("perm_warn"))
                    .setCancelable(false)
                    .setMessage(Html.fromHtml(tipsStr.toString()))
                    .setPositiveButton(getStringResource("perm_confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the parameter, which every caller in this class passes as the
                            // field, so it is the same list as the one reported in the settings
                            // branch.
                            callback.onPermissionResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
                            PermissionUtil.processNext();
                            activity.finish();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * 是否永久拒绝
     *
     * @param activity
     * @param permission
     * @return
     */
    private boolean isPermanentlyDenied(Activity activity, String permission) {
        // After the user denies a permission, a false rationale result marks it as one the system
        // will no longer prompt for. handlePermissionResult calls this only for permissions that
        // were just denied.
        return !shouldShowRationale(activity, permission);
    }


    /**
     * 检测权限
     *
     * @param context
     * @param permissionsDescription 所有权限
     * @return
     */
    private boolean checkPermissions(Context context, LinkedHashMap<String, String> permissionsDescription) {
        // Keys are taken in the map's insertion order, which sets the order of the lists and of
        // the dialog text.
        List<String> allPermissions = new ArrayList<>();
        for (Map.Entry<String, String> entry : permissionsDescription.entrySet()) {
            allPermissions.add(entry.getKey());
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.d("PermissionInternal", "hasPermissions: API version < M, returning true by default");
            // 低版本不支持,直接返回授权成功
            grantedPermissions.addAll(allPermissions);
            return true;
        }

        // An empty map leaves every list empty and returns true, so initRequest reports at once.
        for (String permission : allPermissions) {
            boolean hasPermission = (checkRuntimePermission(context, permission) == PackageManager.PERMISSION_GRANTED);
            Log.d("PermissionInternal", "权限 " + permission + (hasPermission ? "已授权" : "无权限"));
            if (hasPermission) {
                // The contains checks keep each list free of duplicates.
                if (!grantedPermissions.contains(permission)) {
                    grantedPermissions.add(permission);
                }
            } else {
                if (!deniedPermissions.contains(permission)) {
                    deniedPermissions.add(permission);
                }
            }
        }
        // 无被拒绝的权限即表示所有权限均已授权
        return deniedPermissions.size() == 0;
    }

    /**
     * 拒绝或被永久拒绝时重询
     *
     * @param context
     */
    private void showRetryDialog(Context context) {
        // The message is tips[1], followed by the denied descriptions and then the permanently
        // denied ones.
        StringBuilder tipsStr = new StringBuilder(tips[1] + ":");
        for (int i = 0; i < deniedPermissions.size(); i++) {
            tipsStr.append(" <b>").append(permissionDescriptions.get(deniedPermissions.get(i))).append("</b> ");
        }
        for (int i = 0; i < permanentlyDeniedPermissions.size(); i++) {
            tipsStr.append(" <b>").append(permissionDescriptions.get(permanentlyDeniedPermissions.get(i))).append("</b> ");
        }
        Log.d("PermissionInternal", "Retry Tips:\n" + tipsStr);

        new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage(Html.fromHtml(tipsStr.toString()))
                .setCancelable(false)
                .setPositiveButton(getStringResource("perm_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry asks again only for the still-denied permissions. Permanently
                        // denied ones stay in their list until settings or cancel.
                        requestDeniedPermissions(activity, deniedPermissions);
                    }
                })
                .setNegativeButton(getStringResource("perm_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPermissionResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
                        PermissionUtil.processNext();
                        activity.finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * see {@link Activity#shouldShowRequestPermissionRationale(String)}，仅 API 23 及以上有效
     *
     * @param activity
     * @param permission
     * @return 是否应向用户说明请求该权限的理由，API 23 以下返回false
     */
    private boolean shouldShowRationale(Activity activity, String permission) {
        //对于M之下的版本，统一返回false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    /**
     * @param requestCode requestCode
     * @param resultCode  会话结果码
     * @param data        数据
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored.
        if (requestCode == settingsRequestCode) {
            boolean hasDeniedPermissions = false;
            // Each permanently denied permission is checked again. Granted ones move to
            // grantedPermissions through iterator.remove, which avoids a
            // ConcurrentModificationException during the loop.
            for (Iterator<String> iterator = permanentlyDeniedPermissions.iterator(); iterator.hasNext(); ) {
                String permission = iterator.next();
                boolean granted = checkRuntimePermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    grantedPermissions.add(permission);
                    iterator.remove();
                } else {
                    hasDeniedPermissions = true;
                }
            }

            if (hasDeniedPermissions) {
                // Shows the dialog again with only what is still missing, so the settings round
                // trip repeats until all are granted or the user cancels.
                showPermanentlyDeniedDialog(activity, permanentlyDeniedPermissions);
            } else {
                callback.onPermissionResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
                PermissionUtil.processNext();
                activity.finish();
            }
        }
    }

    /**
     * The tips array goes on to initRequest, so it must hold exactly three strings.
     */
    public void startRequest(int requestCode,
                             boolean openSettingsOnDeny,
                             String[] tips,
                             LinkedHashMap<String, String> permissionDescriptions,
                             PermissionUtil.PermissionCallback permissionResultHandler) {
        this.openSettingsOnDeny = openSettingsOnDeny;
        initRequest(requestCode, tips, permissionDescriptions, permissionResultHandler);
    }

    /**
     * 动态申请权限工具方法
     *
     * @param requestCode             来自调用方的请求码（异步处理）
     * @param tips                    弹出提示（包含请求前、重试、永久拒绝提示语句）
     * @param permissionDescriptions  权限对应说明语句
     * @param permissionResultHandler 权限请求结果回调
     */
    public void initRequest(int requestCode,
                            String[] tips,
                            LinkedHashMap<String, String> permissionDescriptions,
                            PermissionUtil.PermissionCallback permissionResultHandler) {
        // tips[0], tips[1] and tips[2] feed the first, retry and permanently-denied dialogs, so
        // any other length is rejected before any state is touched.
        if (tips.length != 3) {
            throw new IllegalArgumentException("参数错误：传入的解释语句字符串数组长度应为3，分别对应第一次提示、重试提示和永久拒绝提示");
        }
        this.requestCode = requestCode;
        this.tips = tips;
        this.callback = permissionResultHandler;
        this.permissionDescriptions = permissionDescriptions;
        // New lists on every call, so a handler reused for another request starts empty.
        grantedPermissions = new ArrayList<>();
        deniedPermissions = new ArrayList<>();
        permanentlyDeniedPermissions = new ArrayList<>();
        // When nothing is denied, the result is reported without any dialog and the host activity
        // finishes.
        if (checkPermissions(activity, this.permissionDescriptions)) {
            callback.onPermissionResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
            PermissionUtil.processNext();
            activity.finish();
        } else {
            showFirstTipsDialog(activity);
        }
    }

    /**
     * 动态权限申请回调处理
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Replies that carry any other request code are ignored.
        if (requestCode != this.requestCode) {
            return;
        }
        // permissions and grantResults are read in pairs by index.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // A grant counts only for a permission still marked denied and not yet granted.
                // Anything else is logged and left where it is.
                if (!grantedPermissions.contains(permission) && deniedPermissions.contains(permission)) {
                    grantedPermissions.add(permission);
                } else {
                    Log.e("PermissionInternal", "onRequestPermissionsResult:::ERROR");
                    continue;
                }
            } else {
                // A denial is skipped, leaving the permission in deniedPermissions, in three
                // cases: the system may still prompt for it, it is already marked permanent, or it
                // was not in the denied list. Only a fresh denial with no further prompt moves to
                // permanentlyDeniedPermissions.
                if (!isPermanentlyDenied(activity, permission)
                        || permanentlyDeniedPermissions.contains(permission)
                        || !deniedPermissions.contains(permission)) {
                    continue;
                }
                Log.d("PermissionInternal", "永久拒绝：" + permission);
                permanentlyDeniedPermissions.add(permission);
            }
            // Reached only for a new grant or a new permanent denial, and either one removes the
            // permission from the denied list.
            deniedPermissions.remove(permission);
        }
        // Example: denied holds CAMERA and LOCATION. The user grants CAMERA and denies LOCATION
        // with no further prompt. CAMERA moves to granted and LOCATION to permanent, denied is
        // empty, and the permanently-denied dialog follows.
        if (deniedPermissions.size() != 0) {
            showRetryDialog(activity);
            return;
        }
        if (permanentlyDeniedPermissions.size() != 0) {
            showPermanentlyDeniedDialog(activity, permanentlyDeniedPermissions);
            return;
        }
        // Reaching here means no permission is left in the denied or permanently denied lists.
        if (grantedPermissions.size() != 0) {
            // 全部中的部分或全部已被授权
            callback.onPermissionResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
            PermissionUtil.processNext();
            activity.finish();
        }
    }
}
