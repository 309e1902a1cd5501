package com.ralnolio.jyh.http.Bean;

public class SystemTime extends Result {
    public long server_time;
}
