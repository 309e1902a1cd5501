/*
 * Holds shipping strings and a list of InvoiceContent entries that starts empty.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class Delivery extends Result {
    public String shipping_name,invoice_no,state;
    public ArrayList<InvoiceContent> invoice_content = new ArrayList<>();
}
