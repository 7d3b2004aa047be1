/*
 * Data holder carrying a list of app ID strings for a signal.
 */
package com.alibaba.android.rimet.sceneknife.signalbean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * <p>
 *     小程序
 * </p>
 */
@Keep
public class MiniAppSignalData {
    public List<String> appIds;
}
