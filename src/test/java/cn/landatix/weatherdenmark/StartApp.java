/*
 * Starts the weather service through AppRunner.serve, then builds MainActivity through its full
 * start and prints the screen as text. The service is set up before the activity because serve
 * sets the weather.url property that points the app at it. Rows are read from the adapters rather
 * than from views on screen, and the server is stopped in finally so it ends even when waitUntil
 * throws.
 */
package cn.landatix.weatherdenmark;

import android.view.View;
import android.widget.TextView;

import cn.landatix.weatherlib.model.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import weather.service.WeatherServer;

/**
 * The start (not a test; the test command leaves it out): runs the weather service on its data
 * file (-Dweather.data, by default stubs/weather-data.json), lets Robolectric start the app as
 * Android would, and prints what the screen shows once the weather has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WeatherServer server = AppRunner.serve(new File(System.getProperty("weather.data", "stubs/weather-data.json")));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits on the temperature text only. Unlike WeatherAppTest.launch, it does not wait
            // for the saved-city list to fill.
            AppRunner.waitUntil(() -> activity.tvTemp.getText().length() > 0);
            StringBuilder screen = new StringBuilder("\n");
            for (TextView view : new TextView[]{activity.tvCity, activity.tvDate, activity.tvWeather, activity.tvTemp,
                    activity.tvHumidity, activity.tvWindLabel, activity.tvWind, activity.tvPressure}) {
                screen.append(view.getText()).append('\n');
            }
            screen.append("\nForecast:\n");
            for (int i = 0; i < activity.gvForecast.getAdapter().getCount(); i++) {
                // Asks the adapter for a fresh row with no view to reuse, so each forecast day is
                // read on its own.
                View row = activity.gvForecast.getAdapter().getView(i, null, activity.gvForecast);
                for (int id : new int[]{R.id.tvFDate, R.id.tvFWeather, R.id.tvFTempMax, R.id.tvFTempMin}) {
                    screen.append(((TextView) row.findViewById(id)).getText()).append("  ");
                }
                screen.append('\n');
            }
            screen.append("\nSaved cities (* current):\n");
            for (int i = 0; i < activity.lvSavedCities.getCount(); i++) {
                City city = (City) activity.lvSavedCities.getItemAtPosition(i);
                // The current city gets a "* " prefix; the others get two spaces so the names line
                // up.
                screen.append(city.isCurrent ? "* " : "  ").append(city.name).append(" / ").append(city.locname).append('\n');
            }
            System.out.println(screen);
        } finally {
            // Runs even when waiting times out, so no server is left running.
            server.stop();
        }
    }
}
