/*
 * Gson target for city JSON shaped as {"cities": {"citydata": [...]}}, whose list CityUtils reads.
 */
package cn.landatix.weatherlib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityList {
    @SerializedName("cities")
    public CitiesBean cities;

    public static class CitiesBean {
        @SerializedName("citydata")
        public List<City> citydata;
    }
}
