/*
 * Groups Business entries and Payment entries in two lists that both start empty.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class BusinessCenter extends Result {
    public ArrayList<Business> business_list = new ArrayList<>();
    public ArrayList<Payment> payment = new ArrayList<>();
}
