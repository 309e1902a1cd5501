/*
 * Row with an order number, a dividend amount string and a long add time.
 */
package com.ralnolio.jyh.http.Bean;

public class RedLogDetail extends Result {
    public String order_sn, dividend_amount;
    public long add_time;
}
