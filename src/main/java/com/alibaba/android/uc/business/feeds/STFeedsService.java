/*
 * Builds a fragment-hosted channel window for a feed kind and lets callers later switch that
 * kind's controller to another channel. createFragment resolves the activity context, maps the int
 * kind to a channel type, and wires window, fragment and a built controller together. It records
 * the controller by kind in a map, which switchChannel reads back. Only the bailing kind gets an
 * extra event handler attached as an observer. initialize only starts the shared model helper.
 */
package com.alibaba.android.uc.business.feeds;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.uc.business.feeds.channel.controller.STChannelBailingHandler;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelBuilder;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelController;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelWindow;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.feeds.model.model.STModelHelper;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.ucfeeds.impls.STFragment;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.foundation.utils.event.IHandler;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.lang.ref.WeakReference;

public class STFeedsService extends BaseSTServiceWrapper implements ISTFeedsService {

    /**
     * Keyed by the int kind passed to createFragment; weak values mean an entry can yield null
     * once the controller is no longer strongly held elsewhere.
     */
    private SparseArray<WeakReference<STChannelController>> controllers = new SparseArray<>();

    @Override
    public Fragment createFragment(int type, Activity activity, IObserver lifeCycleCallback) {
        final STActivityContext stActivityContext = STAppContext.instance().getActivityContextSafe(activity);
        // Everything below builds on this context, so it must be present for the given activity.
        AssertUtil.mustNotNull(stActivityContext);
        final ChannelType channelType = getChannelType(type);

        STFragment fragment = new STFragment();
        STChannelWindow window = new STChannelWindow(stActivityContext);
        // Whether channels can be edited comes from the resolved channel type, not from the raw
        // int.
        window.setChannelEditEnable(channelType.channelEditable);
        fragment.init(type, stActivityContext, lifeCycleCallback);

        STChannelController controller = new STChannelBuilder.Builder()
                .observer(lifeCycleCallback)
                .window(window)
                .type(channelType)
                .build(stActivityContext);
        controller.updateDataOnInitialized();
        // A null result means no extra observer for this kind; only FEEDS_BAILING returns one.
        IHandler handler = createHandler(type, stActivityContext);
        if (handler != null) {
            controller.addObserver(handler);
        }
        fragment.setContentView(window);
        fragment.setFragmentLifeCycleCallback(controller);
        // Creating a second fragment of the same kind replaces the earlier entry, so switchChannel
        // reaches only the most recently built controller for that kind.
        controllers.put(type, new WeakReference<>(controller));
        return fragment;
    }

    @Override
    public void initialize() {
        STModelHelper.getInstance().init();
    }

    @Override
    public void switchChannel(@NonNull ChannelType inParamType, long channelId, @Nullable Bundle stat) {
        // Looks up by inParamType.type, so this must equal the int used in createFragment; a
        // switch for a kind never created finds no entry.
        WeakReference<STChannelController> reference = controllers.get(inParamType.type);
        STChannelController controller = reference == null ? null : reference.get();
        // Missing entry or collected controller makes the switch a silent no-op.
        if (controller == null) {
            return;
        }
        controller.switchToChannel(channelId, stat);
    }

    @NonNull
    private ChannelType getChannelType(int type) {
        // Preset to NEWS so an unknown code, e.g. 7, still yields a usable type; the map key stays
        // 7 regardless.
        ChannelType channelType = STFeedsChannelType.NEWS;
        switch (type) {
            case ISTFeedsService.FEEDS_VIDEOS:
                channelType = STFeedsChannelType.VIDEO;
                break;
            case ISTFeedsService.FEEDS_BAILING:
                channelType = STFeedsChannelType.BAILING;
                break;
            case ISTFeedsService.FEEDS_RADIO:
                channelType = STFeedsChannelType.RADIO;
                break;
            case ISTFeedsService.FEEDS_NEWS:
                channelType = STFeedsChannelType.NEWS;
                break;
            default:
                break;
        }
        return channelType;
    }

    /**
     * Takes the raw int kind, not a ChannelType, and returns null for every kind except
     * FEEDS_BAILING.
     */
    private IHandler createHandler(int channelType, STActivityContext activityContext) {
        IHandler handler;
        switch (channelType) {
            case ISTFeedsService.FEEDS_BAILING:
                handler = new STChannelBailingHandler(activityContext);
                break;
            default:
                handler = null;
                break;
        }
        return handler;
    }
}
