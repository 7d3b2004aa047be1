/*
 * Voice-mode menu listener that maps the chosen item to a VoiceMode and applies it through the
 * call manager. Clicks on the menu itself are ignored.
 */
package com.alibaba.android.teleconf.fragment;

import com.alibaba.wukong.openav.external.utils.VoiceModeManager.VoiceMode;
import com.pnf.dex2jar6;

import unnamed.VoiceModeMenu;

final class TeleVoipWaitingFragment$18 implements VoiceModeMenu.Listener {
    final TeleVoipWaitingFragment fragment;

    TeleVoipWaitingFragment$18(TeleVoipWaitingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMenuClick(CharSequence[] items, int screenOrientation) {
    }

    @Override
    public final void onItemClick(int id) {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        VoiceMode voiceMode = null;
        // Ids 0, 1 and 2 map to Speaker, EarPhone and BluetoothHeadset; any other id leaves
        // voiceMode null.
        switch (id) {
            case 0:
                voiceMode = VoiceMode.Speaker;
                break;
            case 1:
                voiceMode = VoiceMode.EarPhone;
                break;
            case 2:
                voiceMode = VoiceMode.BluetoothHeadset;
                break;
        }
        // Nothing changes when the choice equals the fragment's current voiceMode or there is no
        // call manager. updateAudioMode runs only after the manager has been given the new mode.
        if (voiceMode != this.fragment.voiceMode && this.fragment.callManager != null) {
            this.fragment.callManager.setVoiceMode(voiceMode);
            this.fragment.updateAudioMode();
        }
    }
}
