/*
 * Requests a single Android runtime permission chosen by index into a fixed table and reports a
 * grant to Unity by sending that index to the GameMain object. The index also serves as the
 * request code for both requestPermissions and startActivityForResult, so the host activity must
 * forward onRequestPermissionsResult and onActivityResult here. After a denial where no rationale
 * should be shown, a non-cancelable dialog localized through LanguageUtil offers a button that
 * opens the app's settings page. On return from settings the permission is checked again, and
 * either success is reported or the dialog is shown again.
 */
package com.syvovik.mvpandroidunitylib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

public class PermissionUtil {
    /**
     * The three description arrays run parallel to this one, so an index must name the same
     * permission in all four.
     */
    private static final String[] allPermissions = {Manifest.permission.READ_CALENDAR,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BODY_SENSORS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] permissionDesc_en = {"Calendar", "Camera", "Read Contacts","Location","Record Audio","Read Phone State","Body Sensors","Send SMS","Read External Storage"};
    private static final String[] permissionDesc_cn = {"读取日历或日程", "使用摄像头或相机", "读取联系人","位置信息或定位","录音","访问手机状态","身体传感器","发送短信","读取手机存储"};
    private static final String[] permissionDesc_cntw = {"讀取日曆或日程", "使用攝像頭或相機", "讀取連絡人","位置資訊或定位","錄音","訪問手機狀態","身體感應器","傳送簡訊","讀取手機存儲"};

    public static void RequestPermission(int index){
        AndroidUtil.LogInfo("RequestPermission:" + index);
        // Keeps the index valid both for the table and as a request code.
        if(index < 0 || index >= allPermissions.length)
        {
            AndroidUtil.LogError("RequestPermission param invalid!");
            return;
        }

        // Below API 23 permissions are granted at install time, so success is reported at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            OnPermissionRequestOK(index);
        }
        else {
            if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, allPermissions[index]) != PackageManager.PERMISSION_GRANTED) {
                // Passing the index as the request code lets onRequestPermissionsResult map the
                // answer back to the permission.
                ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{allPermissions[index]}, index);
            }
            else{
                OnPermissionRequestOK(index);
            }
        }
    }

    public static void OnPermissionRequestOK(final int index)
    {
        AndroidUtil.LogInfo("OnPermissionRequestOK:" + index);
        // The message argument is the index as a decimal string, e.g. "1" for CAMERA.
        UnityPlayer.UnitySendMessage("GameMain", "OnPermissionsSuccessCallBack", String.valueOf(index));
    }

    // 弹出dialog提示用户进入APP对应setting界面
    private static AlertDialog.Builder dialogBuilder = null;
    /**
     * Also stores the builder in dialogBuilder, replacing any earlier one, so onActivityResult can
     * find it later.
     */
    private static void showDialogTipUserGoToAppSettting(final int index) {
        try {
            // English is the fallback; only the two Chinese codes switch the array.
            String[] permissionDescs = permissionDesc_en;
            switch (LanguageUtil.GetLanguage()) {
                case LanguageUtil.Language_ChineseSimplified:
                    permissionDescs = permissionDesc_cn;
                    break;
                case LanguageUtil.Language_ChineseTraditional:
                    permissionDescs = permissionDesc_cntw;
                    break;
                default:
                    // do nothing
                    break;
            }

            if (index < 0 || index >= permissionDescs.length) {
                AndroidUtil.LogError("showDialogTipUserGoToAppSettting invalid param: " + index);
                return;
            }
            if (UnityPlayer.currentActivity == null) {
                AndroidUtil.LogError("showDialogTipUserGoToAppSettting UnityPlayer.currentActivity is null!");
                return;
            }

            Activity currentActivity = UnityPlayer.currentActivity;
            String des = permissionDescs[index];
            // For example, English with index 1 gives the title "Camera permissions are not
            // available".
            String title = String.format(LanguageUtil.GetString(1), des);
            String message = String.format(LanguageUtil.GetString(2), des);

            dialogBuilder = new AlertDialog.Builder(currentActivity).setTitle(title);
            dialogBuilder.setMessage(message);
            dialogBuilder.setPositiveButton(LanguageUtil.GetString(3),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToAppSetting(index);
                        }
                    });
            // Not cancelable, so the dialog can only be left through the settings button.
            dialogBuilder.setCancelable(false).show();
        } catch (Exception ex) {
            // Exceptions raised while building or showing the dialog are logged here, not passed
            // back to the caller.
            AndroidUtil.LogError("showDialogTipUserGoToAppSettting ex: " + ex);
        }

    }

    private static void goToAppSetting(int index) {
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Targets the details page of this app's own package.
        Uri uri = Uri.fromParts("package", UnityPlayer.currentActivity.getPackageName(), null);
        intent.setData(uri);
        // Uses the index as the request code so onActivityResult can check the same permission
        // again.
        UnityPlayer.currentActivity.startActivityForResult(intent, index);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result means the request gave no answer, so it is issued again.
        if (grantResults == null || grantResults.length == 0) {
            RequestPermission(requestCode);
        } else {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Only the first entry is read, because RequestPermission asks for one permission
                // at a time.
                boolean showRationale = UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(permissions[0]);
                // False after a denial means the system will not prompt again, so the user is sent
                // to settings; true means asking again.
                if (!showRationale) {
                    showDialogTipUserGoToAppSettting(requestCode);
                } else {
                    RequestPermission(requestCode);
                }
            } else //同意权限
            {
                OnPermissionRequestOK(requestCode);
            }
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes outside the table come from other activity results and are ignored; the
        // unbraced if also governs the nested block.
        if (requestCode >= 0 && requestCode < allPermissions.length) //check only target version == android M or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (dialogBuilder != null) {
                    // Calls show on the stored builder and dismisses the resulting dialog, then
                    // clears the builder.
                    AlertDialog alertDialog = dialogBuilder.show();
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    dialogBuilder = null;
                }
                // If permission is still denied after settings, the dialog is shown again,
                // repeating until it is granted.
                if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, allPermissions[requestCode]) != PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSettting(requestCode);
                } else {
                    OnPermissionRequestOK(requestCode);
                }
            }
    }
}
