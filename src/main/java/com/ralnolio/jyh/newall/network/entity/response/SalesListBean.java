/*
 * Serializable sales-list payload with three lists: rows, a separate head list with the same
 * fields, and screening options of code and name, plus a public page count. No field carries a key
 * annotation, so names such as the_head and page_total follow the payload spelling. TheHeadBean
 * and ListBean declare identical fields and accessors yet are distinct types, so a row cannot move
 * between the two lists without copying.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import java.io.Serializable;
import java.util.List;

public class SalesListBean implements Serializable {

    /**
     * Each list is null until it is set or filled. Getters return the stored reference itself, so
     * a caller that modifies the returned list changes this bean.
     */
    private List<ListBean> list;
    private List<TheHeadBean> the_head;
    private List<ScreeningBean> screening;
    /**
     * Public with no accessor; holds 0 unless populated.
     */
    public int page_total;


    public List<ListBean> getList() {
        return list;
    }

    public List<ScreeningBean> getScreening() {
        return screening;
    }

    public List<TheHeadBean> getThe_head() {
        return the_head;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setScreening(List<ScreeningBean> screening) {
        this.screening = screening;
    }

    public void setThe_head(List<TheHeadBean> the_head) {
        this.the_head = the_head;
    }

    /**
     * Static nested, so it can be built without an outer instance. It implements Serializable
     * because the outer bean's lists are serialized together with their elements.
     */
    public static class TheHeadBean implements Serializable {

        private String user_id;
        private String headimg;
        private String user_name;
        private String grade_id;
        /**
         * sum, grade and goods_number are kept as strings, so sorting or totals need parsing
         * first.
         */
        private String sum;
        private String user_grade;
        private String goods_number;

        public String getGoods_number() {
            return goods_number;
        }

        public String getGrade_id() {
            return grade_id;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getSum() {
            return sum;
        }

        public String getUser_grade() {
            return user_grade;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public void setGrade_id(String grade_id) {
            this.grade_id = grade_id;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public void setUser_grade(String user_grade) {
            this.user_grade = user_grade;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }

    /**
     * Screening option made of an int code and a name.
     */
    public static class ScreeningBean implements Serializable {

        /**
         * code is 0 until it is set.
         */
        private int code;
        private String name;

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Carries the same seven string fields as TheHeadBean; editing one class does not change the
     * other.
     */
    public static class ListBean implements Serializable {

        private String user_id;
        private String headimg;
        private String user_name;
        private String grade_id;
        private String sum;
        private String user_grade;
        private String goods_number;

        public String getGoods_number() {
            return goods_number;
        }

        public String getGrade_id() {
            return grade_id;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getSum() {
            return sum;
        }

        public String getUser_grade() {
            return user_grade;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public void setGrade_id(String grade_id) {
            this.grade_id = grade_id;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public void setUser_grade(String user_grade) {
            this.user_grade = user_grade;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
