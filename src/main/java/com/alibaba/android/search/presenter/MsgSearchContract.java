/*
 * Message search contract. The view shows where the searched messages come from, given as an int.
 * The presenter adds settings that shape the search: a server-side merge switch, table name,
 * conversation id and narrow model. It also adds triggerLoadMore to fetch the next page when there
 * is one.
 */
package com.alibaba.android.search.presenter;

import com.alibaba.android.dingtalk.search.base.model.MsgNarrowModel;

public interface MsgSearchContract {

    interface View extends BaseSearchContract.View<Presenter> {
        /**
         * 展示消息搜索页的消息来源信息
         */
        void showNarrowView(int narrowFrom);
    }

    interface Presenter extends BaseSearchContract.Presenter {

        /**
         * 是否允许服务端合并消息到一条
         */
        boolean isAllowServerMergeMsg();

        /**
         * 服务端合并消息到一条的开关
         */
        void setAllowServerMergedMsg(boolean isTrue);

        /**
         * 设置表名
         */
        void setTableName(String tableName);

        /**
         * 设置当前会话的conversationId
         */
        void setCid(String cid);

        /**
         * 获取当前搜索的消息来源
         */
        MsgNarrowModel getNarrowModel();

        /**
         * 设置消息搜索的消息来源
         */
        void setNarrowModel(MsgNarrowModel narrowModel);

        /**
         * 加载下一页（若还有）
         */
        void triggerLoadMore();
    }
}
