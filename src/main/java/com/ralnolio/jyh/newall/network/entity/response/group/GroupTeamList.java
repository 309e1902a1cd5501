/*
 * Wraps the team_list array as GroupTeam entries. The field is package-private, so classes in this
 * package can also read it directly.
 */
package com.ralnolio.jyh.newall.network.entity.response.group;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupTeamList {
    @SerializedName("team_list")
    ArrayList<GroupTeam> teamList;


    public ArrayList<GroupTeam> getTeamList() {
        return teamList;
    }
}
