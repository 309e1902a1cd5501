/*
 * Pairs an int count with a total_price kept as a string.
 */
package com.ralnolio.jyh.http.Bean;

public class GoodsNum extends Result{
    public int num;
    public String total_price;
}
