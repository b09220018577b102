package com.tortatix.permission.newapi;

import java.util.LinkedHashMap;

/**
 * One queued permission request: what to ask for, how to describe it and whom to tell.
 */
class PermissionRequest {
    private final boolean openSettingsOnDeny;
    private final String[] permissions;
    private final LinkedHashMap<String, String> permissionDescriptions;
    private final PermissionUtil.PermissionCallback callback;

    PermissionRequest(boolean openSettingsOnDeny, String[] permissions,
                      LinkedHashMap<String, String> permissionDescriptions,
                      PermissionUtil.PermissionCallback callback) {
        this.openSettingsOnDeny = openSettingsOnDeny;
        this.permissions = permissions;
        this.permissionDescriptions = permissionDescriptions;
        this.callback = callback;
    }

    boolean isOpenSettingsOnDeny() {
        return openSettingsOnDeny;
    }

    String[] getPermissions() {
        return permissions;
    }

    LinkedHashMap<String, String> getPermissionDescriptions() {
        return permissionDescriptions;
    }

    PermissionUtil.PermissionCallback getCallback() {
        return callback;
    }
}
