/*
 * Declares the event-tracking contract: IUt commits plain events, exposure events and control
 * clicks, each with optional properties, and tracks pages through enterPage and leavePage keyed by
 * the same page object. UtPage lists the page names that can be reported.
 */
package com.yunos.tvhelper.support.api;

import androidx.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.util.Properties;

public class UtPublic {

    public interface IUt {
        void commitEvt(String evtName, @Nullable Properties props);
        void commitExposureEvt(String evtName, @Nullable Properties props);
        void ctrlClicked(String evtName, @Nullable Properties props);
        void enterPage(Object pageObj, UtPage pageName);
        /**
         * Takes only the page object, so the object has to be the one passed to enterPage for the
         * page to be found again.
         */
        void leavePage(Object pageObj);
    }

    public enum UtPage {
        NONE,
        RC_KEYPAD,
        PROJ_TIPS,
        PROJ_DEVPICKER,
        PROJ_BOOSTER,
        CIBN_INSTALLER,
        DEBUG;

        /**
         * Matches constant names case-insensitively, so "rc_keypad" gives RC_KEYPAD; a string
         * StrUtil.isValidStr rejects, or an unknown name, gives null rather than the exception
         * valueOf would throw.
         */
        static public @Nullable UtPage safeValueOf(String name) {
            if (StrUtil.isValidStr(name)) {
                for (UtPage p : UtPage.values()) {
                    if (p.name().equalsIgnoreCase(name)) {
                        return p;
                    }
                }
            }

            return null;
        }
    }
}
