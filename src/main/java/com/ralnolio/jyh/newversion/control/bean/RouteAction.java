/*
 * Route passed to Navigator.navigate: the flag picks the destination, and the optional extra
 * carries its parameters. The extra is null when the one-argument constructor is used.
 */
package com.ralnolio.jyh.newversion.control.bean;

public class RouteAction {
    private String flag;
    private RouteExtra extra;

    public RouteAction(String flag) {
        this.flag = flag;
    }

    public RouteAction(String flag, RouteExtra extra) {
        this.flag = flag;
        this.extra = extra;
    }

    public String getFlag() {
        return flag;
    }

    public RouteExtra getExtra() {
        return extra;
    }
}
