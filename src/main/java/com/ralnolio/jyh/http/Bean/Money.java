/*
 * Response bean with total and user money texts and MoneyList entries.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class Money extends Result {
    public String total, total_desc, user_money, user_money_desc;
    public ArrayList<MoneyList> list;
}
