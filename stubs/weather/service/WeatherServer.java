// Replacement for the weather service, which can't be had here: a small HTTP server on this
// machine. It reads a weather data file (stubs/weather-data.json: for each place, keyed like
// "Copenhagen,DK", the current conditions in °C, km/h and mb and the coming days' forecast) and
// answers GET /forecast?place=<place> with that place's weather in °C, stamped with the time of
// the answer: {"count":1,"results":{...}}. A place not in the file gets {"count":0}.
package weather.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class WeatherServer {
    private final HttpServer server;
    private final JsonObject places;

    private WeatherServer(File dataFile, int port) throws IOException {
        places = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/forecast", this::answer);
        server.start();
    }

    /** Starts the server on the data file; port 0 takes a free port. */
    public static WeatherServer start(File dataFile, int port) throws IOException {
        return new WeatherServer(dataFile, port);
    }

    /** The address the client's weather.url setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/forecast";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        String place = query.get("place");
        JsonObject answer = new JsonObject();
        if (place == null || !places.has(place)) {
            answer.addProperty("count", 0);
        } else {
            Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat pubDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            pubDate.setTimeZone(day.getTimeZone());
            SimpleDateFormat forecastDate = new SimpleDateFormat("d MMM yyyy", Locale.US);
            forecastDate.setTimeZone(day.getTimeZone());

            JsonObject results = places.getAsJsonObject(place).deepCopy();
            results.addProperty("location", place);
            results.addProperty("pubDate", pubDate.format(day.getTime()));
            for (JsonElement element : results.getAsJsonArray("forecasts")) {
                JsonObject forecast = element.getAsJsonObject();
                forecast.addProperty("date", forecastDate.format(day.getTime()));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            answer.addProperty("count", 1);
            answer.add("results", results);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
