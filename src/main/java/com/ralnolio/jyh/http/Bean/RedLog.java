/*
 * Response bean with an already_dividend double and RedLogDetail rows in dividend_lit.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class RedLog extends Result {
    public double already_dividend;
    public ArrayList<RedLogDetail> dividend_lit;
}
