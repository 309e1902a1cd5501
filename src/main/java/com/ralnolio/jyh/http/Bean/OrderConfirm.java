/*
 * Order confirmation response bundling the address, per-shop cart lists, payment options, invoice,
 * balance options, money totals, errors, group-buy data and shipping.
 */
package com.ralnolio.jyh.http.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderConfirm extends Result {
    public Address address;
    public ArrayList<Shop> cart_list;
    public ArrayList<Payment> payment;
    public Invoice invoice;
    public OrderValuecard valuecard;
    public OrderSurplus surplus;
    public OrderMoney money;
    public ArrayList<ErrorInfo> error;
    public String team_id;
    public GoodsDetailPinTuan group_info;
    public Ship shipping;

    /**
     * The nested types implement Serializable themselves, since serializing the outer bean also
     * serializes the objects its fields refer to.
     */
    public static class Invoice implements Serializable {
        public String rate;
        public ArrayList<String> content;
    }

    public static class ErrorInfo implements Serializable {
        public String error_msg;
    }
}
