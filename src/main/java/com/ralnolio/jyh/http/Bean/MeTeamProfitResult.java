/*
 * Response bean with a money string and a list of Profit entries.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class MeTeamProfitResult extends Result {
    public String money;
    public ArrayList<Profit> list;
}
