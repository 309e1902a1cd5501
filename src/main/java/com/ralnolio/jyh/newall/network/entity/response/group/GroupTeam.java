/*
 * One team read from JSON, with its leader and its member counts kept as strings and the server
 * current_time and end_time kept as longs. It also holds a restTime value that callers set.
 */
package com.ralnolio.jyh.newall.network.entity.response.group;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupTeam implements Serializable {
    @SerializedName("headimg_url")
    private String headUrl;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("team_id")
    private String teamId;
    @SerializedName("team_leader_id")
    private String teamLeaderId;
    @SerializedName("join_num")
    private String joinNum;
    @SerializedName("group_num")
    private String groupNum;
    @SerializedName("diff_num")
    private String diffNum;
    @SerializedName("current_time")
    private long currentTime;//服务器时间
    @SerializedName("end_time")
    private long endTime;//结束时间
    /**
     * None of the response keys above fill this field, so it stays 0 until setRestTime stores a
     * value.
     */
    private long restTime;//剩余时间

    public long getCurrentTime() {
        return currentTime;
    }

    public String getDiffNum() {
        return diffNum;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getGroupNum() {
        return groupNum;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getJoinNum() {
        return joinNum;
    }

    /**
     * Negative values are clamped to 0: after setRestTime(-1500) this returns 0, while after
     * setRestTime(90) it returns 90, so callers never see a negative value.
     */
    public long getRestTime() {
        return restTime > 0 ? restTime : 0;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTeamLeaderId() {
        return teamLeaderId;
    }

    public String getUserName() {
        return userName;
    }

    public void setRestTime(long restTime) {
        this.restTime = restTime;
    }
}
