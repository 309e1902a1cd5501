/*
 * One supplier row; order_type and order_type_name are separate text fields, amounts stay Strings,
 * and add_time is the only long.
 */
package com.ralnolio.jyh.http.Bean;

public class ZjjSuplier extends Result {
    public String id;
    public String supplier_id;
    public String supplier_name;
    public String user_id;
    public String rebate_amount;
    public String real_amount;
    public String order_type;
    public String order_id;
    public String order_sn;
    public String order_type_name;
    public long add_time;
  
}
