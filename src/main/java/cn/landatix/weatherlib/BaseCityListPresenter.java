/*
 * Backs a city picker screen. When a view attaches, all cities are read from cities.json on an
 * AsyncTask and handed to the view. Each non-empty query is then filtered against that list on a
 * background executor, and the matches are posted to the main thread for display. cityList and
 * searchCityList are written on background threads and read on the main thread.
 */
package cn.landatix.weatherlib;

import nucleus.presenter.Presenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.landatix.weatherlib.model.City;
import cn.landatix.weatherlib.utils.CityUtils;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

public class BaseCityListPresenter <View extends BaseCityListActivity> extends Presenter<View>
{
    Handler handler_=new Handler(Looper.getMainLooper());
    public List<City> cityList;
    public List<City> searchCityList;

    /**
     * Case-insensitive prefix match against the name, local name or any display name; "aar"
     * matches "Aarhus" but not "Skaarup", where it is not at the start.
     */
    public boolean isMatch(City city,String search){
        if(city.name.toLowerCase().indexOf(search.toLowerCase())==0){
            return true;
        }
        if(city.locname.toLowerCase().indexOf(search.toLowerCase())==0){
            return true;
        }
        for (String key : city.displayname.keySet()) {
            if(city.displayname.get(key).toLowerCase().indexOf(search.toLowerCase())==0){
                return  true;
            }

        }
        return false;
    }
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        searchCityList = new ArrayList<City>();
    }

    @Override protected void onTakeView(View view)
    {
        super.onTakeView(view);
        // Loads cities.json off the main thread. cityList stays null until loading ends, so
        // searches before that return an empty list. A view dropped meanwhile gets no result.
        new AsyncTask<Void,Void,List<City>>(){
            @Override protected List<City> doInBackground(Void... voids){
                List<City> cityList = CityUtils.loadAllCityAsList(view,"cities.json",true);
                BaseCityListPresenter.this.cityList = cityList;
                return cityList;
            }

            @Override
            protected void onPostExecute(List<City> cityList) {
                if (getView() != null) getView().onLoadResultData(cityList);
            }
        }.execute();
    }

    public void onItemClick()
    {
    }

    public void onSearch(String key)
    {
        // Cancels earlier tasks tagged "search", interrupting running ones, before the new query
        // is queued.
        BackgroundExecutor.cancelAll("search", true);
        if (!TextUtils.isEmpty(key)) {
            searchBackGround(key);
        } else {
            // An empty key restores the full list, which is still null while loading runs.
            getView().onLoadResultData(cityList);
        }
    }
    public void searchBackGround(final String search) {

        // The "search" tag ties this task to the cancelAll call in onSearch; delay 0 runs it at
        // once.
        BackgroundExecutor.execute(new  BackgroundExecutor.Task("search", 0, "") {
            @Override
            public void execute() {
                // Each search fills a list of its own, so a list handed to the view never changes.
                List<City> found = new ArrayList<City>();
                if(cityList!=null){
                    for (City city : cityList) {
                        if( isMatch(city,search)  ){
                            found.add(city);
                        }
                    }
                }
                // The finished list is published in one assignment; searchComplete reads the field
                // later on the main thread.
                searchCityList = found;

                searchComplete();
            }
        });
    }
    public void searchComplete(){
        // Posts to the main looper because the view must be touched on the UI thread, while this
        // is called from the background task.
        handler_.post(new Runnable() {
            @Override public void run() {
                if (getView() != null) getView().onLoadResultData(searchCityList);
            }
        });
    }
}
