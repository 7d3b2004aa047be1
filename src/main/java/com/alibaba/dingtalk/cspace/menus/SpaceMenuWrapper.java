/*
 * Turns a tap on a SpaceMenuBottomView item into a call on the SpaceMenuHandler that
 * SpaceMenuHandlerFactory picks for that item, and the constructor registers this wrapper as the
 * view's click listener. Some taps act on a chat message: a dentry is present, the mode is 2 or 3,
 * there is a positive message id and a conversation id, and the item's id is in the
 * message-required set. For these it first loads the message by id and runs the handler only if
 * the message is neither recalled nor shielded. showMenu makes the bottom view visible and
 * refreshes its menu.
 */
package com.alibaba.dingtalk.cspace.menus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspace.widget.OnMenuClickListener;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuBottomView;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuObject;
import com.alibaba.wukong.im.Message;

/**
 * 封装不同空间的菜单体系
 */
public class SpaceMenuWrapper implements OnMenuClickListener {
    private Context context;
    private SpaceMenuParamModel paramModel;
    private SpaceMenuBottomView bottomView;
    private SpaceMenuHandler menuHandler;

    /**
     * A null bottomView is accepted: no listener is set, and showMenu later returns without doing
     * anything.
     */
    public SpaceMenuWrapper(Context context, SpaceMenuParamModel paramModel, SpaceMenuBottomView bottomView) {
        this.context = context;
        this.paramModel = paramModel;
        this.bottomView = bottomView;
        if (null != this.bottomView) {
            this.bottomView.setOnMenuClickListener(this);
        }
    }

    /**
     * 是否为需要消息的菜单
     */
    private boolean isMessageRequiredMenu(SpaceMenuObject menuItem, boolean isImage) {
        // Image files and other files use different id sets; for example, id 50 needs a message
        // only for images, while 220, 270, 280 and 330 need one only for non-images.
        if (null == menuItem) {
            return false;
        }
        if (isImage) {
            //图片特殊菜单
            boolean result = menuItem.menuId == 50 ||
                    menuItem.menuId == 60 ||
                    menuItem.menuId == 70 ||
                    menuItem.menuId == 160 ||
                    menuItem.menuId == 170 ||
                    menuItem.menuId == 290 ||
                    menuItem.menuId == 300;
            return result;
        } else {
            return menuItem.menuId == 60 ||
                    menuItem.menuId == 70 ||
                    menuItem.menuId == 160 ||
                    menuItem.menuId == 170 ||
                    menuItem.menuId == 220 ||
                    menuItem.menuId == 270 ||
                    menuItem.menuId == 280 ||
                    menuItem.menuId == 290 ||
                    menuItem.menuId == 300 ||
                    menuItem.menuId == 330;
        }
    }

    @Override
    public void onMenuClick(final SpaceMenuObject menuItem) {
        // Also kept in a local, so the asynchronous onDataReceived uses the handler for this item.
        menuHandler = SpaceMenuHandlerFactory.genMenuHandler(menuItem);
        final SpaceMenuHandler clickHandler = menuHandler;
        // If the factory gives no handler for the item, or there is no param model, the tap is
        // ignored.
        if (null != menuHandler && null != paramModel) {

            // Without a dentry there is no message to check, so the handler runs at once; menus
            // built with an empty SpaceMenuParamModel always take this path.
            if (paramModel.dentryModel == null) {
                //其他的空间菜单不需要判断消息撤回
                menuHandler.handle(context, paramModel, bottomView, menuItem);
                return;
            }

            //先判断消息是否被撤回
            long msgId = 0;
            // A missing or non-numeric msgId leaves msgId at 0, which fails the msgId > 0 test
            // below and so skips the recall check.
            try {
                msgId = Long.parseLong(paramModel.msgId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            boolean isImage = MimeUtils.isImageFile(paramModel.dentryModel.getExtension());
            if ((paramModel.mode == 2 || paramModel.mode == 3) &&
                    msgId > 0 && !TextUtils.isEmpty(paramModel.conversationId) && isMessageRequiredMenu(menuItem, isImage)) {
                ApiEventListener<Message> listener = new ApiEventListener<Message>() {
                    @Override
                    public void onException(String errorCode, String errorMessage) {
                        // On failure only the error text is shown as a toast, and the handler does
                        // not run.
                        AndTools.showToast(errorMessage);
                    }

                    @Override
                    public void onDataReceived(Message msgData) {
                        //消息被撤回
                        if (msgData.recallStatus() == 1) {
                            AndTools.showToast(context.getString(R.string.alm_msg_recalled));
                        } else if(msgData.shieldStatus() == 1) { //消息被屏蔽
                            AndTools.showToast(context.getString(R.string.dt_message_shielded_tip));
                        } else {
                            clickHandler.handle(context, paramModel, bottomView, menuItem);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }
                };

                // Only an Activity context gets the listener wrapped through the event butler's
                // newCallback; any other context passes the listener unwrapped.
                if (null != context && context instanceof Activity) {
                    listener = DoraemonTools.getEventButler().newCallback(listener, ApiEventListener.class, (Activity)context);
                }

                IMInterface.getInterfaceImpl().getMessageById(paramModel.conversationId, msgId, listener);
            } else {
                menuHandler.handle(context, paramModel, bottomView, menuItem);
            }
        }

    }

    /**
     * 显示菜单
     */
    public void showMenu() {
        if (null == bottomView) {
            return;
        }
        // Visibility is set first, then the menu view is enabled and its options menu invalidated.
        ActivityUtils.setViewVisible(bottomView, View.VISIBLE);
        bottomView.ennableMenuView(true);
        bottomView.supportInvalidateOptionsMenu();
    }
}
