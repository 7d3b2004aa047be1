/*
 * Singleton that supplies the floating audio window's configuration and its view. createConfig
 * places the window near the bottom of the screen and enables collapse and expand states.
 * createView reuses the floating view the manager already holds under key 1 when it is an
 * AudioFloatingView. Otherwise it builds a new view and registers a PlayItem converter on it. The
 * screen height and bottom margin are read once, when the single instance is created.
 */
package com.alibaba.android.uc.service.floating.audio;

import android.content.Context;

import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.floating.STFeedsFloatingManager;
import com.alibaba.android.uc.service.floating.audio.converter.CommonAudioConverter;
import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.android.uc.service.floating.base.config.FloatingExtraStatus;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingView;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingViewFactory;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;

public final class AudioFloatingViewFactory implements IFloatingViewFactory {
    private static transient IpChange $ipChange;
    /**
     * This value is captured at construction, like screenHeight below. createConfig uses both to
     * compute the start position.
     */
    private int bottomMargin = ResHelper.getDimenInt(R.dimen.st_audio_floating_start_y_bottom_margin);
    private int screenHeight = SystemInfo.INSTANCE.getScreenHeight(STAppContext.getAppContext());

    /**
     * The holder class is initialised on the first call, which creates the instance lazily. JVM
     * class-initialisation locking ensures only one instance is ever made.
     */
    public static AudioFloatingViewFactory getInstance() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "95943") ? (AudioFloatingViewFactory) ipChange.ipc$dispatch("95943", new Object[0]) : InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final AudioFloatingViewFactory instance = new AudioFloatingViewFactory();

        private InstanceHolder() {
        }
    }

    private AudioFloatingViewFactory() {
    }

    @Override // com.alibaba.android.uc.service.floating.base.interfaces.IFloatingViewFactory
    public FloatingConfig createConfig() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95941")) {
            return (FloatingConfig) ipChange.ipc$dispatch("95941", new Object[]{this});
        }
        FloatingConfig.Builder builder = new FloatingConfig.Builder();
        // The window starts its own height plus the bottom margin above the screen bottom. For
        // example, a 2000px screen, HEIGHT 150 and a margin of 100 give a start Y of 1750.
        // setResetLocation(true) is also applied each time a config is built.
        builder.setStartY((this.screenHeight - AudioFloatingView.HEIGHT) - this.bottomMargin).setResetLocation(true).setAlignFlags(1).setDragFlags(2).setFloatingType(1).setExtraStatuses(FloatingExtraStatus.COLLAPSE, FloatingExtraStatus.EXPAND);
        return builder.build();
    }

    @Override // com.alibaba.android.uc.service.floating.base.interfaces.IFloatingViewFactory
    public AudioFloatingView createView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95942")) {
            return (AudioFloatingView) ipChange.ipc$dispatch("95942", new Object[]{this, context});
        }
        // Checking what the manager holds first lets an existing window be handed back instead of
        // creating a duplicate.
        IFloatingView view = STFeedsFloatingManager.getInstance().getFloatingView(1);
        if (!(view instanceof AudioFloatingView)) {
            AudioFloatingView container = new AudioFloatingView(context);
            // Only a freshly built view gets the converter. A reused view is returned as it is, on
            // the assumption that it already carries one.
            container.registerConverter(PlayItem.class, new CommonAudioConverter());
            return container;
        }
        return (AudioFloatingView) view;
    }
}
