/*
 * Holds the total, total_desc, user_pay_points and pay_points_desc strings along with a list of
 * ListBean rows. Fields use snake_case names and have getters and setters on both levels, except
 * status_name, which is public. Every string stays unparsed, so callers convert numeric totals
 * themselves.
 */
package com.ralnolio.jyh.newall.network.entity.response.wallet;

import com.ralnolio.jyh.base.BaseBean;

import java.util.List;

/**
 * Detail:积分Bean
 */
public class ScoreBean extends BaseBean {

    private String total_desc;
    private String total;
    private String user_pay_points;
    private String pay_points_desc;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public String getPay_points_desc() {
        return pay_points_desc;
    }

    public String getTotal() {
        return total;
    }

    public String getTotal_desc() {
        return total_desc;
    }

    public String getUser_pay_points() {
        return user_pay_points;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPay_points_desc(String pay_points_desc) {
        this.pay_points_desc = pay_points_desc;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTotal_desc(String total_desc) {
        this.total_desc = total_desc;
    }

    public void setUser_pay_points(String user_pay_points) {
        this.user_pay_points = user_pay_points;
    }

    /**
     * One record with log_id, user_id, status and pay_points strings, a change_time long and an
     * end_time String.
     */
    public static class ListBean extends BaseBean {

        private String log_id;
        private String user_id;
        private String status;
        /**
         * change_time is a long while end_time is a String, so the two times need different
         * handling. A missing change_time reads as 0.
         */
        private long change_time;
        private String change_desc;
        private String pay_points;
        /**
         * Unlike status, status_name is public with no getter or setter, so callers read it
         * directly. It is null when not supplied.
         */
        public String status_name;
        private String end_time;

        public String getChange_desc() {
            return change_desc;
        }

        public long getChange_time() {
            return change_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getLog_id() {
            return log_id;
        }

        public String getPay_points() {
            return pay_points;
        }

        public String getStatus() {
            return status;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setChange_desc(String change_desc) {
            this.change_desc = change_desc;
        }

        public void setChange_time(long change_time) {
            this.change_time = change_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setLog_id(String log_id) {
            this.log_id = log_id;
        }

        public void setPay_points(String pay_points) {
            this.pay_points = pay_points;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
