/*
 * Response bean carrying a single chat URL string, chat_url.
 */
package com.ralnolio.jyh.http.Bean;

public class KeFu extends Result {
    public String chat_url;
}
