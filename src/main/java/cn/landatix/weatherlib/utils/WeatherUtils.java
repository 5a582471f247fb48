/*
 * Converts weather data into display values: day and time strings from Unix seconds, "d MMM yyyy"
 * dates and ISO-8601 timestamps; Kelvin into Celsius text; a heading into one of eight compass
 * points; and weather codes into icon string resources and background drawables. Two code schemes
 * are handled, numeric codes 0 to 47 and two-digit strings ending in d or n, each with its own
 * icon and background overload. Both string date parsers return their input unchanged when parsing
 * fails, so callers still get text to show.
 */
package cn.landatix.weatherlib.utils;

import android.text.format.DateUtils;

import cn.landatix.weatherlib.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * @description to find the icon...
 */
public class WeatherUtils {

    private final static SimpleDateFormat rfc822DateFormats[] = {
            new SimpleDateFormat("d MMM yyyy", Locale.getDefault()),
            new SimpleDateFormat("EEE, d MMM yyyy hh:mm a z", Locale.US),
            new SimpleDateFormat("EEE, d MMM yy HH:mm:ss z", Locale.US),
            new SimpleDateFormat("EEE, d MMM yy HH:mm z", Locale.US),
            new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US),
            new SimpleDateFormat("EEE, d MMM yyyy HH:mm z", Locale.US),
            new SimpleDateFormat("d MMM yy HH:mm z", Locale.US),
            new SimpleDateFormat("d MMM yy HH:mm:ss z", Locale.US),
            new SimpleDateFormat("d MMM yyyy HH:mm z", Locale.US),
            new SimpleDateFormat("d MMM yyyy HH:mm:ss z", Locale.US),
    };

    /**
     * Returns the abbreviated day of the week for a Unix timestamp in seconds.
     */
    public static String dayOfWeek(long timestamp) {
        // Unix seconds are scaled to milliseconds for Date. The weekday is formatted in the
        // default locale and time zone, so the same timestamp can fall on a different day for
        // devices in other zones.
        Date myDate = new Date(timestamp * 1000);
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("E"); // the day of the week abbreviated
        return simpleDateformat.format(myDate);
    }

    /**
     * Format a Kelvin value as a string in Celsius
     *
     * @param kelvin
     * @return
     */
    public static String f2c(double kelvin) {
        // The pattern keeps at most one decimal and drops a trailing zero; for example 283.15
        // gives "10" and 300 gives "26.9".
        DecimalFormat c = new DecimalFormat("#.#");
        return c.format(kelvin - 273.15);
    }

    /**
     * Format datetime for forecast
     *
     * @param rfc822date
     * @return
     */
    public static String forecastFormat(String rfc822date) {
        // parse with en-US locale, e.g. 15 Nov 2016
        SimpleDateFormat fromFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);

        // The input must match "d MMM yyyy" with English month abbreviations, and the weekday is
        // then written in the default locale, so the day name comes out localized. On a parse
        // failure the stack trace is printed and the input is returned unchanged.
        try {
            Date date = fromFormat.parse(rfc822date);

            SimpleDateFormat simpleDateformat = new SimpleDateFormat("E", Locale.getDefault()); // the day of the week abbreviated

            return simpleDateformat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rfc822date;
    }

    /**
     * Format date time for now weather
     *
     * @param iso8601
     * @return string
     */
    public static String nowDateFormat(String iso8601) {
        try {
            // The trailing Z is matched as a literal, so no zone is read from the text; setting
            // the parser's zone makes the time count as GMT.
            SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            fromFormat.setTimeZone(TimeZone.getTimeZone("GMT00:00"));

            Date date = fromFormat.parse(iso8601);

            // Writes month, day, hours and minutes in the device's zone; for example, an input at
            // 06:30 GMT prints 14:30 on a device eight hours ahead.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
            simpleDateformat.setTimeZone(TimeZone.getDefault());
            return simpleDateformat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after a failure, so input that cannot be parsed is shown as given.
        return iso8601;
    }

    public static String today(String hm) {
        return null;
    }

    /**
     * Format a timestamp as a relative day span.
     *
     * @param str Unix timestamp(秒)
     * @return
     */
    public static String weekDate(String str) {
        // The string must hold a decimal count of seconds; otherwise Long.parseLong throws
        // NumberFormatException, and this method does not catch it.
        return weekDate(Long.parseLong(str));
    }

    /**
     * Format a timestamp as a relative day span.
     *
     * @param date Unix timestamp(秒)
     * @return
     */
    public static String weekDate(long date) {
        long now = System.currentTimeMillis();

        // Distances are resolved to whole days relative to now, with abbreviated wording, so for
        // example a timestamp from earlier today reads as today.
        return DateUtils.getRelativeTimeSpanString(
                date * 1000,
                now,
                DateUtils.DAY_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    /**
     * wind direction
     *
     * @param value
     * @return
     */
    public static String headingToString2(double value) {
        // Each point covers 45 degrees centred on it. value % 360 divided by 45 and rounded gives
        // 0 to 8, and the final % 8 folds 8 back to N. For example, 100 gives 2.22, which rounds
        // to 2, "E"; 350 gives 7.78, which rounds to 8, then 0, "N".
        String[] directions = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        return directions[(int) Math.round(((value % 360) / 45)) % 8];
    }

    /**
     * Use int type of weather information to obtain the corresponding icon
     *
     * @param code
     * @return Icon resource ID
     */
    public static int icon(int code) {
        // Every code from 0 to 47 has a case, so only codes outside that range keep wi_wu_unknown.
        // The result is a string resource ID whose text names the icon, not a drawable.
        int iconRes = R.string.wi_wu_unknown;
        switch (code) {
            case 0:
                iconRes = R.string.wi_tornado;
                break;

            case 1:
            case 3:
            case 4:
            case 37:
            case 38:
            case 39:
                iconRes = R.string.wi_thunderstorm;
                break;

            case 2:
                iconRes = R.string.wi_hurricane;
                break;

            case 5:
            case 14:
            case 16:
                iconRes = R.string.wi_snow;
                break;

            case 6:
                iconRes = R.string.wi_sleet;
                break;

            case 7:
                iconRes = R.string.wi_forecast_io_sleet;
                break;

            case 8:
                iconRes = R.string.wi_rain_mix;
                break;

            case 9:
                iconRes = R.string.wi_rain_mix;
                break;

            case 10:
                iconRes = R.string.wi_rain;
                break;

            case 11:
                iconRes = R.string.wi_showers;
                break;

            case 12:
                iconRes = R.string.wi_showers;
                break;

            case 13:
                iconRes = R.string.wi_snow_wind;
                break;

            case 15:
                iconRes = R.string.wi_snow_wind;
                break;

            case 17:
                iconRes = R.string.wi_hail;
                break;

            case 18:
                iconRes = R.string.wi_sleet;
                break;

            case 19:
                iconRes = R.string.wi_dust;
                break;

            case 20:
                iconRes = R.string.wi_fog;
                break;

            case 21:
                iconRes = R.string.wi_day_haze;
                break;

            case 22:
                iconRes = R.string.wi_smoke;
                break;

            case 23:
                iconRes = R.string.wi_windy;
                break;

            case 24:
                iconRes = R.string.wi_windy;
                break;

            case 25:
                iconRes = R.string.wi_snowflake_cold;
                break;

            case 26:
                iconRes = R.string.wi_cloud;
                break;

            case 27:
                iconRes = R.string.wi_night_cloudy;
                break;

            case 28:
                iconRes = R.string.wi_day_cloudy;
                break;

            case 29:
                iconRes = R.string.wi_night_cloudy;
                break;

            case 30:
                iconRes = R.string.wi_day_cloudy;
                break;

            case 31:
                iconRes = R.string.wi_night_clear;
                break;

            case 32:
                iconRes = R.string.wi_day_sunny;
                break;

            case 33:
                iconRes = R.string.wi_night_clear;
                break;

            case 34:
                iconRes = R.string.wi_day_sunny;
                break;

            case 35:
                iconRes = R.string.wi_forecast_io_hail;
                break;

            case 36:
                iconRes = R.string.wi_hot;
                break;

            case 40:
                iconRes = R.string.wi_showers;
                break;

            case 41:
                iconRes = R.string.wi_snow;
                break;

            case 42:
                iconRes = R.string.wi_day_snow_thunderstorm;
                break;

            case 43:
                iconRes = R.string.wi_snow;
                break;

            case 44:
                iconRes = R.string.wi_day_cloudy;
                break;

            case 45:
                iconRes = R.string.wi_day_thunderstorm;
                break;

            case 46:
                iconRes = R.string.wi_snow;
                break;

            case 47:
                iconRes = R.string.wi_day_thunderstorm;
                break;
        }
        return iconRes;
    }

    /**
     * Use String type of weather information to obtain the corresponding icon
     *
     * @param code
     * @return Icon resource ID
     */
    public static int icon(String code) {
        int iconRes;
        // Day and night codes share an icon except for 01 to 03, and any unlisted string gets
        // wi_na. A null code throws NullPointerException, as any switch on a String does.
        switch (code) {
            case "01d":
                iconRes = R.string.wi_day_sunny;
                break;
            case "01n":
                iconRes = R.string.wi_night_clear;
                break;
            case "02d":
                iconRes = R.string.wi_day_cloudy;
                break;
            case "02n":
                iconRes = R.string.wi_night_cloudy;
                break;
            case "03d":
                iconRes = R.string.wi_day_cloudy;
                break;
            case "03n":
                iconRes = R.string.wi_night_cloudy;
                break;
            case "04d":
                iconRes = R.string.wi_cloudy;
                break;
            case "04n":
                iconRes = R.string.wi_cloudy;
                break;
            case "09d":
                iconRes = R.string.wi_rain;
                break;
            case "09n":
                iconRes = R.string.wi_rain;
                break;
            case "10d":
                iconRes = R.string.wi_sprinkle;
                break;
            case "10n":
                iconRes = R.string.wi_sprinkle;
                break;
            case "11d":
                iconRes = R.string.wi_thunderstorm;
                break;
            case "11n":
                iconRes = R.string.wi_thunderstorm;
                break;
            case "13d":
                iconRes = R.string.wi_snow;
                break;
            case "13n":
                iconRes = R.string.wi_snow;
                break;
            case "50d":
                iconRes = R.string.wi_fog;
                break;
            case "50n":
                iconRes = R.string.wi_fog;
                break;
            default:
                iconRes = R.string.wi_na;
                break;
        }
        return iconRes;
    }

    /**
     * Obtain the background color resources
     *
     * @param code
     * @return Background Color
     */
    public static int background(int code) {
        // The five arrays don't overlap and together cover 0 to 47, so the order of the checks
        // doesn't change the result, and a code outside them keeps the bg_sunny start value. For
        // example, 25 gives bg_cloudy and 18 gives bg_hail.
        int bgRes = R.drawable.bg_sunny;
        int[] sunnyCondition = {31, 32, 33, 34, 36};
        int[] cloudyCondition = {24, 25, 26, 27, 28, 29, 30};
        int[] rainCondition = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 35, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47};
        int[] fogCondition = {20, 21, 22, 23};
        int[] hailCondition = {17, 18, 19};

        if (isCodeExist(code, cloudyCondition)) {
            bgRes = R.drawable.bg_cloudy;
        } else if (isCodeExist(code, fogCondition)) {
            bgRes = R.drawable.bg_fog;
        } else if (isCodeExist(code, hailCondition)) {
            bgRes = R.drawable.bg_hail;
        } else if (isCodeExist(code, rainCondition)) {
            bgRes = R.drawable.bg_rain;
        } else if (isCodeExist(code, sunnyCondition)) {
            bgRes = R.drawable.bg_sunny;
        }

        return bgRes;
    }


    /**
     * @param code
     * @return Background Color
     */
    public static int background(String code) {
        // Codes not listed below keep the plain bg drawable; 09, 10, 11 and 13 all map to bg_rain.
        // The code is dereferenced by equals, so it must not be null.
        int bgRes = R.drawable.bg;
        if (code.equals("01d") || code.equals("01n")) { //晴天
            bgRes = R.drawable.bg_sunny;
        } else if (code.equals("02d") || code.equals("02n") || code.equals("03d") || code.equals("03n") || code.equals("04d") || code.equals("04n")) { //多云、阴天
            bgRes = R.drawable.bg_cloudy;
        } else if (code.equals("09d") || code.equals("09n")) { //小雨
            bgRes = R.drawable.bg_rain;
        } else if (code.equals("10d") || code.equals("10n")) { //雨
            bgRes = R.drawable.bg_rain;
        } else if (code.equals("11d") || code.equals("11n")) {  //雷雨
            bgRes = R.drawable.bg_rain;
        } else if (code.equals("13d") || code.equals("13n")) {  //雪
            bgRes = R.drawable.bg_rain;
        } else if (code.equals("50d") || code.equals("50n")) {  //雾
            bgRes = R.drawable.bg_fog;
        }

        return bgRes;
    }

    public static boolean isCodeExist(int code, int[] codeArray) {
        // A linear scan that stops at the first match; an empty array gives false.
        boolean isExist = false;

        for (int x : codeArray)
            if (code == x) {
                isExist = true;
                break;
            }

        return isExist;
    }

    public static final int RS_ADD_CITY_FINISH = 100;
}
