package com.netease.awakening.modules.me.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A province with its cities (CITIES_URL); serializable so the list can be cached.
 */
public class ProvinceBean implements Serializable {
    public int provinceId;
    public String provinceName;
    public List<City> cities;

    public static class City implements Serializable {
        public int cityId;
        public String cityName;
    }
}
