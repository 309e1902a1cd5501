/*
 * Holds one menu entry: an icon resource id, a title, and either an Intent or a RouteAction for
 * where the entry leads, plus an optional toast message. Only the constructors set fields, and
 * getters read them.
 */
package com.ralnolio.jyh.newversion.user.bean;

import android.content.Intent;

import com.ralnolio.jyh.newversion.control.bean.RouteAction;

import java.io.Serializable;

public class MenuBean implements Serializable {
  private int icon;
  private String title;
  private Intent intent;
  private RouteAction route;
  private String toastMsg;

  public MenuBean(int icon, String title, Intent intent) {
    this.icon = icon;
    this.title = title;
    this.intent = intent;
  }

  public MenuBean(int icon, String title, Intent intent, String toastMsg) {
    this.icon = icon;
    this.title = title;
    this.intent = intent;
    this.toastMsg = toastMsg;
  }

  /**
   * Route entries leave intent and toastMsg null, and the Intent constructors leave route null, so
   * callers must check which one is set.
   */
  public MenuBean(int icon, String title, RouteAction route) {
    this.icon = icon;
    this.title = title;
    this.route = route;
  }

  public int getIcon() {
    return icon;
  }

  public Intent getIntent() {
    return intent;
  }

  public RouteAction getRoute() {
    return route;
  }

  public String getTitle() {
    return title;
  }

  public String getToastMsg() {
    return toastMsg;
  }
}
