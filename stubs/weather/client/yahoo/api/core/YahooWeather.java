// Stand-in for the unserved weather client library: asks the weather service (see
// stubs/weather/service/WeatherServer.java) for a place. The service's address is the system
// property weather.url, by default on this machine.
package weather.client.yahoo.api.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import weather.api.client.data.model.WeatherInfo;
import weather.api.client.data.model.WeatherParser;

/**
 * Builds a request URL from the weather.url system property (default localhost:8088/forecast), the
 * search mode's parameter, the URL-encoded place and the unit code, then fetches it with the set
 * timeouts and cache flag. The body is returned only when parse and toWeatherInfo find a nonzero
 * count; any exception or an empty result gives "". parseWeather instead reads XML, turning the
 * root's and each forecast element's attributes into JSON for Gson.
 */
public class YahooWeather implements WeatherParser<JsonObject> {

    public enum TemperatureUnit {
        CELSIUS("c");

        final String code;

        TemperatureUnit(String code) {
            this.code = code;
        }
    }

    public enum QueryType {
        PLACE_NAME("place");

        final String parameter;

        QueryType(String parameter) {
            this.parameter = parameter;
        }
    }

    private final int connectTimeout;
    private final int readTimeout;
    private final boolean useCaches;
    private TemperatureUnit unit = TemperatureUnit.CELSIUS;
    private QueryType searchMode = QueryType.PLACE_NAME;

    private YahooWeather(int connectTimeout, int readTimeout, boolean useCaches) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.useCaches = useCaches;
    }

    public static YahooWeather create(int connectTimeout, int readTimeout, boolean useCaches) {
        return new YahooWeather(connectTimeout, readTimeout, useCaches);
    }

    public void setTemperatureUnit(TemperatureUnit unit) {
        this.unit = unit;
    }

    public void setSearchMode(QueryType searchMode) {
        this.searchMode = searchMode;
    }

    /**
     * The service's answer for the place, or "" when the fetch fails or the answer holds no
     * result.
     */
    public String fetchWeatherJson(Context context, String place) {
        try {
            URL url = new URL(System.getProperty("weather.url", "http://localhost:8088/forecast")
                    + "?" + searchMode.parameter + "=" + URLEncoder.encode(place, "UTF-8") + "&u=" + unit.code);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(useCaches);
            try (InputStream in = connection.getInputStream()) {
                String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                return toWeatherInfo(context, parse(context, json)) != null ? json : "";
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public JsonObject parse(Context context, String content) {
        return JsonParser.parseString(content).getAsJsonObject();
    }

    @Override
    public WeatherInfo toWeatherInfo(Context context, JsonObject parsed) {
        if (parsed.get("count").getAsInt() == 0) {
            return null;
        }
        return new Gson().fromJson(parsed.get("results"), WeatherInfo.class);
    }

    public Document parseXml(Context context, String xml) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (SAXException | ParserConfigurationException e) {
            throw new IOException(e);
        }
    }

    /**
     * The same data as the JSON results, written as XML: the root element's attributes are the
     * weather's fields, and each child element is one forecast, its attributes the forecast's.
     */
    public WeatherInfo parseWeather(Context context, Document document) {
        Element root = document.getDocumentElement();
        JsonObject results = attributes(root);
        JsonArray forecasts = new JsonArray();
        NodeList children = root.getElementsByTagName("forecast");
        for (int i = 0; i < children.getLength(); i++) {
            forecasts.add(attributes(children.item(i)));
        }
        results.add("forecasts", forecasts);
        return new Gson().fromJson(results, WeatherInfo.class);
    }

    private static JsonObject attributes(Node node) {
        JsonObject object = new JsonObject();
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            object.addProperty(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        return object;
    }
}
