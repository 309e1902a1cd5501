/*
 * Response bean pairing a TeamBean with its ShareData.
 */
package com.ralnolio.jyh.http.Bean;

public class ShareBean extends Result {
    public TeamBean team;
    public ShareData share;
}
