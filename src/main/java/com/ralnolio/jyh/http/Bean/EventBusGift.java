/*
 * Wraps one private boolean, isLing, reached from outside through its accessor pair.
 */
package com.ralnolio.jyh.http.Bean;

public class EventBusGift {
    private boolean isLing;

    public boolean isLing() {
        return isLing;
    }

    public void setIsLing(boolean isLing) {
        this.isLing = isLing;
    }
}
