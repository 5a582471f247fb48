/*
 * App entry point that registers the FontAwesome icon font with Iconify once at process start.
 */
package cn.landatix.weatherdenmark;

import android.app.Application;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

public class WeatherApplication extends Application
{

    @Override public void onCreate()
    {
        super.onCreate();
        Iconify.with(new FontAwesomeModule());
    }
}
