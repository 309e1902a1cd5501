/*
 * Serializable city record holding a name and its pinyin, with getters and setters; CityDbHelper
 * skips any city whose name or pinyin is null.
 */
package com.ralnolio.jyh.bean;

import java.io.Serializable;

public class City implements Serializable {
	private String name;
	private String pinyin;

	public City() {
	}

	public City(String name, String pinyin) {
		this.name = name;
		this.pinyin = pinyin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
