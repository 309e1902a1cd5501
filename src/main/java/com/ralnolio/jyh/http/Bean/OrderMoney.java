/*
 * Money totals: goods price as a double, count and exchange integral as strings.
 */
package com.ralnolio.jyh.http.Bean;

public class OrderMoney extends Result {
    public double total_goods_price;
    public String total_num, exchange_integral;
}
