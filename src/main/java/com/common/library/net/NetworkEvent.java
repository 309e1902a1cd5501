/*
 * Event carrying a connectivity code: 101 when connected, 100 when lost.
 */
package com.common.library.net;

/**
 * 网络变化事件
 */
public class NetworkEvent {

    public int code;

    public NetworkEvent(int connect) {
        this.code = connect;
    }


}
