/*
 * Holds a single name and value string pair.
 */
package com.ralnolio.jyh.http.Bean;

public class Configure extends Result {
    public String name,value;
}
