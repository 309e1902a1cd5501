/*
 * Response bean holding the available Payment entries in payment_list.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class PayList extends Result {
    public ArrayList<Payment> payment_list;
}
