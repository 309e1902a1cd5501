/*
 * Single title string holder with no base class.
 */
package com.ralnolio.jyh.http.Bean;

public class ClassifyData {
    public String title;
}
