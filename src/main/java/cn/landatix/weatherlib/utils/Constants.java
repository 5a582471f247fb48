/*
 * Shared preference keys and request codes, including the city id key, the current-city key, the
 * saved-cities key and request code 100.
 */
package cn.landatix.weatherlib.utils;

public class Constants {
    /**
     * 城市ID的key
     */
    public static final String KEY_CITY_ID = "k_city_id";
    public static final int K_CITY_REQ_CODE = 100;

    /**
     * 当前城市ID的key
     */
    public static String K_CURRENT_CITY = "k_currency_city_id";
    static String K_SAVE_WEATHER = "k_saved_weather";
    public static String K_SAVE_CITIES = "k_saved_cities";
}
