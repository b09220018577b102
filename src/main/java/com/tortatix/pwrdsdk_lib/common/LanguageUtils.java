/*
 * Chooses and applies the UI locale for the SDK screens. getAppLocale ranks the game's stored
 * language first, then the system locale if its tag appears in the server's language list, then
 * the server's default, then English. Locales move between Locale objects and "lang" or
 * "lang-COUNTRY" strings through getLanguageTag and parseLocale. applyLocale saves the tag to
 * AppPrefs and returns a context carrying the new locale.
 */
package com.tortatix.pwrdsdk_lib.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.PlatformState;

import java.util.List;
import java.util.Locale;

public class LanguageUtils {

    /**
     * 应用语言设置
     */
    public static Context applyLocale(Context context, Locale locale) {
        // Null input returns the context unchanged and saves nothing.
        if (locale == null || context == null) {
            return context;
        }

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        saveLocale(context, locale);
        Context ctx = context;
        // From API 17 a new configuration context is returned and the original resources are not
        // touched; before that the context's own resources are updated and the same context is
        // returned, so callers must use the return value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            ctx = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, dm);
        }

        return ctx;
    }


    /**
     * Builds "language" or "language-COUNTRY", e.g. Locale("zh","CN") gives "zh-CN" and
     * Locale.ENGLISH gives "en"; null gives "en".
     */
    public static String getLanguageTag(Locale locale) {
        String lang;
        if (locale == null) {
            lang = Locale.ENGLISH.getLanguage();
        } else {
            lang = locale.getLanguage();
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                lang = lang + "-" + country;
            }
        }
        return lang;
    }

    /**
     * 系统语言设置
     */
    public static Locale getSystemLocale() {
        // Uses the system resources, not the app's, so an app-applied locale does not affect the
        // result; from API 24 the first entry of the locale list is taken.
        Configuration configuration = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        } else {
            return configuration.locale;
        }
    }

    /**
     * 游戏语言设置
     */
    public static Locale getAppLocale(Context context) {

        //1，游戏开发则配置字段,优先使用
        String gameLocale = AppPrefs.getGameSetLanguage(context);
        if (!TextUtils.isEmpty(gameLocale)) {
            return parseLocale(gameLocale);
        }
        FileLogger.debug("---LanguageUtil---game developer not set language");

        //2，游戏未配置则使用系统语言，但是前提服务器端列表中有则使用，没有则使用服务器默认配置
        Locale systemLocale = getSystemLocale();
        List<String> languageList = PlatformState.getInstance().getLanguages();

        if (languageList != null && languageList.size() > 0) {
            for (String lang : languageList) {
                // Exact string match, so a system locale "en-US" does not match a server entry
                // "en".
                if (getLanguageTag(systemLocale).equals(lang)) {
                    return systemLocale;
                }
            }
        }
        FileLogger.debug("---LanguageUtil---server language list not found");

        //3，如果服务器端default_language未配置，则使用英语
        String serverLocale = PlatformState.getInstance().getDefaultLanguage();
        if (!TextUtils.isEmpty(serverLocale)) {
            return parseLocale(serverLocale);
        } else {
            FileLogger.debug("---LanguageUtil---server default language not config, user english");
            return Locale.ENGLISH;
        }
    }

    /**
     * Splits on "-" and uses at most the first two parts, e.g. "pt-BR" gives Locale("pt","BR");
     * the Locale constructor lowercases the language and uppercases the country.
     */
    public static Locale parseLocale(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return Locale.ENGLISH;
        }
        String[] split = lang.split("-");
        if (split.length > 1) {
            return new Locale(split[0], split[1]);
        } else {
            return new Locale(split[0]);
        }
    }


    /**
     * Compares normalized tags, so "EN-us" matches a configuration locale en_US, but "en" does
     * not.
     */
    public static boolean isLocaleMatch(Configuration configuration, String serverLang) {
        if (TextUtils.isEmpty(serverLang) || configuration == null) {
            return false;
        }

        Locale serverLocale = parseLocale(serverLang);
        Locale appLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            appLocale = configuration.getLocales().get(0);
        } else {
            appLocale = configuration.locale;
        }
        return getLanguageTag(appLocale).equals(getLanguageTag(serverLocale));
    }


    private static void saveLocale(Context context, Locale locale) {
        AppPrefs.setCurrentLanguage(context, getLanguageTag(locale));
    }
}
