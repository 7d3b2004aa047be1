/*
 * Plain holder for five boolean feature flags, given to TBConf.registerCallConfig so that native
 * code can read call options from one object. It has no constructor logic, validation or links
 * between flags.
 */
package com.taobao.conf;

public class TBConfConfig {

    /**
     * Every flag starts false because Java defaults boolean fields that way, so any option the
     * caller never sets stays off.
     */
    private boolean isRingtoneEnabled;
    private boolean isP563Enabled;
    private boolean isRNNoiseEnabled;
    private boolean isInterruptToneEnabled;
    private boolean isAgcEnabled;

    public boolean isRingtoneEnabled() {
        return isRingtoneEnabled;
    }

    public void setRingtoneEnabled(boolean ringtoneEnabled) {
        isRingtoneEnabled = ringtoneEnabled;
    }

    public boolean isP563Enabled() {
        return isP563Enabled;
    }

    public void setP563Enabled(boolean p563Enabled) {
        isP563Enabled = p563Enabled;
    }

    public boolean isRNNoiseEnabled() {
        return isRNNoiseEnabled;
    }

    public void setRNNoiseEnabled(boolean RNNoiseEnabled) {
        isRNNoiseEnabled = RNNoiseEnabled;
    }

    public boolean isInterruptToneEnabled() {
        return isInterruptToneEnabled;
    }

    public void setInterruptToneEnabled(boolean interruptToneEnabled) {
        isInterruptToneEnabled = interruptToneEnabled;
    }

    public boolean isAgcEnabled() {
        return isAgcEnabled;
    }

    public void setAgcEnabled(boolean agcEnabled) {
        isAgcEnabled = agcEnabled;
    }
}
