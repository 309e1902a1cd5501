/*
 * Named group of Photo entries with a selected flag. It neither extends Result nor implements
 * Serializable, and getPhotoList returns the stored list itself, so changes made through it affect
 * this object.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.List;

public class PhotoFloder {
    private String name;
    private List<Photo> photoList;
    private boolean isSelected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
