/*
 * Adds only a total String to Result, null until set.
 */
package com.ralnolio.jyh.http.Bean;

public class ZjjTotal extends Result {

    public String total;
   
}
