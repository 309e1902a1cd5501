/*
 * Response bean holding the list of Order entries in order_list.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class OrderList extends Result {
    public ArrayList<Order> order_list;
}
