/*
 * Holds a code and a list of grades without extending Result; UserGrade is a non-static inner
 * class, so each instance is tied to an outer UserGradeResult.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class UserGradeResult {

    public int code;
    public ArrayList<UserGrade> data;

    public class UserGrade {
        public String grade_id;
        public String grade_name;
    }

}
