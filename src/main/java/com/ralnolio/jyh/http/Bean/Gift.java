/*
 * Holds a GiftInfoBean plus month counters, allow values, differ and purchase ints, and two
 * messages, all private behind get and set pairs. Each getter returns its field unchanged and each
 * setter overwrites it with no checks, so ints read 0 and objects read null until set. The nested
 * GiftInfoBean follows the same pattern for nine string fields. Accessor names keep the snake_case
 * field names, for example getMin_active_amount for min_active_amount.
 */
package com.ralnolio.jyh.http.Bean;

public class Gift extends Result {

    /**
     * Null until setGift_info is called, so callers reading its fields need a null check.
     */
    private GiftInfoBean gift_info;
    private int min_active_amount;
    private int this_month;
    private int last_month;
    private int is_vip;
    private int this_allow;
    private int last_allow;
    /**
     * The two messages start null, unlike the ints, which start at 0.
     */
    private String this_message;
    private String last_message;
    /**
     * Only a this-month form exists; there is no last_differ counterpart.
     */
    private int this_differ;
    private int is_purchase;

    /**
     * Returns the stored reference itself, so changes made through it affect this Gift.
     */
    public GiftInfoBean getGift_info() {
        return gift_info;
    }

    /**
     * Accepts null, which clears the nested info.
     */
    public void setGift_info(GiftInfoBean gift_info) {
        this.gift_info = gift_info;
    }

    public int getMin_active_amount() {
        return min_active_amount;
    }

    public void setMin_active_amount(int min_active_amount) {
        this.min_active_amount = min_active_amount;
    }

    /**
     * this_month and last_month are independent; nothing here keeps them in step or checks their
     * range.
     */
    public int getThis_month() {
        return this_month;
    }

    public void setThis_month(int this_month) {
        this.this_month = this_month;
    }

    public int getLast_month() {
        return last_month;
    }

    public void setLast_month(int last_month) {
        this.last_month = last_month;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * 0 is both the default and a value that can be set, so an unset allow value and one set to 0
     * look the same.
     */
    public int getThis_allow() {
        return this_allow;
    }

    public void setThis_allow(int this_allow) {
        this.this_allow = this_allow;
    }

    public int getLast_allow() {
        return last_allow;
    }

    public void setLast_allow(int last_allow) {
        this.last_allow = last_allow;
    }

    public String getThis_message() {
        return this_message;
    }

    public void setThis_message(String this_message) {
        this.this_message = this_message;
    }

    public String getLast_message() {
        return last_message;
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public int getThis_differ() {
        return this_differ;
    }

    public void setThis_differ(int this_differ) {
        this.this_differ = this_differ;
    }

    public int getIs_purchase() {
        return is_purchase;
    }

    public void setIs_purchase(int is_purchase) {
        this.is_purchase = is_purchase;
    }

    /**
     * Static nested class, so it can be created without a Gift instance.
     */
    public static class GiftInfoBean {

        /**
         * All nine fields are strings, ids, status and dates included, so numeric or date use
         * needs parsing by the caller.
         */
        private String id;
        private String gift_name;
        private String content;
        private String image;
        private String goods_id;
        private String status;
        private String add_time;
        private String gift_date;
        private String image_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGift_name() {
            return gift_name;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getGift_date() {
            return gift_date;
        }

        public void setGift_date(String gift_date) {
            this.gift_date = gift_date;
        }

        /**
         * Stored apart from image; setting one leaves the other unchanged.
         */
        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }
    }
}
