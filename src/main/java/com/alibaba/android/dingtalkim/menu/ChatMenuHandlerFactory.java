/*
 * Maps a selected menu item to the handler that carries out its action, keyed only by the item's
 * integer id. ChatMenuManger asks the shared instance for a handler on each click and calls handle
 * on it at once. Ids without a case fall back to one shared unknown handler.
 */
package com.alibaba.android.dingtalkim.menu;

import com.alibaba.android.dingtalkbase.tools.MenuObject;
import com.alibaba.android.dingtalkim.menu.handler.MenuCopyHandler;
import com.alibaba.android.dingtalkim.menu.handler.MenuDeleteHandler;
import com.alibaba.android.dingtalkim.menu.handler.MenuEditPicHandler;
import com.alibaba.android.dingtalkim.menu.handler.MenuFavoriteHandler;
import com.alibaba.android.dingtalkim.menu.handler.MenuForwardHandler;
import com.alibaba.android.dingtalkim.menu.handler.MenuHideVoiceTranslateHandler;
import com.alibaba.android.dingtalkim.menu.handler.MenuMoreHandler;
import com.alibaba.android.dingtalkim.menu.handler.MenuRecallHandler;
import com.alibaba.android.dingtalkim.menu.handler.MenuReplyHandler;
import com.alibaba.android.dingtalkim.menu.handler.MenuResendHandler;
import com.alibaba.android.dingtalkim.menu.handler.MenuShieldHandler;
import com.alibaba.android.dingtalkim.menu.handler.MenuSpaceSaveHandler;
import com.alibaba.android.dingtalkim.menu.handler.MenuTranslateHandler;
import com.alibaba.android.dingtalkim.menu.handler.MenuUnknownHandler;
import com.alibaba.android.dingtalkim.menu.handler.MenuVoiceTranslateHandler;

public class ChatMenuHandlerFactory {

    /**
     * Set on the first getInstance call and returned by every later call.
     */
    private static ChatMenuHandlerFactory instance = null;

    /**
     * Built once with the factory and returned for every unmatched id, unlike the matched cases,
     * which build a new handler per call.
     */
    private final MenuUnknownHandler unknownHandler = new MenuUnknownHandler();

    private ChatMenuHandlerFactory(){
    };

    public static ChatMenuHandlerFactory getInstance() {
        if (instance == null) {
            instance = new ChatMenuHandlerFactory();
        }
        return instance;
    }

    /**
     * Reads menu.menuId directly, so menu must be non-null. Each matched id yields a fresh handler
     * object, so no handler instance is shared between clicks.
     */
    public ChatMenuHandler getHandler(MenuObject menu) {
        switch (menu.menuId) {
            // Copy and copy-text share one handler. The two translate entries in
            // ChatMenusGenerator.Menus also share id 11, so both reach the single translate case
            // below.
            case ChatMenusGenerator.Menus.MENU_ID_COPY:
            case ChatMenusGenerator.Menus.MENU_ID_COPY_TEXT:
                return new MenuCopyHandler();
            case ChatMenusGenerator.Menus.MENU_ID_COPY_LINK:
                return new MenuCopyLinkHandler();
            // A space message's forward entry has its own id but ends in the same handler as a
            // plain forward.
            case ChatMenusGenerator.Menus.MENU_ID_FORWARD:
            case ChatMenusGenerator.Menus.MENU_ID_FORWARD_SPACE:
                return new MenuForwardHandler();
            case ChatMenusGenerator.Menus.MENU_ID_RESEND:
                return new MenuResendHandler();
            case ChatMenusGenerator.Menus.MENU_ID_MORE:
                return new MenuMoreHandler();
            case ChatMenusGenerator.Menus.MENU_ID_SAVE_SPACE:
                return new MenuSpaceSaveHandler();
            case ChatMenusGenerator.Menus.MENU_ID_RECALL:
                return new MenuRecallHandler();
            case ChatMenusGenerator.Menus.MENU_ID_FAVORITE:
                return new MenuFavoriteHandler();
            case ChatMenusGenerator.Menus.MENU_ID_TRANSLATE:
                return new MenuTranslateHandler();
            case ChatMenusGenerator.Menus.MENU_ID_VOICE_TRANSLATE_SHOW:
                return new MenuVoiceTranslateHandler();
            case ChatMenusGenerator.Menus.MENU_ID_VOICE_TRANSLATE_HIDE:
                return new MenuHideVoiceTranslateHandler();
            case ChatMenusGenerator.Menus.MENU_ID_SHIELD:
                return new MenuShieldHandler();
            case ChatMenusGenerator.Menus.MENU_ID_REPLY:
                return new MenuReplyHandler();
            case ChatMenusGenerator.Menus.MENU_ID_EDIT_PIC:
                return new MenuEditPicHandler();
            case ChatMenusGenerator.Menus.MENU_ID_DELETE:
                return new MenuDeleteHandler();
            // Includes MENU_ID_DING, which is defined in ChatMenusGenerator.Menus but has no case
            // here.
            default:
                return unknownHandler;
        }
    }
}
