/*
 * Generic envelope that Gson fills from a server reply: a status code, a message, a typed data
 * payload and a more-pages flag. Callers read these through getters after deserialization.
 */
package com.ralnolio.jyh.newall.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Response<T> implements Serializable {
    @SerializedName("code")
    private int mStatus;

    @SerializedName("msg")
    private String mMessage;

    @SerializedName("data")
    private T mData;

    @SerializedName("hasmore")
    private boolean hasMore = false;
    public int page_total;

    public T getData() {
        return mData;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Returns true only for status 403. Any other code returns false, including 0, which is what a
     * reply without a code key leaves.
     */
    public boolean isExpires() {
        return mStatus == 403;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
