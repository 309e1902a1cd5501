/*
 * Holds seven strings, matching Business fields but with id and role.
 */
package com.ralnolio.jyh.http.Bean;

public class GuiZe extends Result {
        public String id,center_name,first_limit_num,prize,third_need_num,status,role;
}
