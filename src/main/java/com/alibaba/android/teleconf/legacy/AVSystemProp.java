/*
 * Reads and writes two system properties by running shell getprop and setprop commands through
 * ProcessUtils, passing a limit of 1000 with each command. isModincallDisabled reports true if
 * either property's output contains "true" in any letter case. clearModincallDisabled writes
 * "false" to both properties. Exceptions from the commands are printed and swallowed, so a failed
 * read yields false and a failed write does nothing. One lazily created instance is shared through
 * a holder class.
 */
package com.alibaba.android.teleconf.legacy;

import android.text.TextUtils;

import com.alibaba.android.teleconf.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class AVSystemProp {

    private static final String TAG = "AVSystemProp";

    public static AVSystemProp getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final AVSystemProp INSTANCE = new AVSystemProp();
    }

    public void clearModincallDisabled() {
        resetSystemprop("voice.record.conc.disabled", "false");
        resetSystemprop("voice.voip.conc.disabled", "false");
    }

    public boolean isModincallDisabled() {
        try {
            boolean disableInCall = false;
            ProcessUtils.ProcessStatus status = ProcessUtils.execute(1000, "getprop voice.record.conc.disabled");
            if (status != null && !TextUtils.isEmpty(status.output)) {
                // This is a substring match after lower-casing, so output such as "TRUE" followed
                // by a newline counts as true. A null status or empty output leaves the flag
                // false.
                disableInCall = status.output.toLowerCase().contains("true");
            }

            boolean disbaleVoipInCall = false;
            status = ProcessUtils.execute(1000, "getprop voice.voip.conc.disabled");
            if (status != null && !TextUtils.isEmpty(status.output)) {
                disbaleVoipInCall = status.output.toLowerCase().contains("true");
            }

            LogUtil.logD(TAG, "voice.record.conc.disabled: " + disableInCall + ",voice.voip.conc.disabled: " + disbaleVoipInCall);
            // Each call runs two shell commands, so callers that check this often spawn processes
            // each time.
            return disableInCall || disbaleVoipInCall;
        }catch (IOException e) {
            e.printStackTrace();
        }catch (InterruptedException e) {
            e.printStackTrace();
        }catch (TimeoutException e) {
            e.printStackTrace();
        }

        // Reached only when a command throws. Any exception also skips the log line, so a failure
        // on the second property discards a true already read from the first.
        return false;
    }

    public void resetSystemprop(String key, String value) {
        String cmd = "setprop " + key + " " + value;
        try {
            ProcessUtils.execute(1000, cmd);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

}
