/*
 * One payment option: code, name, description, Tag, image int and isCheck flag.
 */
package com.ralnolio.jyh.http.Bean;

public class Payment extends Result {
    public String pay_code, pay_name, pay_desc, Tag;
    public int img;
    public boolean isCheck;
}
