/*
 * Carries an Address together with a fromActivity string.
 */
package com.ralnolio.jyh.http.Bean;

public class EventBusAddress {
    public Address address;
    public String fromActivity;

}
