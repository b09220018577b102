package com.tortatix.permission.newapi;

import java.util.LinkedHashMap;

/**
 * One queued permission request: its three prompts, the permissions with their descriptions and whom to tell.
 */
class PermissionRequest {
    private final boolean openSettingsOnDeny;
    private final String[] tips;
    private final LinkedHashMap<String, String> permissionDescriptions;
    private final PermissionUtil.PermissionCallback callback;

    PermissionRequest(boolean openSettingsOnDeny, String[] tips,
                      LinkedHashMap<String, String> permissionDescriptions,
                      PermissionUtil.PermissionCallback callback) {
        this.openSettingsOnDeny = openSettingsOnDeny;
        this.tips = tips;
        this.permissionDescriptions = permissionDescriptions;
        this.callback = callback;
    }

    boolean isOpenSettingsOnDeny() {
        return openSettingsOnDeny;
    }

    String[] getTips() {
        return tips;
    }

    LinkedHashMap<String, String> getPermissionDescriptions() {
        return permissionDescriptions;
    }

    PermissionUtil.PermissionCallback getCallback() {
        return callback;
    }
}
