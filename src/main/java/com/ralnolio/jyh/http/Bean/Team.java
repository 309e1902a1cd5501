package com.ralnolio.jyh.http.Bean;

public class Team extends Result {
    public TeamUser user;
    public TeamBuiness business;
}
