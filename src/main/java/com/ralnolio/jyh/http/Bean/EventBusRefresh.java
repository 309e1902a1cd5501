/*
 * Wraps one private boolean isRresh, exposed through isRresh() and setIsRresh().
 */
package com.ralnolio.jyh.http.Bean;

public class EventBusRefresh {
    private boolean isRresh;
    public boolean isRresh() {
        return isRresh;
    }
    public void setIsRresh(boolean isRresh) {
        this.isRresh = isRresh;
    }
}
