/*
 * Holds a configuration event record with the same source, time and events envelope as the other
 * event models, but its EventsBean carries only a configured-device event. There is no logic, so
 * unset fields stay null and time stays 0.
 */
package com.beltelio.blelogger.model;

public class ConfigEventModel {

    private SourceBean source;
    private long time;
    private EventsBean events;

    public SourceBean getSource() {
        return source;
    }

    public void setSource(SourceBean source) {
        this.source = source;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public EventsBean getEvents() {
        return events;
    }

    public void setEvents(EventsBean events) {
        this.events = events;
    }

    /**
     * Narrowest events bundle: only deviceConfiguredEvent, which stays null if never set.
     */
    public static class EventsBean {

        private DeviceEventBean deviceConfiguredEvent;

        public DeviceEventBean getDeviceConfiguredEvent() {
            return deviceConfiguredEvent;
        }

        public void setDeviceConfiguredEvent(DeviceEventBean deviceConfiguredEvent) {
            this.deviceConfiguredEvent = deviceConfiguredEvent;
        }

    }
}
