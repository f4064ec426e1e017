/*
 * Holds an event name and a list of property strings; the setter stores the list reference as
 * given, with no copy or null check.
 */
package com.quavonex.hongbao.data;

import java.util.List;

public class DadianPointBean {

    private String eventName;
    private List<String> eventProp;

    public String getEventName() {
        return eventName;
    }

    public List<String> getEventProp() {
        return eventProp;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventProp(List<String> eventProp) {
        this.eventProp = eventProp;
    }
}
