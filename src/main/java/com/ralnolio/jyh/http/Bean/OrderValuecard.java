/*
 * Same shape as OrderSurplus but with valuecard_money in place of user_money.
 */
package com.ralnolio.jyh.http.Bean;

public class OrderValuecard extends Result {
    public double valuecard_money;
    public int is_surplus_open;
    public String mobile_phone;
}
