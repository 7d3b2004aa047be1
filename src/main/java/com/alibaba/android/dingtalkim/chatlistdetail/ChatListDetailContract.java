/*
 * Defines the view and presenter contract for a page that shows a list of chat records. The
 * presenter loads the title and the record list, and the view receives them through updateTitle
 * and getDataListComplete. The presenter also renders a screenshot of the scrolling list and
 * reports its path through updateCaptureUrl. It hands out the Markdown preparser, parser, cache
 * and executor so that the list can share them while rendering.
 */
package com.alibaba.android.dingtalkim.chatlistdetail;

import android.widget.ScrollView;

import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.android.dingtalkim.mdrender.cache.MdParseCacher;
import com.alibaba.android.dingtalkim.mdrender.cache.MdPreparser;
import com.alibaba.android.dingtalkim.richtext.wrapper.ThreadExecutor;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

import org.commonmark.parser.Parser;

/**
 * Pairs a View and a Presenter that are linked through BaseView.setPresenter.
 */
public interface ChatListDetailContract {

    /**
     * Callbacks from the presenter arrive on the main thread, or on whatever thread the preparser
     * and contact callbacks use. Implementations should check isActive before touching UI state.
     */
    interface View extends BaseView<Presenter> {

        /**
         * 显示标题
         * @param title
         */
        void updateTitle(String title);

        /**
         * 返回填满数据的List
         * @param list
         */
        void getDataListComplete(List<ChatDetailModel> list);

        /**
         * 刷新生成好的截屏url
         * @param url
         * @param name
         */
        void updateCaptureUrl(String url, String name);

        /**
         * 结束Activity
         */
        void finishActivity();

        /** the page is still shown (results are dropped otherwise) */
        boolean isActive();

        /**
         * Shown before a screenshot is taken. It is always paired with dismissLoading once saving
         * ends, whether the save succeeds or fails.
         */
        void showLoading();

        /**
         * Called on every screenshot outcome that comes after showLoading, including a null bitmap
         * and a failed save.
         */
        void dismissLoading();

        /**
         * Not called by ChatListDetailPresenter. The meaning of its two strings is up to the
         * implementation.
         */
        void showError(String error, String detail);
    }

    /**
     * Owns the Markdown parsing objects returned by the getters below. After destroy they are
     * stopped or cleared and must not be used again.
     */
    interface Presenter extends BasePresenter {

        /**
         * 注册广播
         */
        void registerBroadcast();

        /**
         * 获取会话title
         *
         * @param conversation
         */
        void getTitle(Conversation conversation);

        /**
         * 获取List信息
         */
        void getChatList();

        /**
         * 生成截屏
         */
        void captureScreen(ScrollView scrollContainer);

        /**
         * 转发
         * @param conversation
         * @param message
         */
        void forward(Conversation conversation, Message message);

        /**
         * 获取预解析器
         */
        MdPreparser getMdPreparser();

        /**
         * 获取解析器
         */
        Parser getParser();

        /**
         * 获取预解析缓存器
         */
        MdParseCacher getMdParseCacher();

        /**
         * 获取md-instant-render-combine线程池
         */
        ThreadExecutor getMdInstantExecutor();

    }
}
