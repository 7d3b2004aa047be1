/*
 * Event payload holding a service name, a method name and an arbitrary event object; it can only
 * be created through Builder, and dispatch routes on the service field.
 */
package com.calteno.open.service.hub.notify;

public class NotifyData {

    private String service;
    private String method;
    private Object event;

    public Object getEvent() {
        return event;
    }

    public String getMethod() {
        return method;
    }

    public String getService() {
        return service;
    }

    private NotifyData() {
    }

    public static class Builder {
        /**
         * One shared instance: build returns it, so setter calls made after build still change
         * that object.
         */
        private final NotifyData data = new NotifyData();

        public NotifyData build() {
            return data;
        }

        public Builder setEvent(Object event) {
            data.event = event;
            return this;
        }

        public Builder setMethod(String method) {
            data.method = method;
            return this;
        }

        public Builder setService(String service) {
            data.service = service;
            return this;
        }
    }
}
