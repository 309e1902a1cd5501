/*
 * Holds a list of Delivery entries, which stays null rather than empty until set.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class WuLiu extends Result {

    public ArrayList<Delivery> delivery_list;
    
}
