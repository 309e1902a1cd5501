package com.ralnolio.jyh.newversion.control.bean;

/**
 * Extra data of a RouteAction: the target id, a title for list screens, a phone number for "tel"
 * (a server item of type "tel" carries the number as its id) and the tab tag for "main".
 */
public class RouteExtra {
    private String id;
    private String title;
    private String num;
    private String tabTag;

    public RouteExtra() {
    }

    public RouteExtra(String id) {
        this.id = id;
    }

    public RouteExtra(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNum() {
        return num != null ? num : id;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTabTag() {
        return tabTag;
    }

    public void setTabTag(String tabTag) {
        this.tabTag = tabTag;
    }
}
