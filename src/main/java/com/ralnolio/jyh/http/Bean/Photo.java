/*
 * Plain holder for a photo's int id and path string, grouped into PhotoFloder lists.
 */
package com.ralnolio.jyh.http.Bean;

public class Photo {
    private int id;
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
