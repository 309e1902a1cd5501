/*
 * Holds the data for a withdrawal: balance and limit values as Strings, two double rates that
 * start at 0, an is_surplus_open flag, and two lists. The public fields are read directly, while
 * account_list and money_log are private and reached through getter and setter pairs. MoneyLogBean
 * is a static nested Serializable class for one money log entry, with most of its fields behind
 * accessors.
 */
package com.ralnolio.jyh.http.Bean;

import com.ralnolio.jyh.newall.network.entity.response.wallet.WithdrawAccountListBean;

import java.io.Serializable;
import java.util.List;

public class Withdraw extends Result {

    public String user_money;
    public String min_withdraw_amount;
    public String account_price;
    public String apply_instructions;
    public String withdrawal_instructions;
    public String mobile_phone;
    
    /**
     * Both rates start at 0, so an unset rate gives zero in any product, for example 100 times 0
     * is 0.
     */
    public double withdraw_fee_rate = 0;
    public double withdraw_fund_rate = 0;

    /**
     * Private, unlike the fields above, and null until setAccount_list runs; the getter hands back
     * the same list object, not a copy.
     */
    private List<WithdrawAccountListBean> account_list;
    private List<MoneyLogBean> money_log;

    public List<WithdrawAccountListBean> getAccount_list() {
        return account_list;
    }

    /**
     * Stores the given reference as is, so later changes to the caller's list show through
     * getAccount_list.
     */
    public void setAccount_list(List<WithdrawAccountListBean> account_list) {
        this.account_list = account_list;
    }

    public List<MoneyLogBean> getMoney_log() {
        return money_log;
    }

    public void setMoney_log(List<MoneyLogBean> money_log) {
        this.money_log = money_log;
    }

    /**
     * Int flag declared after the accessors; it reads 0 when never set.
     */
    public int is_surplus_open;

    /**
     * Static, so it can be created without a Withdraw instance, and Serializable lets entries go
     * through java.io serialization.
     */
    public static class MoneyLogBean implements Serializable {

        /**
         * id and account_type are public with no accessors, while the other seven fields are
         * private; is_paid is a String here, unlike the int in TianXianMx.
         */
        public String id;
        private String user_id;
        private String amount;
        private String apply_amount;
        private long add_time;
        private String is_paid;
        private String admin_note;
        private String status_name;
        public String account_type;

        /**
         * Each of the seven private fields has a getter here and a matching setter below; none of
         * them validate or convert values.
         */
        public long getAdd_time() {
            return add_time;
        }

        public String getAdmin_note() {
            return admin_note;
        }

        public String getAmount() {
            return amount;
        }

        public String getApply_amount() {
            return apply_amount;
        }

        public String getIs_paid() {
            return is_paid;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setAdd_time(long add_time) {
            this.add_time = add_time;
        }

        public void setAdmin_note(String admin_note) {
            this.admin_note = admin_note;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setApply_amount(String apply_amount) {
            this.apply_amount = apply_amount;
        }

        public void setIs_paid(String is_paid) {
            this.is_paid = is_paid;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }


}
