/*
 * Carries the text of a privacy prompt: a title, body content, two button styles and a list of
 * link labels that appear inside the content. Its getters never return null. Missing strings come
 * back as "", missing buttons and label lists come back as fresh empty objects, and colors that
 * fail ScreenUtil.isValidColor come back as fixed defaults. Btn and Label are nested value types
 * that are read the same way.
 */
package com.ralnolio.jyh.newversion.user.bean;

import android.text.TextUtils;

import com.luck.base.util.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class PrivacyDTO implements Serializable{

  private String content;
  private String compareTag;
  private Btn closeBtn;
  private String title;
  private Btn agreeBtn;
  private ArrayList<Label> label;

  public Btn getAgreeBtn() {
    // When no button is set, each call builds a new Btn, so its colors fall back to the defaults
    // and its text is empty. Changes made to that Btn are not kept.
    return agreeBtn == null ? new Btn() : agreeBtn;
  }

  public Btn getCloseBtn() {
    return closeBtn == null ? new Btn() : closeBtn;
  }

  public String getCompareTag() {
    return TextUtils.isEmpty(compareTag) ? "" : compareTag;
  }

  public String getContent() {
    return TextUtils.isEmpty(content) ? "" : content;
  }

  public ArrayList<Label> getLabel() {
    // A missing list likewise yields a new empty list on each call, so adding to it stores no
    // labels on this object; use setLabel instead.
    return label == null ? new ArrayList<>() : label;
  }

  public String getTitle() {
    return TextUtils.isEmpty(title) ? "" : title;
  }

  public void setAgreeBtn(Btn agreeBtn) {
    this.agreeBtn = agreeBtn;
  }

  public void setCloseBtn(Btn closeBtn) {
    this.closeBtn = closeBtn;
  }

  public void setCompareTag(String compareTag) {
    this.compareTag = compareTag;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setLabel(ArrayList<Label> label) {
    this.label = label;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public static class Btn implements Serializable{
    private String btnBgColor;
    private String btnColor;
    private String btnText;

    public String getBtnBgColor() {
      // Stored colors carry no leading '#', so "ff0000" becomes "#ff0000". A null field becomes
      // "#null", which goes through the same validity check.
      String color = "#" + btnBgColor;
      return !ScreenUtil.isValidColor(color) ? "#ffffff" : color;
    }

    public String getBtnColor() {
      String color = "#" + btnColor;
      return !ScreenUtil.isValidColor(color) ? "#000000" : color;
    }

    public String getBtnText() {
      return TextUtils.isEmpty(btnText) ? "" : btnText;
    }

    public void setBtnBgColor(String btnBgColor) {
      this.btnBgColor = btnBgColor;
    }

    public void setBtnColor(String btnColor) {
      this.btnColor = btnColor;
    }

    public void setBtnText(String btnText) {
      this.btnText = btnText;
    }
  }

  public static class Label implements Serializable{
    private String labelColor;
    private String labelLink;
    private String labelText;

    public String getLabelColor() {
      String color = "#" + labelColor;
      return !ScreenUtil.isValidColor(color) ? "#2F86F6" : color;
    }

    public String getLabelLink() {
      return TextUtils.isEmpty(labelLink) ? "" : labelLink;
    }

    public String getLabelText() {
      return TextUtils.isEmpty(labelText) ? "" : labelText;
    }

    public void setLabelColor(String labelColor) {
      this.labelColor = labelColor;
    }

    public void setLabelLink(String labelLink) {
      this.labelLink = labelLink;
    }

    public void setLabelText(String labelText) {
      this.labelText = labelText;
    }
  }
}
