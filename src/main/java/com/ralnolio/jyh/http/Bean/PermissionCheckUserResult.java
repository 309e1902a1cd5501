/*
 * Response bean listing Users entries plus a Sum block of use_sum and total_quantity; the nested
 * classes are Serializable so the whole response can be serialized.
 */
package com.ralnolio.jyh.http.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PermissionCheckUserResult extends Result {
    public ArrayList<Users> users;
    public Sum sum;

    public static class Users implements Serializable {
        public int user_id, status;
        public String user_name, headimg, mobile_phone, times;
    }

    public static class Sum implements Serializable {
        public String use_sum, total_quantity;
    }
}
