/*
 * Assembles an STChannelController for a channel window. A caller sets the observer, channel type
 * and window on the nested Builder and then calls build. build creates an STChannelBuilder that
 * points at the Builder, makes the controller from the activity context, type and observer,
 * initialises the window's content layer with the controller and a new ChannelButtonManager, and
 * finally hands the window to the controller. The window must be set before build, since build
 * calls into it; observer and type are passed on as they are, even when null.
 */
package com.alibaba.android.uc.business.feeds.channel.controller;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelWindow;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.title.ChannelButtonManager;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.foundation.utils.event.IObserver;

public class STChannelBuilder {
    private static transient IpChange $ipChange;

    /**
     * Set only inside Builder.build. create reads the observer from it, so create requires this
     * field to be set first.
     */
    private Builder builder;

    public STChannelController create(STActivityContext activityContext, ChannelType channelType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81146")) {
            return (STChannelController)
                    ipChange.ipc$dispatch("81146", new Object[]{this, activityContext, channelType});
        }
        // The channel type comes from the argument, while the observer comes from the Builder.
        return new STChannelController(activityContext, channelType, builder.observer);
    }

    /**
     * 频道Controller的构建器.
     */
    public static class Builder {
        private static transient IpChange $ipChange;
        IObserver observer;
        ChannelType channelType;
        STChannelWindow channelWindow;

        public STChannelController build(STActivityContext activityContext) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81138")) {
                return (STChannelController) ipChange.ipc$dispatch("81138", new Object[]{this, activityContext});
            }

            STChannelBuilder channelBuilder = new STChannelBuilder();
            channelBuilder.builder = this;
            STChannelController controller = channelBuilder.create(activityContext, channelType);
            // The window is initialised with the controller before the controller is given the
            // window, so the controller holds no window while initContentLayer runs.
            channelWindow.initContentLayer(controller, new ChannelButtonManager());
            controller.setChannelWindow(channelWindow);
            return controller;
        }

        public Builder observer(IObserver observer) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81140")) {
                return (Builder) ipChange.ipc$dispatch("81140", new Object[]{this, observer});
            }
            this.observer = observer;
            return this;
        }

        public Builder type(ChannelType channelType) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81141")) {
                return (Builder) ipChange.ipc$dispatch("81141", new Object[]{this, channelType});
            }
            this.channelType = channelType;
            return this;
        }

        public Builder window(STChannelWindow channelWindow) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81142")) {
                return (Builder) ipChange.ipc$dispatch("81142", new Object[]{this, channelWindow});
            }
            this.channelWindow = channelWindow;
            return this;
        }
    }
}
