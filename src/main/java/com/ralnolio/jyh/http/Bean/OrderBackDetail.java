/*
 * Response bean with back type text, shipping name, invoice number and OrderBackInfo steps.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class OrderBackDetail extends Result {
    public String back_type_text, shipping_name, invoice_no;
    public ArrayList<OrderBackInfo> back_info;
}
