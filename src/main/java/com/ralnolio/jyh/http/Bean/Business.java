/*
 * Holds one center entry as strings, with an isCheck flag starting false.
 */
package com.ralnolio.jyh.http.Bean;

public class Business extends Result {
        public String center_id,center_name,first_limit_num,prize,third_need_num,status;
        public boolean isCheck=false;
}
