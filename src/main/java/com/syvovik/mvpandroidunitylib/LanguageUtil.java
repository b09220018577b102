/*
 * Keeps one process-wide current language code and a lazily built table of localized texts keyed
 * by small integers. GetString returns the variant that matches the current language. SetLanguage
 * accepts only the three declared codes and logs and ignores any other value. Looking up an
 * unknown key logs an error and yields an empty string.
 */
package com.syvovik.mvpandroidunitylib;

import java.util.HashMap;

public class LanguageUtil {
    public final static int Language_ChineseSimplified = 40;
    public final static int Language_ChineseTraditional = 41;
    public final static int Language_English = 10;

    /**
     * Starts as English and is shared by every caller, including the choice of permission
     * descriptions in PermissionUtil.
     */
    private static int currentLanguage = Language_English;

    /**
     * Any other code is logged and the previous language is kept, e.g. SetLanguage(20) leaves 10
     * in place.
     */
    public static void SetLanguage(int lan)
    {
        if(lan == Language_ChineseSimplified
                || lan == Language_ChineseTraditional
                || lan == Language_English)
        {
            currentLanguage = lan;
        }
        else
        {
            AndroidUtil.LogError("SetLanguage invalid lan:" + lan);
        }
    }

    public static int GetLanguage()
    {
        return currentLanguage;
    }

    // 注意字符间的 "," 一定要是 「英文半角字符」!!!!!!
    private static HashMap<Integer,LanguageTextInfo> languageTexts = null;

    /**
     * Builds the table on the first lookup, so GetString needs no setup call beforehand.
     */
    private static void CheckInit()
    {
        if(languageTexts == null)
        {
            languageTexts = new HashMap<>();
            // Keys 1 and 2 each hold one %s, which callers fill with String.format and a
            // permission description.
            languageTexts.put(1, new LanguageTextInfo("%s permissions are not available","%s权限不可用","%s許可權不可用"));
            languageTexts.put(2, new LanguageTextInfo("Please allow permissions in-app settings-rights management:%s","请在-应用设置-权限管理中允许权限:%s","請在-應用設置-版權管理中允許許可權:%s"));
            languageTexts.put(3, new LanguageTextInfo("Open now","立即开启","立即開啟"));
        }
    }

    /**
     * @param param params keys
     * @return text   返回匹配的字符文件
     */
    public static String GetString(Integer param)
    {
        CheckInit();
        String resText = "";
        if(languageTexts.containsKey(param))
        {
            LanguageTextInfo textInfo = languageTexts.get(param);
            if(textInfo != null)
            {
                // Codes other than 40 and 41 fall through to English, and SetLanguage stores no
                // other value.
                switch (currentLanguage)
                {

                    case Language_ChineseSimplified:
                        resText = textInfo.cnText;
                        break;
                    case Language_ChineseTraditional:
                        resText = textInfo.cnTwText;
                        break;
                    default:
                        resText = textInfo.enText;
                        break;
                }
            }
            else
            {
                AndroidUtil.LogError("GetString notfound1! key=" + param);
            }
        }
        else
        {
            AndroidUtil.LogError("GetString notfound2! key=" + param);
        }


        // Empty when the key is missing, so callers still get a usable string.
        return resText;
    }
}
