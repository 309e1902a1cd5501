/*
 * Gson-mapped holder for two SearchDTO lists read from the JSON keys search_hot and search_user;
 * each getter returns an empty list when its key was absent, so callers need no null check.
 */
package com.ralnolio.jyh.newversion.search.bean;

import com.google.gson.annotations.SerializedName;
import com.ralnolio.jyh.newversion.home.bean.SearchDTO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页搜索
 */
public class SearchHotDTO implements Serializable {

    @SerializedName("search_hot")
    private ArrayList<SearchDTO> hot;

    @SerializedName("search_user")
    private ArrayList<SearchDTO> user;

    /**
     * The empty list is created on each call and never stored, so items added to it are lost.
     */
    public ArrayList<SearchDTO> getHot() {
        return hot == null ? new ArrayList<SearchDTO>() : hot;
    }

    public ArrayList<SearchDTO> getUser() {
        return user == null ? new ArrayList<SearchDTO>() : user;
    }

    public void setHot(ArrayList<SearchDTO> hot) {
        this.hot = hot;
    }

    public void setUser(ArrayList<SearchDTO> user) {
        this.user = user;
    }
}
