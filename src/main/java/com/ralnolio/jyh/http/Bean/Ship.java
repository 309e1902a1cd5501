/*
 * Shipping option: id and name strings with a double fee.
 */
package com.ralnolio.jyh.http.Bean;

public class Ship extends Result {
    public String shipping_id, shipping_name;
    public double shipping_fee;
}
