/*
 * Adds a voice toggle button to a channel's header container and keeps a per-channel record of the
 * buttons currently attached to a window. For the NEWS channel, attach registers a config listener
 * that adds the button whenever the voice entrance and the voice reader are both enabled; other
 * channel types add nothing. On click, each button flips its own state, releases any audio player
 * and posts the new state to VoiceAdditionHelper. While attached, it listens to
 * VoiceAdditionHelper for state changes. InnerOnAttachStateChangeListener puts buttons into
 * buttonMap on attach and takes them out on detach.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.title;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.service.audio.utils.AudioFlutterHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingManager;
import com.alibaba.android.uc.service.voice.helper.VoiceAdditionHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceAguaHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceAguaItem;
import com.alibaba.android.uc.service.voice.helper.VoiceListManager;
import com.alibaba.android.uc.service.voice.tracker.VoiceClickTracker;
import com.alibaba.android.uc.service.web.option.VoiceReaderConfiguration;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.comment.utils.CollectionUtils;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelButtonManager {
    /**
     * Generated once per class load and shared by every manager, so a lookup by this id finds a
     * voice button added by any manager to that container.
     */
    public static int VOICE_BUTTON_ID = ViewUtils.generateViewId();

    /**
     * Maps each channel type to its attached voice buttons; it is filled and emptied only through
     * InnerOnAttachStateChangeListener.
     */
    private InnerMap buttonMap = new InnerMap(1);

    public void attach(final Context context, final ChannelType channelType,
                       final LinearLayout container, final IObserver observer) {
        if (channelType == STFeedsChannelType.NEWS) {
            // Each config change that passes both checks calls attachVoiceButton again, which
            // replaces any voice button already in the container.
            VoiceAguaHelper.setVoiceConfigListener(new VoiceAguaHelper.VoiceConfigListener() {
                @Override
                public void onConfigChange(VoiceAguaItem voiceAguaItem) {
                    new StringBuilder().append("onConfigChange voiceAguaItem = ").append(voiceAguaItem)
                            .append(" VoiceReaderConfiguration.voiceReaderEnable() = ")
                            .append(VoiceReaderConfiguration.voiceReaderEnable());
                    if (VoiceAguaHelper.isVoiceEntranceEnable() && VoiceReaderConfiguration.voiceReaderEnable()) {
                        attachVoiceButton(context, channelType, container, observer);
                    }
                }
            });
            attachButton(context, channelType, container, observer);
        } else if (channelType == STFeedsChannelType.BAILING) {
        } else if (channelType == STFeedsChannelType.RADIO) {
        } else if (channelType == STFeedsChannelType.VIDEO) {
        }
    }

    private void attachButton(final Context context, final ChannelType channelType,
                              final LinearLayout container, IObserver observer) {
    }

    private void attachVoiceButton(final Context context, final ChannelType channelType,
                                   final LinearLayout container, IObserver observer) {
        final String tag = "attachVoiceAdditionChannelButton";
        new StringBuilder().append(tag).append(" context = ").append(context)
                .append(" channelType = ").append(channelType)
                .append(" container = ").append(container)
                .append(" observer = ").append(observer);

        //this is to make assure 1 channel has only 1 VoiceAdditionButton
        ViewUtils.removeViewFromParent(container.findViewById(VOICE_BUTTON_ID));

        final ChannelButton voiceButton = new ChannelButton(context);
        voiceButton.setId(VOICE_BUTTON_ID);
        int margin16Px = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        int margin14Px = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14);
        int width34Px = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_34);
        int height44Px = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44);
        // Padding keeps the left edge at 0, so the icon sits against the left of its box, with
        // space above, below and on the right.
        voiceButton.setPadding(0, margin14Px, margin16Px, margin14Px);
        voiceButton.setDrawableId(R.drawable.skin_st_feeds_podcast3x);
        voiceButton.setState(VoiceAdditionHelper.getInstance().getVoiceStateFromMemory());
        voiceButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                AudioFlutterHelper.sendDataToFlutter("STAudioPlayListDidClearAllNotification",
                        null);
                // The button flips itself at once, while the helper hears the new state only when
                // the posted runnable runs and reads getState at that moment.
                voiceButton.switchState();
                ISTAudioService audioService = Services.get(ISTAudioService.class);
                if (null != audioService.getPlayerInstance()) {
                    audioService.getPlayerInstance().release();
                }
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        VoiceAdditionHelper.getInstance().notifyVoiceAdditionStateChanged(voiceButton.getState());
                    }
                });
            }
        });

        final VoiceAdditionHelper.VoiceAdditionStateChange voiceAdditionStateChange = new VoiceAdditionHelper.VoiceAdditionStateChange() {
            @Override
            public void onVoiceAdditionStateChange(boolean on) {
                // Besides syncing the icon, every reported change calls IFloatingManager.hide,
                // records a tracker click and clears the voice list.
                voiceButton.setState(on);
                new StringBuilder().append("onChannelButtonStateChange on = ").append(on);
                Services.get(IFloatingManager.class).hide(1);
                VoiceClickTracker.trackItemClick("voice_list_entrance_btn", null);
                VoiceListManager.getInstance().removeAllFromList();
            }
        };

        // Registration is tied to window attachment, so a button receives state changes only while
        // attached; on detach it is unregistered from the helper and removed from buttonMap.
        voiceButton.addOnAttachStateChangeListener(new InnerOnAttachStateChangeListener(channelType) {
            @Override
            public void onViewAttachedToWindow(View v) {
                super.onViewAttachedToWindow(v);
                VoiceAdditionHelper.getInstance().registerVoiceAdditionStateChangeListener(voiceAdditionStateChange);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                super.onViewDetachedFromWindow(v);
                VoiceAdditionHelper.getInstance().unRegisterVoiceAdditionStateChangeListener(voiceAdditionStateChange);
            }
        });

        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(width34Px, height44Px);
        lps.gravity = Gravity.CENTER;
        // The button is added last, after its listeners are set, so the attach callback can
        // register it when the container is already in a window.
        container.addView(voiceButton, lps);
    }

    /**
     * Keeps buttonMap in step with window attachment; the view it receives must be a ChannelButton
     * or the cast throws.
     */
    public class InnerOnAttachStateChangeListener implements View.OnAttachStateChangeListener {
        private ChannelType channelType;

        InnerOnAttachStateChangeListener(ChannelType channelType) {
            this.channelType = channelType;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            if (buttonMap != null) {
                buttonMap.put(channelType, (ChannelButton) v);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (buttonMap != null) {
                buttonMap.remove(channelType, (ChannelButton) v);
            }
        }
    }

    /**
     * put and remove here take a single button and overload, rather than replace, HashMap's own
     * put and remove, so calls with a list argument still reach HashMap.
     */
    public static class InnerMap extends HashMap<ChannelType, List<ChannelButton>> {
        public InnerMap(int initialCapacity) {
            super(initialCapacity);
        }

        /**
         * Once a list exists, this returns that list, already holding the new button; a null
         * button changes nothing and just returns the current list. The same button added twice is
         * listed twice, so attach, attach, detach leaves one entry.
         */
        public List<ChannelButton> put(ChannelType key, ChannelButton value) {
            if (value == null) {
                return get(key);
            }

            List<ChannelButton> buttons = get(key);
            if (buttons == null) {
                // first button for this channel: store a new list, no previous list to return
                List<ChannelButton> newButtons = new ArrayList<>(1);
                newButtons.add(value);
                super.put(key, newButtons);
                return null;
            }
            buttons.add(value);
            return buttons;
        }

        /**
         * Removes one occurrence of the button and reports whether it was present; a missing or
         * empty list gives false, and an emptied list stays in the map.
         */
        public boolean remove(ChannelType key, ChannelButton button) {
            List<ChannelButton> buttons = get(key);
            if (!CollectionUtils.isEmpty(buttons)) {
                return buttons.remove(button);
            }

            return false;
        }
    }
}
