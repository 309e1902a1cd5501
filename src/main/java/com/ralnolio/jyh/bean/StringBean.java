/*
 * Mutable holder for one string; its setter returns the bean so calls can be chained.
 */
package com.ralnolio.jyh.bean;

public class StringBean {
	private String value;

	public StringBean setValue(String value) {
		this.value = value;
		return this;
	}

	public String getValue() {
		return value;
	}

}
