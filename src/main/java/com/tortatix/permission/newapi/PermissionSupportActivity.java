/*
 * Transparent host activity launched by PermissionUtil.processNext. onCreate takes the next queued
 * request and hands it to a new PermissionHandler. The two result callbacks forward system replies
 * to that handler, which finishes this activity once the request is reported.
 */
package com.tortatix.permission.newapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class PermissionSupportActivity extends Activity {
    private View contentView;
    private PermissionHandler permissionHandler;

    /**
     * Passed to the handler, which drops any permission reply carrying another code.
     */
    private final int requestCode = 0X11102;

    private int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    private int getResourceId(Context context, String name, String type) {
        // Resolves the resource by name in the app's own package rather than through a generated R
        // constant.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private void resetBackground() {
        // Transparent, so the activity beneath stays visible behind the dialogs.
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void setBackgroundColor(int color) {
        if (contentView != null) {
            contentView.setBackgroundColor(color);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionHandler != null) {
            permissionHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(this).inflate(getLayoutId(this, "activity_permission_support"), null);
        setContentView(contentView);
        resetBackground();

        // poll removes the head of the queue, so each launch consumes one request.
        PermissionRequest permissionRequest = PermissionUtil.pendingRequests.poll();
        if (permissionRequest == null
                || permissionRequest.getTips() == null
                || permissionRequest.getPermissionDescriptions() == null
                || permissionRequest.getCallback() == null) {
            // An empty queue or an incomplete request ends here. Clearing requesting lets the next
            // requestPermission call start processing again, even if more requests are still
            // queued.
            finish();
            PermissionUtil.requesting = false;
            return;
        }

        permissionHandler = new PermissionHandler(this);
        permissionHandler.startRequest(requestCode,
                permissionRequest.isOpenSettingsOnDeny(),
                permissionRequest.getTips(),
                permissionRequest.getPermissionDescriptions(),
                permissionRequest.getCallback());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animations keep the transition invisible, matching the launch in processNext.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The handler is null when onCreate ended early, and in that case replies are dropped.
        if (permissionHandler != null) {
            permissionHandler.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }
}
