/*
 * Extends BaseBean rather than Result; it holds three long times and an int is_order, with
 * everything else as Strings, including amounts such as fee_amount.
 */
package com.ralnolio.jyh.http.Bean;

import com.ralnolio.jyh.base.BaseBean;

public class WithdrawDetailBean extends BaseBean {

    public String amount;
    public long add_time;
    public long approved_time;
    public long paid_time;
    public int is_order;
    public String bank_account;
    public String bank_user_name;
    public String fee_amount;
    public String expected_to_account;
    public String is_paid;
    public String admin_note;
    public String t_id;
    public String payment;
    public String status_name;
    public String order_sn;
    public String account_type;
}
