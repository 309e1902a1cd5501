/*
 * Holds pay_points and u_valuecard_money strings together with a list of ListBean rows, each
 * carrying its own j_id, money, pay_points and valuecard_money. Every value is a String, so
 * numeric use needs parsing, and a malformed value fails at that point rather than at decoding.
 * Public setters on both levels let callers build or change instances by hand as well as from a
 * response.
 */
package com.ralnolio.jyh.newall.network.entity.response.wallet;

import com.ralnolio.jyh.base.BaseBean;

import java.util.List;

/**
 * Detail:喵币兑换现金列表
 */
public class MiaoCoinExchangeBean extends BaseBean {

    private String pay_points;
    private String u_valuecard_money;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public String getPay_points() {
        return pay_points;
    }

    public String getU_valuecard_money() {
        return u_valuecard_money;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPay_points(String pay_points) {
        this.pay_points = pay_points;
    }

    public void setU_valuecard_money(String u_valuecard_money) {
        this.u_valuecard_money = u_valuecard_money;
    }

    /**
     * This is a static nested class, so rows exist without an outer instance. Its pay_points
     * belongs to the row and is separate from the outer field of the same name.
     */
    public static class ListBean extends BaseBean {

        private String j_id;
        private String money;
        private String pay_points;
        private String valuecard_money;

        public String getJ_id() {
            return j_id;
        }

        public String getMoney() {
            return money;
        }

        public String getPay_points() {
            return pay_points;
        }

        public String getValuecard_money() {
            return valuecard_money;
        }

        public void setJ_id(String id) {
            this.j_id = id;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setPay_points(String pay_points) {
            this.pay_points = pay_points;
        }

        public void setValuecard_money(String valuecard_money) {
            this.valuecard_money = valuecard_money;
        }
    }
}
