/*
 * Cart response with a notice text and CarList entries in cart_list.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class ShopCar extends Result {
    public String notice;
    public ArrayList<CarList> cart_list;
}
