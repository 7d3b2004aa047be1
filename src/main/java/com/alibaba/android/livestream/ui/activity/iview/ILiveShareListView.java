package com.alibaba.android.livestream.ui.activity.iview;

import com.alibaba.wukong.im.Conversation;

import java.util.List;

/**
 * The list of chats a live stream is shared to, as its presenter drives it.
 */
public interface ILiveShareListView extends IBaseView {

    void refreshAddStatus(boolean isShow);

    void refreshShareList(List<Conversation> shareList);
}
