/*
 * Shows a search box over a list of cities and hands back the one the user taps. onCreate wires
 * the list and forwards every change of the search text to the presenter's onSearch.
 * onLoadResultData puts a new CityAdapter on the list each time it is called, labelled with the
 * system language and the subclass's locLang. On a tap, the extra stored under KEY_CITY_ID is the
 * whole City object, not its id.
 */
package cn.landatix.weatherlib;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.landatix.weatherlib.adapter.CityAdapter;
import cn.landatix.weatherlib.model.City;
import cn.landatix.weatherlib.utils.Constants;
import cn.landatix.weatherlib.utils.LocaleUtils;

import nucleus.view.NucleusAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The city picker: a search box over the list of all cities. A tapped city is returned to the
 * caller under Constants.KEY_CITY_ID with RESULT_OK. Subclasses set locLang.
 */
public abstract class BaseCityListActivity<P extends BaseCityListPresenter> extends NucleusAppCompatActivity<P> {

    /**
     * Passed unchanged to each new CityAdapter; a subclass must set it before the first
     * onLoadResultData, or the adapter gets null.
     */
    public String locLang;
    public ListView lvCities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        lvCities = (ListView) findViewById(R.id.lvCities);
        lvCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads through the adapter the list has now, so after a search the position
                // indexes the filtered list.
                City city = (City) lvCities.getItemAtPosition(position);
                setResult(RESULT_OK, new Intent().putExtra(Constants.KEY_CITY_ID, city));
                finish();
            }
        });
        ((EditText) findViewById(R.id.etSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the whole text after every edit, including the empty text after clearing,
                // so the presenter can go back to the full list.
                getPresenter().onSearch(s.toString());
            }
        });
    }

    /**
     * Called with null before the cities have loaded.
     */
    public void onLoadResultData(List<City> cities) {
        // Null becomes an empty list so the adapter never holds null. A fresh adapter each time
        // leaves any earlier adapter's list untouched.
        CityAdapter adapter = new CityAdapter(this, cities == null ? new ArrayList<City>() : cities);
        adapter.setLang(LocaleUtils.systemLang(this));
        adapter.setLocLang(locLang);
        lvCities.setAdapter(adapter);
    }
}
