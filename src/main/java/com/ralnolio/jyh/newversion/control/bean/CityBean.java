/*
 * Shape parsed from cities.json by CityManager, holding the full city list and the hot city list.
 */
package com.ralnolio.jyh.newversion.control.bean;

import com.ralnolio.jyh.bean.City;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityBean implements Serializable {
    private List<City> cityList;
    private List<City> hotCityList;

    /**
     * Both getters return a fresh empty list when the field is null, so callers can iterate or
     * addAll without null checks. That empty list is not stored.
     */
    public List<City> getCityList() {
        return cityList == null ? new ArrayList<>() : cityList;
    }

    public List<City> getHotCityList() {
        return hotCityList == null ? new ArrayList<>() : hotCityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }

    public void setHotCityList(List<City> hotCityList) {
        this.hotCityList = hotCityList;
    }
}
