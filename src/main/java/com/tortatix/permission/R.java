package com.tortatix.permission;

public final class R {

    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_permission_support = 2131427370;
    }

    public static final class string {
        private string() {
        }

        // 确定
        public static final int perm_confirm = 2131558584;
        // 重试
        public static final int perm_retry = 2131558585;
        // 取消
        public static final int perm_cancel = 2131558583;
        // 前往设置
        public static final int perm_setting = 2131558586;
        // 提示
        public static final int perm_warn = 2131558587;
    }
}
