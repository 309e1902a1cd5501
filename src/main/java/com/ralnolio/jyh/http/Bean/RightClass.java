/*
 * Response bean holding a list of GoodsList entries.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class RightClass extends Result {
    public ArrayList<GoodsList> list;
}
