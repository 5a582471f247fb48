/*
 * Shows the current weather for one chosen city, a forecast grid and a drawer listing saved
 * cities, and leaves all data work to the presenter P. User actions (tapping or long-pressing a
 * drawer row, pull-to-refresh, menu items, the city picker's result) become presenter calls. The
 * presenter answers through updateUI, onLoadSavedCityData and toggleSwipeRefreshLayout, which
 * write to views found in initViews, so onCreate must finish before those callbacks arrive.
 * Subclasses supply the city picker and fill the public settings fields: initAdLayout reads
 * ADMOB_BANNER_KEY, and the presenter reads locLang when it takes the view.
 */
package cn.landatix.weatherlib;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.landatix.weatherlib.adapter.CityAdapter;
import cn.landatix.weatherlib.adapter.ForecastAdapter;
import cn.landatix.weatherlib.model.City;
import cn.landatix.weatherlib.utils.Constants;
import cn.landatix.weatherlib.utils.LocaleUtils;
import cn.landatix.weatherlib.utils.WeatherUtils;

import com.github.pwittchen.weathericonview.WeatherIconView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.joanzapata.iconify.widget.IconTextView;

import nucleus.view.NucleusAppCompatActivity;

import weather.api.client.data.model.WeatherInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMainActivity<P extends BaseMainPresenter> extends NucleusAppCompatActivity<P>
        implements CityAdapter.OnDeleteListener {

    Location mLastLocation;
    ForecastAdapter forecastAdapter;
    public DrawerLayout drawer;
    /**
     * updateUI indexes this array directly by the API condition code, and ForecastAdapter gets the
     * same array, so it needs an entry at every code the service can return.
     */
    private String[] weather_condition;
    private String[] weather_day_normalform;
    private String[] day_shortform;
    AdView adView;
    /**
     * The presenter copies this in onTakeView and compares it with the system language to choose a
     * city's display name, so it must be set before the view is taken.
     */
    public String locLang;
    public int configCityId;
    public String ADMOB_BANNER_KEY;
    public SwipeRefreshLayout swipeRefreshLayout;

    public GridView gvForecast;
    public TextView tvTemp;
    public TextView tvCity;
    public TextView tvDate;
    public WeatherIconView ivIcon;
    public TextView tvWeather;
    public RecyclerView rvForecast;
    public TextView tvWindLabel;
    public TextView tvHumidity;
    public TextView tvWind;
    public TextView tvPressure;
    public Button btnSelectCity;
    public ListView lvSavedCities;
    public CityAdapter cityAdapter;
    public LinearLayout layoutTop;
    public RelativeLayout layoutContainer;
    public RelativeLayout adLayout;
    public IconTextView ivEdit;
    public ScrollView sv;
    /**
     * Kept on the activity so that the adapter rebuilt in onLoadSavedCityData keeps the current
     * edit state.
     */
    boolean isInEditMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Cleared so the toolbar shows no title text over the weather header.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        weather_condition = getResources().getStringArray(R.array.weather_condition);
        weather_day_normalform = getResources().getStringArray(
                R.array.weather_day_normalform);
        day_shortform = getResources().getStringArray(R.array.day_shortform);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle ties the drawer to the toolbar's navigation icon; syncState makes the icon
        // match the drawer's present open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Runs last because every lookup in it needs the content view set above.
        initViews();
    }

    /**
     * Tapping a saved city makes it the presenter's city and loads without forcing, so a fresh
     * cache entry is shown without a network fetch.
     */
    private AdapterView.OnItemClickListener lvSavedCitiesClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            drawer.closeDrawers();
            City item = (City) lvSavedCities.getItemAtPosition(position);
            getPresenter().setCity(item);
            getPresenter().loadWeather();
        }
    };

	/**
	 * The picker's result is read in onActivityResult, with request code Constants.K_CITY_REQ_CODE
	 * and the City stored under Constants.KEY_CITY_ID.
	 */
	protected abstract void startCitySelectActivity();

	/**
	 * The city marked isCurrent cannot be removed this way. Returning true in both cases consumes
	 * the long press, so no tap-selection follows it.
	 */
	private AdapterView.OnItemLongClickListener lvSavedCitiesOnLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final City city = (City) lvSavedCities.getAdapter().getItem(position);
            if (!city.isCurrent) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseMainActivity.this);
                builder.setMessage(getString(R.string.remove_current_location_label))
                        .setTitle(getString(R.string.location_remove))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removal goes through the presenter, which saves the shortened
                                // list and rebuilds the drawer.
                                getPresenter().deleteCityFromPref(city.id);
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            return true;
        }
    };

    /**
     * Flips edit mode on the adapter in place; notifyDataSetChanged makes every visible row redraw
     * in the new mode.
     */
    View.OnClickListener onIvEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CityAdapter adapter = (CityAdapter) lvSavedCities.getAdapter();
            isInEditMode = !isInEditMode;
            adapter.setEditMode(isInEditMode);
            adapter.notifyDataSetChanged();
        }
    };

    private void initViews() {
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvDate = (TextView) findViewById(R.id.tvDate);
        ivIcon = (WeatherIconView) findViewById(R.id.ivIcon);
        tvTemp = (TextView) findViewById(R.id.tvTemp);
        tvWeather = (TextView) findViewById(R.id.tvWeather);
        tvPressure = (TextView) findViewById(R.id.tvPressure);
        tvHumidity = (TextView) findViewById(R.id.tvHumidity);
        tvWind = (TextView) findViewById(R.id.tvWind);
        tvWindLabel = (TextView) findViewById(R.id.tvWindLabel);

        lvSavedCities = (ListView) findViewById(R.id.lvSavedCities);
        lvSavedCities.setOnItemClickListener(lvSavedCitiesClickListener);
        lvSavedCities.setOnItemLongClickListener(lvSavedCitiesOnLongClickListener);

        btnSelectCity = (Button) findViewById(R.id.btnSelectCity);
        btnSelectCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCitySelectActivity();
            }
        });

        gvForecast = (GridView) findViewById(R.id.gvForecast);
        // Shows the "n/a" icon until the first updateUI replaces it.
        ivIcon.setIconResource(getString(WeatherUtils.icon("n/a")));
        layoutTop = (LinearLayout) findViewById(R.id.layoutTop);
        layoutContainer = (RelativeLayout) findViewById(R.id.layoutContainer);
        adLayout = (RelativeLayout) findViewById(R.id.adLayout);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light
        );
        // A pull always forces a network fetch, even when the cached data is still fresh.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().loadWeather(true);
            }
        });

        ivEdit = (IconTextView) findViewById(R.id.ivEdit);
        ivEdit.setOnClickListener(onIvEditClickListener);
        sv = (ScrollView) findViewById(R.id.sv);
    }

    /**
     * This may be called again. A previous AdView is first destroyed and adLayout is emptied, so
     * adLayout holds at most one banner.
     */
    public void initAdLayout(){
        if(adView != null){
            adView.destroy();
            adLayout.removeAllViews();
        }
        adView = new AdView(this);
        adView.setAdUnitId(ADMOB_BANNER_KEY);
        adView.setAdSize(AdSize.SMART_BANNER);

        // Each call builds a new request, and the listener below attaches the new banner on its
        // first successful load.
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("51F6C922B52540DBDCAB7CEDC70CCB1B");
        AdRequest adRequest = builder.build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Only the first load adds the banner; later loads of the same AdView only bring
                // it to the front.
                if (adLayout.getChildCount() == 0) {
                    adLayout.addView(adView);
                }
                adView.bringToFront();
                // After half a second, once the banner has been laid out, the scroll view returns
                // to the top.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sv.smoothScrollTo(0, 0);
                    }
                }, 500);
                super.onAdLoaded();
            }
        });
        adView.loadAd(adRequest);
    }

    public void launchMarket() {
        // Opens this package's store page; if no app handles market: URIs, the exception is caught
        // and nothing happens.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reattaches the view first, because the presenter calls below use getView() for
        // preferences and callbacks.
        getPresenter().takeView(this);
        // A cancelled pick adds nothing, and data is read only on RESULT_OK.
        if (requestCode == Constants.K_CITY_REQ_CODE && resultCode == RESULT_OK) {
            // On RESULT_OK the picker is assumed to return data that holds the City.
            City city = data.getParcelableExtra(
                    Constants.KEY_CITY_ID);
            getPresenter().addCityToPref(city);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the adapter on every call and marks isCurrent in place by id. For example, with
     * saved ids [1, 2] and presenter city 2, only city 2 becomes current and is protected from
     * long-press removal. When the presenter has no city yet, the drawer gets an empty list.
     */
    public void onLoadSavedCityData(List<City> savedCityList) {
        List<City> newList = new ArrayList<>();
        if(getPresenter().city != null) {
            for (City item : savedCityList) {
                if (item.id == getPresenter().city.id) {
                    item.isCurrent = true;
                }else{
                    item.isCurrent = false;
                }
                newList.add(item);
            }
        }

        cityAdapter = new CityAdapter(this, newList);
        // The adapter gets both the system language and locLang.
        cityAdapter.setLang(LocaleUtils.systemLang(this));
        cityAdapter.setLocLang(locLang);
        cityAdapter.setEditMode(isInEditMode);
        cityAdapter.setOnDeleteListener(this);
        lvSavedCities.setAdapter(cityAdapter);
    }

    @Override
    public void onItemDeleteCity(int cityId) {
        getPresenter().deleteCityFromPref(cityId);
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, Back closes it instead of leaving the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search and Refresh reuse the same entry points as the button and the pull gesture;
        // unknown ids go to the superclass.
        boolean result = false;
        int id = item.getItemId();
        if (id == R.id.action_search) {
            startCitySelectActivity();
            result = true;
        } else if (id == R.id.action_rate) {
            showRateDialog();
            result = true;
        } else if (id == R.id.action_refresh) {
            getPresenter().loadWeather(true);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.rate_this_app));
        builder.setMessage(getString(R.string.weather_ratemyapp_text));
        // A null listener makes Cancel simply dismiss the dialog; OK goes to the store page.
        builder.setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchMarket();
                    }
                });
        builder.show();
    }

    /**
     * A null weatherInfo changes nothing, and the refresh spinner is left as it is. The condition
     * code picks the text, the icon and the background.
     */
    public void updateUI(WeatherInfo weatherInfo) {
        if (weatherInfo != null) {
            tvCity.setText(weatherInfo.location);
            tvDate.setText(String.format("%s %s",getString(R.string.weather_notification_updated), WeatherUtils.nowDateFormat(weatherInfo.pubDate)));
            tvWeather.setText(weather_condition[weatherInfo.getConditionCode()]);
            ivIcon.setIconResource(getString(WeatherUtils.icon(weatherInfo.getConditionCode())));
            tvTemp.setText(String.format("%s°C",String.valueOf(weatherInfo.getTemperature())));
            tvHumidity.setText(String.format("%s%%",weatherInfo.getHumidity()));
            tvWind.setText(String.format("%s %s", weatherInfo.getWindSpeed(),getString(R.string.weather_setting_unit_speed_kmh)));
            // A missing or non-numeric wind direction falls back to 0.
            double windDirection = 0;
            try{
                windDirection = Double.parseDouble(weatherInfo.getWindDirection());
            }catch(Exception e){
                windDirection = 0;
            }
            tvWindLabel.setText(String.format("%s (%s)", getString(R.string.wind), windCardinalDirection(windDirection)));
            tvPressure.setText(String.format("%s %s",weatherInfo.getPressure(),getString(R.string.weather_setting_unit_pressure_mb)));
            layoutContainer.setBackgroundDrawable(getResources().getDrawable(WeatherUtils.background(weatherInfo.getConditionCode())));

            // The grid gets a new adapter only when forecasts exist; otherwise the previous grid
            // stays on screen.
            if(weatherInfo.getForecasts() != null
                    && weatherInfo.getForecasts().size() > 0) {
                forecastAdapter = new ForecastAdapter(BaseMainActivity.this, weatherInfo.getForecasts());
                forecastAdapter.setWeatherCondition(weather_condition);
                gvForecast.setAdapter(forecastAdapter);
            }
            // Scrolls back to the top after the new content has had time to lay out, and stops the
            // spinner.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sv.smoothScrollTo(0, 0);
                }
            }, 500);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Maps the eight compass codes from headingToString2 to localized names; any other code yields
     * an empty string, so the label reads "Wind ()".
     */
    public String windCardinalDirection(double heading) {
        String direction = "";

        switch (WeatherUtils.headingToString2(heading)) {
            case "N":
                direction = getString(R.string.weather_north);
                break;
            case "NE":
                direction = getString(R.string.weather_north_east);
                break;
            case "E":
                direction = getString(R.string.weather_east);
                break;
            case "SE":
                direction = getString(R.string.weather_south_east);
                break;
            case "S":
                direction = getString(R.string.weather_south);
                break;
            case "SW":
                direction = getString(R.string.weather_south_west);
                break;
            case "W":
                direction = getString(R.string.weather_west);
                break;
            case "NW":
                direction = getString(R.string.weather_north_west);
                break;
        }

        return direction;
    }

    public void toggleSwipeRefreshLayout(boolean needLoad) {
        if (needLoad) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
