/*
 * Turns a menu id into the SpaceMenuHandler subclass that acts on it, and keeps one instance per
 * id for reuse. The id can be given directly or inside a SpaceMenuObject; the object overload
 * takes its menuId and passes it to the int overload. The int overload checks the cache first,
 * builds a handler through a fixed switch on the first request for an id, and stores it. Several
 * ids map to the same handler class, yet each id gets its own cached instance. An unknown id gives
 * null and is not cached.
 */
package com.alibaba.dingtalk.cspace.menus;

import android.util.SparseArray;

import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuCreateFileHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuCreateFolderHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuDeleteHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuDownloadHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuDownloadPauseHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuEmailHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuFavoriteHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuFileHelpHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuFileHistoryHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuFileInfoHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuGroupPermissionModifyHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuLikeHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuOnlineEditStatisticHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuOpenParentFolderHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuOpenWithThirdHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuPicSaveToPhoneHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuRenameHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuRepathHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuSaveSpaceHanlder;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuSaveToPhoneHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuSendFileLinkHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuSendHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuStatisticHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuUploadHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuWebSaveHandler;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuWebSendHandler;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SpaceMenuHandlerFactory {
    // Set by the hot-patch runtime; when it supports a method, the call is dispatched to the patch.
    private static transient IpChange $ipChange;
    /**
     * Holds at most one handler per menu id for the life of the class; entries are added but never
     * removed. Fields that a handler keeps are therefore shared by every later caller of that id.
     */
    private static SparseArray<SpaceMenuHandler> handlerCache = new SparseArray<>();

    /**
     * A null object gives null. Otherwise the result equals
     * genMenuHandler(spaceMenuObject.menuId), which is also null for an id with no handler.
     */
    public static SpaceMenuHandler genMenuHandler(SpaceMenuObject spaceMenuObject) {
        if (!AndroidInstantRuntime.support($ipChange, "61311")) {
            if (spaceMenuObject == null) {
                return null;
            }
            SpaceMenuHandler genMenuHandler = genMenuHandler(spaceMenuObject.menuId);
            return genMenuHandler;
        }
        SpaceMenuHandler spaceMenuHandler = (SpaceMenuHandler) $ipChange.ipc$dispatch("61311", new Object[]{spaceMenuObject});
        return spaceMenuHandler;
    }

    /**
     * On a cache hit the stored instance is returned and the switch is skipped. For example, the
     * first call with 160 creates a SpaceMenuSendHandler, caches it under 160 and returns it, and
     * a later call with 160 returns that same object. A call with 60 creates and caches a separate
     * SpaceMenuSendHandler under 60.
     */
    public static SpaceMenuHandler genMenuHandler(int menuId) {
        if (!AndroidInstantRuntime.support($ipChange, "61317")) {
            // SparseArray.get returns null for a key it does not hold, so null here means a cache
            // miss and the switch must run.
            SpaceMenuHandler spaceMenuHandler = handlerCache.get(menuId);
            if (spaceMenuHandler != null) {
                return spaceMenuHandler;
            }
            switch (menuId) {
                case 10:
                    spaceMenuHandler = new SpaceMenuDownloadHandler();
                    break;
                case 20:
                    spaceMenuHandler = new SpaceMenuDownloadPauseHandler();
                    break;
                case 30:
                    spaceMenuHandler = new SpaceMenuOpenWithThirdHandler();
                    break;
                // 35 and 3010 select the same handler class, but each id caches its own instance
                // because the cache is keyed by the id, not by the class.
                case 35:
                case 3010:
                    spaceMenuHandler = new SpaceMenuSendFileLinkHandler();
                    break;
                case 37:
                    spaceMenuHandler = new SpaceMenuOpenParentFolderHandler();
                    break;
                case 40:
                    spaceMenuHandler = new SpaceMenuSaveToPhoneHandler();
                    break;
                case 50:
                    spaceMenuHandler = new SpaceMenuPicSaveToPhoneHandler();
                    break;
                case 60:
                case 160:
                    spaceMenuHandler = new SpaceMenuSendHandler();
                    break;
                case 70:
                case 170:
                    spaceMenuHandler = new SpaceMenuWebSendHandler();
                    break;
                case 100:
                    spaceMenuHandler = new SpaceMenuFileHistoryHandler();
                    break;
                case 150:
                    spaceMenuHandler = new SpaceMenuOnlineEditStatisticHandler();
                    break;
                case 180:
                    spaceMenuHandler = new SpaceMenuFileHelpHandler();
                    break;
                case 190:
                    spaceMenuHandler = new SpaceMenuStatisticHandler();
                    break;
                case 220:
                    spaceMenuHandler = new SpaceMenuEmailHandler();
                    break;
                case 230:
                case 250:
                    spaceMenuHandler = new SpaceMenuLikeHandler();
                    break;
                case 270:
                    spaceMenuHandler = new SpaceMenuRenameHandler();
                    break;
                case 280:
                    spaceMenuHandler = new SpaceMenuRepathHandler();
                    break;
                case 290:
                    spaceMenuHandler = new SpaceMenuSaveSpaceHanlder();
                    break;
                case 300:
                    spaceMenuHandler = new SpaceMenuWebSaveHandler();
                    break;
                case 310:
                    spaceMenuHandler = new SpaceMenuFavoriteHandler();
                    break;
                case 320:
                    spaceMenuHandler = new SpaceMenuFileInfoHandler();
                    break;
                case 330:
                    spaceMenuHandler = new SpaceMenuDeleteHandler();
                    break;
                case 4010:
                    spaceMenuHandler = new SpaceMenuGroupPermissionModifyHandler();
                    break;
                // Five ids all build SpaceMenuCreateFileHandler with its no-argument constructor.
                // The id is not handed to the new handler here, so the instances built for these
                // ids are created the same way.
                case 5010:
                case 5020:
                case 5030:
                case 5040:
                case 5050:
                    spaceMenuHandler = new SpaceMenuCreateFileHandler();
                    break;
                case 5060:
                    spaceMenuHandler = new SpaceMenuUploadHandler();
                    break;
                case 5070:
                    spaceMenuHandler = new SpaceMenuCreateFolderHandler();
                    break;
                // Any id not listed, such as 0 or 200, leaves spaceMenuHandler null and falls
                // through to the return.
                default:
                    break;
            }
            // Only a non-null handler is stored. An unknown id therefore runs through the switch
            // again on every call and returns null each time, instead of being remembered as
            // absent.
            if (spaceMenuHandler != null) {
                handlerCache.put(menuId, spaceMenuHandler);
            }
            return spaceMenuHandler;
        }
        SpaceMenuHandler spaceMenuHandler2 = (SpaceMenuHandler) $ipChange.ipc$dispatch("61317", new Object[]{Integer.valueOf(menuId)});
        return spaceMenuHandler2;
    }
}
