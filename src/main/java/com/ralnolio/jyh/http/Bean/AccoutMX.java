/*
 * Plain holder of three string fields, time, yuanyin and money, with no behaviour.
 */
package com.ralnolio.jyh.http.Bean;

import com.ralnolio.jyh.base.BaseBean;

public class AccoutMX extends BaseBean {
    public String time;
    public String yuanyin;
    public String money;
}
