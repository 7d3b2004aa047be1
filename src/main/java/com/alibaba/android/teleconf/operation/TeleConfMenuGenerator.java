/*
 * Defines fixed menu ids, a prebuilt voice-call MenuObject and a one-item delete label array built
 * from the application's string resources. MenuObjectWrapper pairs a MenuObject with a click
 * listener. A list of wrappers can be passed to TeleConfMenuManager.showMenus, which shows each
 * MenuObject and sends a click to the listener of the wrapper at that index.
 */
package com.alibaba.android.teleconf.operation;

import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.MenuObject;
import com.alibaba.android.teleconf.R;

public class TeleConfMenuGenerator {

    public static final class Menus {
        public static final int MENU_ID_VOIP_CALL = 0;

        public static final int MENU_ID_SINGAL_CALL = 1;

        public static final int MENU_ID_START_BIZ_CALL = 2;

        public static final int MENU_ID_START_PHONE_CALL = 3;

        public static final int MENU_ID_START_VOIP_CALL = 4;

        public static final int MENU_ID_START_OTHER_CALL = 5;

        public static final int MENU_ID_COPY = 6;

        /**
         * A single instance created when Menus is first loaded and shared by every caller. Its id
         * is MENU_ID_START_VOIP_CALL.
         */
        public static final MenuObject MENU_START_VOIP_CALL = new MenuObject(MENU_ID_START_VOIP_CALL, R.string.dt_conference_start_btntitle_voip);

    }

    /**
     * Each call returns a new one-element array, with the label resolved through the application
     * held by DingtalkBase.
     */
    public static CharSequence[] generateDeleteMenuItem() {
        return new CharSequence[]{
                DingtalkBase.getInstance().getApplication().getString(R.string.dt_common_delete),
        };
    }

    public static class MenuObjectWrapper {

        private MenuObject menuObject;
        /**
         * Null until setOnClickListener is called. showMenus checks for null and skips the click
         * for a wrapper without a listener.
         */
        private DialogInterface.OnClickListener onClickListener;

        public MenuObjectWrapper(MenuObject menuObject) {
            this.menuObject = menuObject;
        }

        public MenuObject getMenuObject() {
            return menuObject;
        }

        public DialogInterface.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }
    }
}
