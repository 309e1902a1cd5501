/*
 * Plain holder of the user-center data that the presenter hands to the view's showUserCenter after
 * a response with message "200". It groups five parts: the user record, order and message
 * counters, platform details, a bind flag and goods-related counts. Each nested holder implements
 * Serializable, so Java serialization of the whole object depends on those parts and on UserInfo.
 * Every toString prints the nested parts through their own toString.
 */
package com.ralnolio.jyh.newversion.mine.bean;

import com.common.library.commons.common.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

public class MineUserCenterBean implements Serializable {
    public UserInfo user_info;
    public StatusCountBean status_count;
    public PlatformInfoBean platform_info;
    public BindInfoBean bind_info;
    public UserGoodsStatusBean user_goods_status;

    @Override
    public String toString() {
        return "MineUserCenterBean{" +
                "user_Info_info=" + user_info +
                ", status_count=" + status_count +
                ", platform_info=" + platform_info +
                ", bind_info=" + bind_info +
                ", user_goods_status=" + user_goods_status +
                '}';
    }

    /**
     * Counters are held as int, so any count that is never assigned stays 0.
     */
    public static class StatusCountBean implements Serializable{
        public int await_pay_count;
        public int await_ship_count;
        public int await_receipt_count;
        public int await_comment_count;
        public int unread_message_count;
        public int sign_count;

        @Override
        public String toString() {
            return "StatusCountBean{" +
                    "await_pay_count=" + await_pay_count +
                    ", await_ship_count=" + await_ship_count +
                    ", await_receipt_count=" + await_receipt_count +
                    ", await_comment_count=" + await_comment_count +
                    ", unread_message_count=" + unread_message_count +
                    ", sign_count=" + sign_count +
                    '}';
        }
    }

    /**
     * Service phone and pay points are kept as text. announcement_list stays null unless it is
     * assigned.
     */
    public static class PlatformInfoBean implements Serializable{
        public String service_phone;
        public String pay_points;
        public List<String> announcement_list;

        @Override
        public String toString() {
            return "PlatformInfoBean{" +
                    "service_phone='" + service_phone + '\'' +
                    ", pay_points='" + pay_points + '\'' +
                    ", announcement_list=" + announcement_list +
                    '}';
        }
    }
    public static class BindInfoBean implements Serializable {
        /**
         * Starts at 0, and it stays 0 unless another value is assigned.
         */
        public int bind_status= 0;

        @Override
        public String toString() {
            return "BindInfoBean{" +
                    "bind_status=" + bind_status +
                    '}';
        }
    }
    /**
     * These counts are strings, unlike the int counters in StatusCountBean, so callers must parse
     * them before doing any arithmetic.
     */
    public static class UserGoodsStatusBean implements Serializable{
        public String collection_count;
        public String comment_count;
        public String user_bonus_count;

        @Override
        public String toString() {
            return "UserGoodsStatusBean{" +
                    "collection_count=" + collection_count +
                    ", comment_count=" + comment_count +
                    ", user_bonus_count='" + user_bonus_count  + '\'' +
                    '}';
        }
    }
}
