/*
 * Response bean with a nested Num count and a list of RedPackage entries.
 */
package com.ralnolio.jyh.http.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RedPackageList extends Result {
    public Num num;
    public ArrayList<RedPackage> list;

    public static class Num implements Serializable {
        public int num;
    }
}
