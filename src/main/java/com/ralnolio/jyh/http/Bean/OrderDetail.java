/*
 * Response bean wrapping one Order in order_detail.
 */
package com.ralnolio.jyh.http.Bean;

public class OrderDetail extends Result {
    public Order order_detail;
}
