/*
 * Balance option: user money, an int open flag and a mobile phone.
 */
package com.ralnolio.jyh.http.Bean;

public class OrderSurplus extends Result {
    public double user_money;
    public int is_surplus_open;
    public String mobile_phone;
}
