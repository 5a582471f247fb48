/*
 * Loads the city table from a JSON file through Gson into a CityList and returns its citydata
 * either as a list or as a map keyed by city id. loadSavedCityFromMap then picks the listed ids
 * out of that map. intToInteger boxes an int array into a list.
 */
package cn.landatix.weatherlib.utils;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import cn.landatix.weatherlib.model.City;
import cn.landatix.weatherlib.model.CityList;

import com.common.base.util.FileUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description load and utils
 */
public class CityUtils {

    public static List<Integer> intToInteger(int[] ints) {
        List<Integer> res = new ArrayList<>();
        for (int i : ints) {
            res.add(i);
        }

        return res;
    }

    /**
     * 加载json文件,保存到list
     */
    public static List<City> loadAllCityAsList(Context context, String filename, boolean orderbyId) {
        // Only a read IOException is caught, and it makes the method return null; on success the
        // list returned is the one Gson built.
        try {
            String jsons = FileUtils.read(context, filename);
            Gson gson = new Gson();
            CityList cityList = gson.fromJson(jsons, CityList.class);

            // 获取城市数据
            List<City> allCities = cityList.cities.citydata;

            // Sorting uses City's own compareTo and reorders that list in place.
            if (orderbyId) {
                // 排序
                Collections.sort(allCities);
            }

            return allCities;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 加载json文件,保存到map
     */
    public static ArrayMap<Integer, City> loadAllCityAsMap(Context context, String filename) {
        ArrayMap<Integer, City> allCities = new ArrayMap<>();
        try {
            String jsons = FileUtils.read(context, filename);
            Gson gson = new Gson();
            CityList cityList = gson.fromJson(jsons, CityList.class);

            // 获取城市数据
            List<City> cityData = cityList.cities.citydata;

            // A repeated id keeps the city that comes later in the file. A read failure happens
            // before any put, so it yields an empty map.
            for (City city : cityData) {
                allCities.put(city.id, city);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return allCities;
    }

    public static List<City> loadSavedCityFromMap(ArrayMap<Integer, City> allCities, List<Integer> savedCities) {
        List<City> ret = new ArrayList<>();
        // Results follow the order of savedCities; ids missing from the map are skipped, and a
        // repeated id adds the same city twice.
        for (Integer cityId : savedCities) {
            City city = allCities.get(cityId);
            if (city != null)
                ret.add(city);
        }
        return ret;
    }
}
