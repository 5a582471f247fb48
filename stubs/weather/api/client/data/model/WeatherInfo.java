// Stand-in for the unserved weather client library: the weather model, as the weather
// service's answer holds it (temperatures in the unit asked for, wind in km/h, pressure in mb).
package weather.api.client.data.model;

import java.util.List;

public class WeatherInfo {
    public String location;
    /** UTC, "yyyy-MM-dd'T'HH:mm:ss'Z'". */
    public String pubDate;
    int conditionCode;
    int temperature;
    int humidity;
    int windSpeed;
    /** Degrees, as text. */
    String windDirection;
    int pressure;
    List<Forecast> forecasts;

    public int getConditionCode() {
        return conditionCode;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public int getPressure() {
        return pressure;
    }

    public List<Forecast> getForecasts() {
        return forecasts;
    }

    public static class Forecast {
        /** "d MMM yyyy". */
        String date;
        int code;
        int high;
        int low;

        public String getDate() {
            return date;
        }

        public int getCode() {
            return code;
        }

        public int getHigh() {
            return high;
        }

        public int getLow() {
            return low;
        }
    }
}
