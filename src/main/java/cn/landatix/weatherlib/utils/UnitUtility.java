package cn.landatix.weatherlib.utils;

public class UnitUtility {
    /**
     * Convert Fahrenheit to Celcius
     *
     * @param far
     * @return
     */
    public static float toCelcius(float far) {
        // Rounds to a whole value: 100 gives 37.78, returned as 38.0.
        return (int) Math.round((far - 32) / 1.8);
    }


    /**
     * Convert Kelvin to Fahrenheit
     *
     * @param ke
     * @return
     */
    public static int toFar(float ke) {
        // Truncates: 300 gives 80.33, returned as 80.
        return (int) (((ke - 273.15) * 1.8) + 32);
    }

    /**
     * Convert miles per hour to kilometres per hour, rounded
     *
     * @param mph
     * @return
     */
    public static int toKMH(float mph) {
        return (int) Math.round(mph * 1.609344);
    }
}
