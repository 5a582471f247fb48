package cn.landatix.weatherdenmark;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import weather.service.WeatherServer;

/** Runs the weather service replacement for the app, and waits for the app's threads. */
class AppRunner {

    /** Starts the weather service on a data file and points the app at it. */
    static WeatherServer serve(File dataFile) throws Exception {
        WeatherServer server = WeatherServer.start(dataFile, 0);
        System.setProperty("weather.url", server.url());
        return server;
    }

    static WeatherServer serve(String data) throws Exception {
        File file = File.createTempFile("weather", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        return serve(file);
    }

    /** Runs the main looper, posted delays included, until the condition holds, then a second more. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
