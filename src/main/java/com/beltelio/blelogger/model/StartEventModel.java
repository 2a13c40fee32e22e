/*
 * Holds one event message: a source, a numeric time, and an EventsBean that groups the sensor
 * readings and the device start and stop events. It is a plain holder with no logic, so whatever
 * maps data into it relies only on the field names and the setters.
 */
package com.beltelio.blelogger.model;

public class StartEventModel {

    private SourceBean source;
    /**
     * As a primitive long, the time defaults to 0 when it is never set, and the class does not fix
     * its unit.
     */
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
     * Each field is an independent nested bean that stays null until set.
     */
    public static class EventsBean {

        private ProbeBean cargoTemp;
        private ProbeBean probeTemp;
        private ProbeBean humidity;
        private ProbeBean shock;
        /**
         * boxOpen is the only reading typed as LightProbeBean; the other four sensor fields share
         * ProbeBean.
         */
        private LightProbeBean boxOpen;
        private DeviceEventBean deviceStartEvent;//设备开启事件
        /**
         * Start and stop share the same DeviceEventBean type.
         */
        private DeviceEventBean deviceStopEvent;


        public ProbeBean getCargoTemp() {
            return cargoTemp;
        }

        public void setCargoTemp(ProbeBean cargoTemp) {
            this.cargoTemp = cargoTemp;
        }

        public ProbeBean getProbeTemp() {
            return probeTemp;
        }

        public void setProbeTemp(ProbeBean probeTemp) {
            this.probeTemp = probeTemp;
        }

        public ProbeBean getHumidity() {
            return humidity;
        }

        public void setHumidity(ProbeBean humidity) {
            this.humidity = humidity;
        }

        public ProbeBean getShock() {
            return shock;
        }

        public void setShock(ProbeBean shock) {
            this.shock = shock;
        }

        public LightProbeBean getBoxOpen() {
            return boxOpen;
        }

        public void setBoxOpen(LightProbeBean boxOpen) {
            this.boxOpen = boxOpen;
        }

        public DeviceEventBean getDeviceStartEvent() {
            return deviceStartEvent;
        }

        public void setDeviceStartEvent(DeviceEventBean deviceStartEvent) {
            this.deviceStartEvent = deviceStartEvent;
        }

        public void setDeviceStopEvent(DeviceEventBean deviceStopEvent) {
            this.deviceStopEvent = deviceStopEvent;
        }
    }
}
