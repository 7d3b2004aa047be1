/*
 * Adds a voice-input toggle to the input panel and reports it through an open/close status.
 * voiceMode is the single state flag: openVoicePress and closeVoicePress return early when it
 * already matches, optionally let an OnActionIntercept veto the switch, then update the bar
 * element, the controller, the edit bar and openStatus in that order. onViewCreated wires the two
 * icon clicks to these methods. It also listens to the edit bar, so that showing another id while
 * voice mode is on drops back without asking the intercept. Instances come only from Builder.
 */
package cn.alrebex.android.ui.inputpanel.plugins.voice;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.alrebex.android.ui.inputpanel.core.BasePlugin;
import cn.alrebex.android.ui.inputpanel.core.OpenStatus;
import cn.alrebex.android.ui.inputpanel.core.ShowStatus;

/**
 * <strong>声音按钮插件</strong><br>
 *
 */
public class VoicePlugin extends BasePlugin implements OpenStatus.Owner {
    private final VoiceBarElement barElement = new VoiceBarElement();
    private final OpenStatus openStatus = new OpenStatus();
    private final VoiceButtonConfig config;
    /**
     * 语音输入模式
     */
    private boolean voiceMode;

    /**
     * Optional; when it is set, a true return from it cancels any switch made with useIntercept
     * true.
     */
    private OnActionIntercept actionIntercept;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Same as closeVoicePress(true, true): the intercept is asked first, and the controller is
     * asked to open mId again.
     */
    public void closeVoicePress() {
        closeVoicePress(true);
    }

    @NonNull
    @Override
    public OpenStatus getOpenStatus() {
        return openStatus;
    }

    public TextView getVoicePressView() {
        return barElement.getPressView();
    }

    public ImageView getVoiceView() {
        return barElement.getVoiceView();
    }

    public boolean isVoiceMode() {
        return voiceMode;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        barElement.setOnVoiceClickListener(new VoiceBarElement.VoiceClickListener() {

            @Override
            public void onVoiceClick() {
                openVoicePress();
            }
        });
        barElement.setOnKeyboardClickListener(new VoiceBarElement.KeyboardClickListener() {

            @Override
            public void onKeyboardClick() {
                closeVoicePress();
            }
        });
        mEditBarElement.addShowStatusChangedListener(new ShowStatus.OnChangedListener() {

            @Override
            public void onHideById(@NonNull String id) {
            }

            // Unlike closeVoicePress, this path skips the intercept, does not call
            // mController.openById, and passes the shown id rather than mId to onCloseById.
            @Override
            public void onShowById(@NonNull String id) {
                if (voiceMode && isNotSelf(id)) {
                    voiceMode = false;
                    barElement.hideVoicePress();
                    openStatus.onCloseById(id);
                }
            }
        });
        barElement.setIcons(config.voiceIcon, config.keyboardIcon);
        // pressTips is null when setPressTips was never called, and setText(null) then leaves the
        // press button with empty text.
        barElement.getPressView().setText(config.pressTips);
    }

    public void openVoicePress() {
        openVoicePress(true);
    }

    public void setOnActionIntercept(OnActionIntercept listener) {
        this.actionIntercept = listener;
    }

    private VoicePlugin(VoiceButtonConfig config) {
        this.config = config;
    }

    public void closeVoicePress(boolean useIntercept) {
        closeVoicePress(useIntercept, true);
    }

    @Override
    public VoiceBarElement getBarElement() {
        return barElement;
    }

    /**
     * This and the next three overrides only forward to OpenStatus.Owner's default methods.
     */
    @Override
    public void addOpenStatusChangedListener(OpenStatus.OnChangedListener listener) {
        OpenStatus.Owner.super.addOpenStatusChangedListener(listener);
    }

    @Override
    public void clearOpenStatusChangedListeners() {
        OpenStatus.Owner.super.clearOpenStatusChangedListeners();
    }

    @Override
    public boolean isOpen() {
        return OpenStatus.Owner.super.isOpen();
    }

    @Override
    public void removeOpenStatusChangedListener(OpenStatus.OnChangedListener listener) {
        OpenStatus.Owner.super.removeOpenStatusChangedListener(listener);
    }

    /**
     * Example: with an intercept whose onSwitchVoice returns true, openVoicePress() changes
     * nothing, while openVoicePress(false) skips the intercept and switches. The early return
     * makes repeated opens no-ops, and the intercept is asked before any state changes.
     */
    public void openVoicePress(boolean useIntercept) {
        if (voiceMode) {
            return;
        }
        if (useIntercept && actionIntercept != null) {
            if (actionIntercept.onSwitchVoice()) {
                return;
            }
        }
        voiceMode = true;
        barElement.showVoicePress();
        mController.closeById(mId);
        mEditBarElement.hideById(mId);
        openStatus.onOpenById(mId);
    }

    /**
     * With openKeyboard false, the controller is not asked to open mId, but the edit bar is still
     * shown and the close is still reported.
     */
    public void closeVoicePress(boolean useIntercept, boolean openKeyboard) {
        if (!voiceMode) {
            return;
        }
        if (useIntercept && actionIntercept != null) {
            if (actionIntercept.onSwitchKeyboard()) {
                return;
            }
        }
        voiceMode = false;
        barElement.hideVoicePress();
        if (openKeyboard) {
            mController.openById(mId);
        }
        mEditBarElement.showById(mId);
        openStatus.onCloseById(mId);
    }

    private static class VoiceButtonConfig {

        Drawable voiceIcon;

        Drawable keyboardIcon;

        String pressTips;
    }

    public static class Builder {
        VoiceButtonConfig config = new VoiceButtonConfig();

        private Builder() {
        }

        public Builder setBarIcons(Drawable voice, Drawable keyboard) {
            this.config.voiceIcon = voice;
            this.config.keyboardIcon = keyboard;
            return this;
        }

        public Builder setPressTips(String tips) {
            this.config.pressTips = tips;
            return this;
        }

        /**
         * Passes the builder's config object itself, so the plugin reads whatever values it holds
         * when onViewCreated runs.
         */
        public VoicePlugin build() {
            return new VoicePlugin(config);
        }
    }

    public interface OnActionIntercept {

        boolean onSwitchKeyboard();

        boolean onSwitchVoice();
    }
}
