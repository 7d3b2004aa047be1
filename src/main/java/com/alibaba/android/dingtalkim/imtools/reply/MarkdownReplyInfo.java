/*
 * Carries everything a Markdown reply needs: the handler to run, the quoted text, its @ users,
 * media parameters, the reply bar view and an optional close listener. The quoted message itself
 * comes from the inherited context, and isValid decides whether a reply can be sent.
 */
package com.alibaba.android.dingtalkim.imtools.reply;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkim.activities.inputpanel.response.ResponseContext;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;

import java.util.Map;

/**
 * Markdown回复信息
 */
public class MarkdownReplyInfo extends ResponseContext {

    /**
     * 引用的消息处理类
     */
    public ReplyHandler replyHandler;
    /**
     * 引用消息原文
     */
    public String originalText;
    /**
     * 被引用的消息@人的列表
     */
    public Map<Long, String> atUserMap;
    /**
     * 媒体信息
     */
    public Map<String, AuthMediaParam> authMediaParamMap;

    /**
     * 关闭回复栏监听
     */
    public ReplyCloseListener mReplyCloseListener;

    /**
     * 回复栏布局
     */
    public View view;

    /**
     * 确认回复信息是否完整
     */
    public boolean isValid() {
        // Valid only when the view, quoted message and handler are set and the original text is
        // non-empty.
        if (view == null || getMessage() == null || replyHandler == null || TextUtils.isEmpty(originalText)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Does nothing when no listener is set.
     */
    public void onReplyViewClose() {
        if (mReplyCloseListener != null) {
            mReplyCloseListener.onClose();
        }
    }

    /**
     * Setting again replaces the earlier listener; null removes it.
     */
    public void setReplyCloseListener(ReplyCloseListener replyCloseListener) {
        this.mReplyCloseListener = replyCloseListener;
    }

    public interface ReplyCloseListener {
        void onClose();
    }

}
