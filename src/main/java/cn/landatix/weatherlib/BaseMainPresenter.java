/*
 * Keeps the chosen city and the saved-city list, stores both as JSON in shared preferences, and
 * loads weather for the view: cached data first, then a background fetch when the load is forced,
 * the cache is stale, or no cache exists. When it takes the view it loads the saved list (off the
 * main thread the first time), then calls loadWeather and refreshCityMenu. Fetches run on
 * BackgroundExecutor under the tag "weather"; they write the cache, and onFinishedLoadWeather
 * reads it back on the main thread. View callbacks are posted to a main-looper handler and check
 * getView() for null, because the view can detach meanwhile.
 */
package cn.landatix.weatherlib;

import nucleus.presenter.Presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.landatix.weatherlib.model.City;
import cn.landatix.weatherlib.service.WeatherService;
import cn.landatix.weatherlib.utils.CityUtils;
import cn.landatix.weatherlib.utils.Constants;
import cn.landatix.weatherlib.utils.LocaleUtils;

import cn.trinea.android.common.SharedPrefsUtils;

import com.common.base.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import weather.api.client.data.model.WeatherInfo;
import weather.client.yahoo.api.core.YahooWeather;

import java.io.IOException;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.w3c.dom.Document;

public class BaseMainPresenter<View extends BaseMainActivity> extends Presenter<View>
 {
    /**
     * When true, loadWeather parses the local test.xml file instead of using the cache or the
     * network.
     */
    private boolean debug = false;
    /**
     * Appended to the city name in the query, as "name,code".
     */
    public String COUNTRY_CODE;
    
    /**
     * loadWeather overwrites this with getCurrentCity(), after saving it to preferences.
     */
    City city;
    List<City> savedCityList;
    String systemLang;
    String locLang;
    private YahooWeather mYahooWeather = YahooWeather.create(10000, 10000, true);

    /**
     * Bound to the main looper, so runnables posted from the fetch thread still touch views on the
     * UI thread.
     */
    Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    protected void onTakeView(View view) {
        systemLang = LocaleUtils.systemLang(getView());
        locLang = getView().locLang;
        initData();
    }

    /**
     * Only the first call reads preferences on a background thread; later calls reuse the list
     * already in memory.
     */
    public void initData() {
        if (savedCityList == null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    // Shows the spinner after 100 ms.
                    handler_.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) getView().toggleSwipeRefreshLayout(true);
                        }
                    }, 100);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Writes the shared list from the worker thread; it is first read on the main
                    // thread in onPostExecute.
                    savedCityList = loadSavedCities();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    handler_.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) getView().toggleSwipeRefreshLayout(false);
                        }
                    }, 150);
                    // A view dropped meanwhile loads again when it is taken back.
                    if (getView() == null) return;
                    loadWeather();
                    refreshCityMenu();
                }
            }.execute();
        }else{
            loadWeather();
            refreshCityMenu();
        }
    }

    /**
     * Prefers the stored current city. When none is stored, or the stored value is the text
     * "null", it takes the first saved city, so savedCityList must already be loaded and
     * non-empty.
     */
    public City getCurrentCity(){
        City result = null;
        String cityStr = SharedPrefsUtils.getString(getView(), Constants.K_CURRENT_CITY, "");
        if (!TextUtils.isEmpty(cityStr) && !cityStr.equals("null")) {
            Gson gson = new Gson();
            result = gson.fromJson(cityStr, City.class);
        } else {
            result = savedCityList.get(0);
        }
        return result;
    }

    /**
     * With nothing saved, it uses the bundled topten.json list. It returns null when the view is
     * gone or the saved JSON fails to parse, and refreshCityMenu then leaves the drawer untouched.
     */
    private List<City> loadSavedCities() {
        if (getView() != null) {
            String savedCities = SharedPrefsUtils.getString(getView(), Constants.K_SAVE_CITIES, "");
            if (TextUtils.isEmpty(savedCities)) {
                return CityUtils.loadAllCityAsList(getView(),"topten.json",false);
            } else {
                try {
                    Gson gson = new Gson();
                    return gson.fromJson(savedCities, new TypeToken<List<City>>() {
                    }.getType());
                } catch (Exception e) {
                }
            }
        }

        return null;

    }

    /**
     * Cities are matched by id. A city that is already saved changes nothing and does not even
     * become current. A new one is appended, saved, made current, shown in the drawer and fetched
     * with a forced load. Any exception is dropped.
     */
    public void addCityToPref(City newCity) {
        try {
            boolean hasExisted = false;
            for (City city : savedCityList) {
                if (city.id == newCity.id) {
                    hasExisted = true;
                    break;
                }
            }

            if (!hasExisted) {
                savedCityList.add(newCity);
                saveCityToPref(savedCityList);
                this.city = newCity;
                getView().onLoadSavedCityData(savedCityList);
                loadWeather(true);
            }
        } catch (Exception e) {
        }

    }

    /**
     * An id of -1 is ignored. After a removal the list is saved, then reloaded from preferences by
     * refreshCityMenu.
     */
    public void deleteCityFromPref(int cityId) {

        try {
            if (cityId != -1) {
                for (City city : savedCityList) {
                    if (city.id == cityId) {
                        savedCityList.remove(city);
                        saveCityToPref(savedCityList);
                        refreshCityMenu();
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }

    public void refreshCityMenu() {
        // Replaces the list in memory with the saved one.
        savedCityList = loadSavedCities();
        if (savedCityList != null) {
            getView().onLoadSavedCityData(savedCityList);
        }
    }

    public void saveCityToPref(List<City> cityList) {
        Gson gson = new Gson();
        String cityListStr = gson.toJson(cityList);
        SharedPrefsUtils.saveString(getView(), Constants.K_SAVE_CITIES, cityListStr);
    }

    public void saveCurrentCity() {
        if (city != null) {
            Gson gson = new Gson();
            String cityStr = gson.toJson(city);
            SharedPrefsUtils.saveString(getView(), Constants.K_CURRENT_CITY, cityStr);
        }
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void loadWeather() {
        loadWeather(false);
    }

    public void loadWeather(boolean forceReload) {
        // Saving first lets getCurrentCity() below read back a city just set by setCity or
        // addCityToPref.
        saveCurrentCity();
        mYahooWeather.setTemperatureUnit(YahooWeather.TemperatureUnit.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.QueryType.PLACE_NAME);

        if (!debug) {
            // The drawer is rebuilt after 500 ms so its isCurrent marks follow the city chosen
            // here.
            handler_.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) getView().onLoadSavedCityData(savedCityList);
                }
            }, 500);

            handler_.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) getView().toggleSwipeRefreshLayout(true);
                }
            }, 100);

            city = getCurrentCity();
            // Cached data is shown at once. A cache entry without forecasts is not shown, but a
            // forced load is the only condition below that triggers a fetch for it.
            WeatherInfo now = WeatherService.getWeatherInfoFromCache(city.id, getView(), mYahooWeather);

            if (now != null && now.getForecasts() != null) {
                now.location = getDisplayName();
                getView().updateUI(now);
                handler_.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) getView().toggleSwipeRefreshLayout(false);
                    }
                }, 500);
            }

            // Cancels any queued or running "weather" task (interrupting it), so a fetch for a
            // previously selected city is dropped in favour of this one.
            BackgroundExecutor.cancelAll("weather", true);

            // For example, with a fresh cache entry and no forced load, nothing is fetched and
            // only the log line runs.
            if (forceReload || WeatherService.isCacheOutOfDate(city.id, getView()) || now == null) {
                onStartLoadWeather(String.format("%s,%s", getCurrentCity().name, COUNTRY_CODE));
            } else{
                Log.v("T", "read cache only");
            }

        } else {
            try {
                String xmlfilestream = FileUtils.read(getView(), "test.xml");
                Document responsedoc = mYahooWeather.parseXml(getView(), xmlfilestream);
                WeatherInfo weatherInfo = mYahooWeather.parseWeather(getView(), responsedoc);
                getView().updateUI(weatherInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The json argument is not used; the cache is read again for whichever city is current now.
     * After an empty response, the old cache entry is shown again.
     */
    public void onFinishedLoadWeather(String json) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) return;
                WeatherInfo now = WeatherService.getWeatherInfoFromCache(getCurrentCity().id, getView(), mYahooWeather);
                if (now != null) {
                    now.location = getDisplayName();
                    getView().updateUI(now);
                }
            }
        });

        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) getView().toggleSwipeRefreshLayout(false);
            }
        }, 300);
    }

    public void onStartLoadWeather(final String location) {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) getView().toggleSwipeRefreshLayout(true);

            }
        }, 100);
        // Only a non-empty response replaces the cache and the last-update time; an empty one
        // leaves both as they were. Both belong to the city asked for, even if another is current
        // by the time the answer comes.
        final int cityId = getCurrentCity().id;
        // The city id is taken before the task runs, and the request carries location, which is
        // built from the same current city.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("weather", 0, ""){
            @Override
            public void execute() {
                String json = mYahooWeather.fetchWeatherJson(getView(), location);
                if (!TextUtils.isEmpty(json)) {
                    WeatherService.setNowCache(cityId, json, getView());
                    WeatherService.setLastUpdateTime(cityId, getView());
                    onFinishedLoadWeather(json);
                } else {
                    onFinishedLoadWeather(null);
                }
            }
        });
    }

    /**
     * Picks a name in this order: locname when locLang equals the system language and locname is
     * set; then the displayname entry for the system language; then name; and locname only when
     * locLang is "ja" and the system language is "zh". For example, with "ja"/"zh" and no "zh"
     * display name, locname is used; with "en"/"de" and no "de" entry, name is used.
     */
    public String getDisplayName() {
        String result = "";
        if (city != null) {
            if (locLang.equals(systemLang)  && !TextUtils.isEmpty(city.locname)) {
                result = city.locname;
            } else if(city.displayname != null && city.displayname.containsKey(systemLang)){
                result = city.displayname.get(systemLang);
            } else if(city.displayname != null && city.displayname.containsKey(systemLang) || !locLang.equals("ja") || !systemLang.equals("zh")){
                result = city.name;
            } else if (locLang.equals("ja") && systemLang.equals("zh")) {
                result = city.locname;
            }
        }
        return result;
    }
}
