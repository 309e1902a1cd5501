/*
 * Response bean carrying the registration protocol text in content.
 */
package com.ralnolio.jyh.http.Bean;

public class RegisterProtocol extends Result {
    public String content;
}
