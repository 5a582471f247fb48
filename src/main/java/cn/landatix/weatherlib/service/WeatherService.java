/*
 * Keeps the last weather response for each city. The raw text goes into DataCache under "now" plus
 * the city id, and the fetch time goes into shared preferences under "time" plus the id. Callers
 * store with setNowCache and setLastUpdateTime and test freshness with isCacheOutOfDate, which
 * reads only the time. They read the response back through getWeatherInfoFromCache, which parses
 * the text with the WeatherParser passed in.
 */
package cn.landatix.weatherlib.service;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import cn.trinea.android.common.SharedPrefsUtils;

import com.common.base.cache.DataCache;

import weather.api.client.data.model.WeatherInfo;
import weather.api.client.data.model.WeatherParser;

/**
 * @description Weather cache helpers.
 */
public class WeatherService {

    /**
     * 600 seconds, the same ten minutes that isCacheOutOfDate tests in milliseconds.
     */
    public static final int CACHE_SECONDS = 10 * 60;

    public static String getCacheContent(int cityId, Context context) {
        // Any exception while opening or reading the cache is dropped, leaving this empty string
        // as the result.
        String content = "";
        try {
            DataCache dataCache = new DataCache(context);
            content = dataCache.get(String.format("now%d", cityId));
        } catch (Exception e) {

        }
        return content;
    }

    public static long getLastUpdateTime(int cityId, Context context) {
        // Gives -1 when no time was ever stored for the city.
        return SharedPrefsUtils.getLong(context, String.format("time%d", cityId), -1);
    }

    public static WeatherInfo getWeatherInfoFromCache(int cityId, Context context, WeatherParser wp) {
        // Null is returned when nothing is cached or when parsing throws.
        WeatherInfo weatherInfo = null;

        String nowContent = getCacheContent(cityId, context);
        if (!TextUtils.isEmpty(nowContent)) {
            try {
                weatherInfo = wp.toWeatherInfo(context, wp.parse(context, nowContent));
            } catch (Exception e) {
            }
        }

        return weatherInfo;
    }

    /**
     * to test if the data should be out of cache date
     *
     * @param cityId
     * @return
     */
    public static boolean isCacheOutOfDate(int cityId, Context context) {
        long lastUpdateTime = getLastUpdateTime(cityId, context);
        // A stored time of -1 always counts as out of date; otherwise data is stale once the
        // current time minus it reaches ten minutes, 600000 ms.
        return lastUpdateTime == -1 || (System.currentTimeMillis() - lastUpdateTime >= DateUtils.MINUTE_IN_MILLIS * 10);
    }

    public static void setLastUpdateTime(int cityId, Context context) {
        SharedPrefsUtils.saveLong(context, String.format("time%d", cityId), System.currentTimeMillis());
    }

    public static void setNowCache(int cityId, String nowContent, Context context) {
        DataCache dataCache = new DataCache(context);

        dataCache.put(String.format("now%d", cityId), nowContent);
    }
}
