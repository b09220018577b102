package com.tortatix.pwrdsdk_lib.ui.base;

import android.content.Context;
import android.content.res.Configuration;

import com.tortatix.pwrdsdk_base.ui.BaseFragment;
import com.tortatix.pwrdsdk_lib.common.AppPrefs;
import com.tortatix.pwrdsdk_lib.common.LanguageUtils;

/**
 * @Description: 多语言处理, Fragment多语言基类，处理语言切换时的 UI 刷新
 */
public abstract class BaseLanguageFragment extends BaseFragment {

    /**
     * 处理onConfigurationChanged
     *
     * @param newConfig 配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLanguageChanged(newConfig)) {
            // Uses getActivity while the check uses hostActivity; both must be attached for this
            // to run.
            Context localizedContext = LanguageUtils.applyLocale(getActivity(), LanguageUtils.getAppLocale(getActivity()));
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
        // Same rule as the activity: refresh only when the config differs from the stored language.
        return !LanguageUtils.isLocaleMatch(configuration, AppPrefs.getCurrentLanguage(hostActivity));
    }

    /**
     * 处理onLocaleChanged
     *
     * @param context 语言上下文
     */
    protected abstract void onLocaleChanged(Context context);
}
