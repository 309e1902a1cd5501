/*
 * Wraps a single log id string from the log_id key, read-only.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

public class LogIdBean {
    @SerializedName("log_id")
    private String logId;

    public String getLogId() {
        return logId;
    }
}
