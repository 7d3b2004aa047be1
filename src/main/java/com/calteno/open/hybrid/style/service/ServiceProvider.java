/*
 * Combines several services into one: a config change is passed to every injected service, and a
 * command goes to each service in injection order until one returns true. Events it receives are
 * forwarded to the observer set on the builder. A Builder collects the context, the observer and
 * the services before build() creates the provider.
 */
package com.calteno.open.hybrid.style.service;

import android.content.Context;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;

import java.util.ArrayList;
import java.util.List;

public class ServiceProvider extends AbstractService {

    private final List<AbstractService> services;

    private ServiceProvider(Builder builder) {
        super(builder.context, builder.observer);

        // Keeps the builder's own list rather than a copy, so services injected through the same
        // builder after build() are seen too.
        services = builder.services;
    }

    public static Builder newBuilder() {

        return new Builder();
    }

    @Override
    public boolean handleEvent(int event, EventParams params, EventParams result) {
        return mObserver.handleEvent(event, params, result);
    }

    @Override
    public void onBizConfigChanged(BizParamConfig oldConfig, BizParamConfig newConfig) {
        for (AbstractService service : services) {
            service.onBizConfigChanged(oldConfig, newConfig);
        }
    }

    @Override
    public boolean processCommand(int command, EventParams params, EventParams result) {
        // Stops at the first service that handles the command; with no services injected, the
        // command falls through and false is returned.
        for (AbstractService service : services) {
            if (service.processCommand(command, params, result)) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        /**
         * The initial capacity of 8 only sizes the list; any number of services can be added.
         */
        final List<AbstractService> services = new ArrayList<>(8);

        Context context;
        IObserver observer;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder observe(IObserver observer) {
            this.observer = observer;
            return this;
        }

        public Builder injectService(AbstractService service) {
            services.add(service);

            return this;
        }

        public ServiceProvider build() {
            return new ServiceProvider(this);
        }
    }
}
