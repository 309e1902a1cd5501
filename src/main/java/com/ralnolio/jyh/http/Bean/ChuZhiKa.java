/*
 * Pairs a total string with a ChuZhiKaList row list, null until assigned.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class ChuZhiKa extends Result {
    public String total;//合计金额
    public ArrayList<ChuZhiKaList> list;
}
