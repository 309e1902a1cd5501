/*
 * Response bean holding a time string and a context text field.
 */
package com.ralnolio.jyh.http.Bean;

public class InvoiceContent extends Result {
    public String time, context;
}
