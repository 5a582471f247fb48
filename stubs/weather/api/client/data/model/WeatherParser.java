// Stand-in for the unserved weather client library: turns a weather service answer into a
// WeatherInfo in two steps.
package weather.api.client.data.model;

import android.content.Context;

public interface WeatherParser<T> {
    T parse(Context context, String content) throws Exception;

    /** Returns null when the answer holds no result. */
    WeatherInfo toWeatherInfo(Context context, T parsed);
}
