/*
 * Returns the language code of the locale in the context's resource configuration, such as "en",
 * without a region.
 */
package cn.landatix.weatherlib.utils;

import android.content.Context;

import java.util.Locale;

/**
 * @description 语言支持
 */
public class LocaleUtils {

    public static String systemLang(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }
}
