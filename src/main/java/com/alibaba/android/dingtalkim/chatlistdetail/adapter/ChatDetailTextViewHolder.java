/*
 * Shows a text message row by putting the model's content into tv_content. The content can be
 * keyword-highlighted in search mode, and it is then turned into emoticon spans. Outside search
 * mode the text goes through LinkSpannableCache with a click interceptor: http and https links run
 * through ImUrlCheckManager before the handler may open them, and other links open at once. Empty
 * content clears the text view.
 */
package com.alibaba.android.dingtalkim.chatlistdetail.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.EmotionConversionUtil;
import com.alibaba.android.dingtalkbase.utils.span.UrlClickIntercept;
import com.alibaba.android.dingtalkbase.utils.span.UrlOpenHandler;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.chat.LinkSpannableCache;
import com.alibaba.android.dingtalkim.utils.ImUrlCheckManager;

public class ChatDetailTextViewHolder extends AbsChatDetailViewHolder {
    ChatDetailTextViewHolder(Activity context, boolean isSearchMode) {
        super(context, isSearchMode);
    }

    @Override
    protected int getStubViewId() {
        return R.layout.view_chat_detail_item_text;
    }

    @Override
    protected void displaySubView(View parent, boolean isSearchMode) {
        if (mChatDetailModel == null) {
            return;
        }

        if (mViewStub != null) {
            TextView contentText = mViewStub.findViewById(R.id.tv_content);
            if (contentText != null) {
                if (TextUtils.isEmpty(mChatDetailModel.content)) {
                    contentText.setText("");
                } else {
                    EmotionConversionUtil emotionConUtil = EmotionConversionUtil.getInstance();
                    // Content made up only of emoticons is drawn with 30.0f emoticons; mixed
                    // content uses 24.0f.
                    boolean isAllEmotion = emotionConUtil.isAllEmotion(mChatDetailModel.content);
                    SearchInterface.HighLightResult highLightResult = highLightKeywordIfFromSearch(mChatDetailModel.content, isSearchMode);
                    CharSequence displayContent = null;
                    // A null highlight result falls back to the plain model content.
                    if (highLightResult != null) {
                        displayContent = highLightResult.highLightResult;
                    } else {
                        displayContent = mChatDetailModel.content;
                    }
                    SpannableString spannableContent = emotionConUtil.handleEmotions(mContext, displayContent, isAllEmotion ? 30.0f : 24.0f);
                    // In search mode the spans are shown without the link-click interception.
                    if (isSearchMode) {
                        contentText.setText(spannableContent);
                    } else {
                        // The interceptor decides per clicked URL whether the handler opens it.
                        LinkSpannableCache.getInstance().fetch(spannableContent, contentText, mContext, new UrlClickIntercept() {
                            @Override
                            public void onIntercept(final String url, final UrlOpenHandler handler) {
                                // Web links are checked before opening; other schemes open directly.
                                if (url.startsWith("http://") || url.startsWith("https://")) {
                                    ImUrlCheckManager.getInstance().checkUrl(mContext, url, getOrigMessage(), new ImUrlCheckManager.OnImUrlCheckCallBack() {
                                        @Override
                                        public void onUrlCheck(boolean isSafe, String message) {
                                            // A failed check shows its message as a toast and
                                            // never calls handler.open().
                                            if (isSafe) {
                                                handler.open();
                                            } else {
                                                AndTools.showToast(message);
                                            }
                                        }
                                    });
                                } else {
                                    handler.open();
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
