/*
 * Groups TeamOrder items with a total price and a date; unlike most sibling holders it does not
 * extend Result.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class TeamOrderResult {

    public String order_all_price;
    public String date;
    public ArrayList<TeamOrder> list;
}
