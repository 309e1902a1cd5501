package com.ralnolio.jyh.newversion.search.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索筛选条件: the distance ("nearby") and smart ("intellect") options.
 */
public class SearchFilterDTO implements Serializable {

    private List<Filter> nearby;

    private List<Filter> intellect;

    public static class Filter implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public List<Filter> getIntellect() {
        return intellect;
    }

    public List<Filter> getNearby() {
        return nearby;
    }

    public void setIntellect(List<Filter> intellect) {
        this.intellect = intellect;
    }

    public void setNearby(List<Filter> nearby) {
        this.nearby = nearby;
    }
}
