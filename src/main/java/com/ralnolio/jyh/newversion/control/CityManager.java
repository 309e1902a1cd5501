/*
 * Supplies the full city list, the hot cities and a search history, and caches them as JSON
 * strings in preferences. The full and hot lists are parsed from the bundled cities.json asset on
 * first use and then stored under ALL_CITY and HOT_CITY, so later calls parse the cached string
 * instead. History is a separate list of names under HIS_CITY, written by saveHisCity and read
 * newest first by getHisCities.
 */
package com.ralnolio.jyh.newversion.control;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.luck.base.app.BaseApplication;
import com.luck.base.util.Logger;
import com.luck.base.util.PreferenceUtils;
import com.ralnolio.jyh.bean.City;
import com.ralnolio.jyh.newversion.control.bean.CityBean;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CityManager {

    /**
     * Holder idiom: the singleton is built when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static CityManager INSTANCE = new CityManager();
    }

    private CityManager() {
    }

    /**
     * Compares only the first character of the pinyin. Collections.sort is stable, so cities with
     * the same initial keep their relative order.
     */
    private static int compareByPinyin(City o1, City o2) {
        return o1.getPinyin().substring(0, 1).compareTo(o2.getPinyin().substring(0, 1));
    }

    public static CityManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reads the whole asset into one byte array sized by available() and decodes it as UTF-8. On
     * IOException it returns an empty string.
     */
    private String loadCitiesJson() {
        AssetManager am = BaseApplication.getAppContext().getAssets();
        try (InputStream is = am.open("cities.json")) {
            byte[] bytes = new byte[is.available()];
            int result = is.read(bytes);
            Logger.logWarning("CityManger", "geCityStr result=" + result);
            String json = new String(bytes, StandardCharsets.UTF_8);
            return json;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Matches by case-sensitive substring on either the name or the pinyin, so key "bei" matches a
     * city whose pinyin contains "bei". Results keep the sorted order from getAllCities.
     */
    public List<City> searchCities(String key) {
        List<City> cities = getAllCities();
        List<City> results = new ArrayList<>();
        for (City c : cities) {
            if ((!TextUtils.isEmpty(c.getName()) && c.getName().contains(key))
                    || (!TextUtils.isEmpty(c.getPinyin()) && c.getPinyin().contains(key))) {
                results.add(c);
            }
        }
        return results;
    }

    public List<City> getAllCities() {
        String cities = PreferenceUtils.getString("ALL_CITY", "");
        List<City> allCities = new ArrayList<>();
        // An empty cache means first use, so the asset's city list is parsed and stored as JSON.
        if (TextUtils.isEmpty(cities)) {
            String json = loadCitiesJson();
            CityBean cityBean = JSON.parseObject(json, CityBean.class);
            allCities.addAll(cityBean.getCityList());
            PreferenceUtils.putString("ALL_CITY", JSON.toJSONString(allCities));
        } else {
            allCities.addAll(JSON.parseArray(cities, City.class));
        }
        // Sorted on each call, because both branches hold unsorted data.
        Collections.sort(allCities, (o1, o2) -> compareByPinyin(o1, o2));
        return allCities;
    }

    public void saveHisCity(String city) {
        if (TextUtils.isEmpty(city)) {
            return;
        }
        List<String> cities = new ArrayList<>();
        String hisCities = PreferenceUtils.getString("HIS_CITY", "");
        if (!TextUtils.isEmpty(hisCities)) {
            cities.addAll(JSON.parseArray(hisCities, String.class));
        }
        // Removes an equal entry first, so a repeated city moves to the end instead of appearing
        // twice.
        for (int i = 0; i < cities.size(); i++) {
            String ct = cities.get(i);
            if (ct.equals(city)) {
                cities.remove(i);
                break;
            }
        }
        cities.add(city);
        // Keeps at most eight names: adding a ninth drops the oldest one at index 0.
        if (cities.size() > 8) {
            cities.remove(0);
        }
        String result = JSON.toJSONString(cities);
        Logger.logWarning("CityManger", "setHisCity " + result);
        PreferenceUtils.putString("HIS_CITY", result);
    }

    public List<City> getHotCities() {
        String hotCities = PreferenceUtils.getString("HOT_CITY", "");
        // On first use the asset's hot list is cached and returned as it appears in the asset,
        // without sorting.
        if (TextUtils.isEmpty(hotCities)) {
            String json = loadCitiesJson();
            CityBean cityBean = JSON.parseObject(json, CityBean.class);
            PreferenceUtils.putString("HOT_CITY", JSON.toJSONString(cityBean.getHotCityList()));
            return cityBean.getHotCityList();
        }
        return JSON.parseArray(hotCities, City.class);
    }

    public List<String> getHisCities() {
        String hisCities = PreferenceUtils.getString("HIS_CITY", "");
        Logger.logWarning("CityManger", "getHisCities " + hisCities);
        List<String> cities = new ArrayList<>();
        if (TextUtils.isEmpty(hisCities)) {
            return cities;
        }
        cities.addAll(JSON.parseArray(hisCities, String.class));
        // The list is stored oldest first, so reversing it puts the most recent first: saving A
        // and then B returns [B, A].
        Collections.reverse(cities);
        return cities;
    }
}
