/*
 * Mutable holder for a channel, an onoff value and a version, with plain getters and setters.
 * onoff is a boxed Integer, so it stays null until it is set.
 */
package com.quavonex.hongbao.data;

public class BlackPassConfigBean {
    private String channel;
    private Integer onoff;
    private String version;

    public String getChannel() {
        return channel;
    }

    public Integer getOnoff() {
        return onoff;
    }

    public String getVersion() {
        return version;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setOnoff(Integer onoff) {
        this.onoff = onoff;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
