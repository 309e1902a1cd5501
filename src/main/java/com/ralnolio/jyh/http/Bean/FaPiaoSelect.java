/*
 * Pairs a name with an isCheck flag defaulting to false.
 */
package com.ralnolio.jyh.http.Bean;

public class FaPiaoSelect extends Result {
    public String name;
    public boolean isCheck;
}
