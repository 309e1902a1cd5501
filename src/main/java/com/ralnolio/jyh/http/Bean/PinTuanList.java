/*
 * Response bean holding GoodsDetailPinTuan entries in list.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class PinTuanList extends Result {
    public ArrayList<GoodsDetailPinTuan> list;
}
