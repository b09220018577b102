package com.tortatix.pwrdsdk_lib.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.tortatix.pwrdsdk_base.ui.BaseActivity;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.common.AppPrefs;
import com.tortatix.pwrdsdk_lib.common.LanguageUtils;

import java.util.Locale;

/**
 * @Description: 多语言处理, Activity多语言基类，处理语言切换时的 UI 刷新
 */
public abstract class BaseLanguageActivity extends BaseActivity {
    /**
     * 处理语言切换
     *
     * @param base 上下文
     */
    @Override
    protected void attachBaseContext(Context base) {
        Locale currentLocale = LanguageUtils.getAppLocale(base);
        // Locale is fixed before the base context is attached, so resources loaded later in this
        // activity use the app language rather than the system one.
        FileLogger.debug("---BaseLanguageActivity---currentLocale : " + currentLocale.getLanguage());
        FileLogger.debug("---BaseLanguageActivity---currentLocale : " + currentLocale.getCountry());
        super.attachBaseContext(LanguageUtils.applyLocale(base, currentLocale));
    }

    /**
     * 处理字号切换
     *
     * @return resource
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // 固定字号缩放为1.0,不随系统字号变化
        if (resources != null) {
            Configuration config = resources.getConfiguration();
            // fontScale is forced to 1.0 on every call, so text ignores the system font-size
            // setting; the update runs only when the value differs, to avoid repeated
            // reconfiguration.
            if (config != null && config.fontScale != 1.0f) {
                config.fontScale = 1.0f;
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    /**
     * 处理onConfigurationChanged
     *
     * @param newConfig 配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes only when the new locale differs from the stored language; the localized
        // context is rebuilt from the app locale, not newConfig.
        if (isLanguageChanged(newConfig)) {
            Context localizedContext = LanguageUtils.applyLocale(this, LanguageUtils.getAppLocale(this));
            onLocaleChanged(localizedContext);
        }
    }

    /**
     * 判断语言是否改变
     *
     * @param configuration configuration
     * @return 是否改变
     */
    private boolean isLanguageChanged(Configuration configuration) {
        return !LanguageUtils.isLocaleMatch(configuration, AppPrefs.getCurrentLanguage(this));
    }

    /**
     * 处理onLocaleChanged
     *
     * @param context 语言上下文
     */
    protected abstract void onLocaleChanged(Context context);


}
