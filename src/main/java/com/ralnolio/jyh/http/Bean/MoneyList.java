/*
 * One money change: amount, description, status name and numeric change time.
 */
package com.ralnolio.jyh.http.Bean;

public class MoneyList extends Result {
    public String user_money, change_desc, status_name;
    public long change_time;
}
