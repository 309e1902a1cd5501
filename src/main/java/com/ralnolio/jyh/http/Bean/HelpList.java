/*
 * Wraps a list of NewsList entries that starts empty rather than null.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class HelpList extends Result{
    public ArrayList<NewsList> list = new ArrayList<>();
}
