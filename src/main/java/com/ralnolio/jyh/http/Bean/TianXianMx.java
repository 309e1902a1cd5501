/*
 * Record with amounts, notes and bank details as Strings; is_paid is an int and add_time a long,
 * while paid_time is kept as a String, so the two times need different handling.
 */
package com.ralnolio.jyh.http.Bean;

public class TianXianMx extends Result {

    public String id;
    public String user_id;
    public String amount;
    public String admin_user;
    public String apply_amount;
    public long add_time;
    public int is_paid;
    public String admin_note;
    public String fund_amount;
    public String fee_amount;
    public String status_name;
    public String user_note;
    public String payment;
    public String bank_account;
    public String bank_user_name;
    public String paid_time;

}
