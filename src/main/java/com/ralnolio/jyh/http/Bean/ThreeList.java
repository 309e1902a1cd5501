/*
 * Pairs a numeric rebate total with ThreeRebate rows; rebate_detail starts as an empty list, so it
 * can be iterated before anything fills it.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class ThreeList extends Result {

    public double rebate_total;
    public ArrayList<ThreeRebate> rebate_detail = new ArrayList<>();

}
