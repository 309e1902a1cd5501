/*
 * Holds one row of string amounts, with change_time kept as a long.
 */
package com.ralnolio.jyh.http.Bean;

public class ChuZhiKaList extends Result {
    public String id,user_id,change_type,change_desc,user_money,frozen_money,valuecard_money;//user_money账户余额frozen_money冻结余额
    public long change_time;
}
