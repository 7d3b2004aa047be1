/*
 * RecyclerView row for a portrait comment. It shows "name：text" with the name part colored deep
 * orange for the current user's own comments and white80 for everyone else. A click on the
 * message, throttled, is passed to the OnCommentListener. Unlike DefaultViewHolder, it has no
 * avatar and no theme configuration.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.OnCommentListener;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STPortraitCommentDefaultViewHolder extends STCommentWallRecycleViewHolder {
    private TextView msgView;
    private OnCommentListener listener;

    STPortraitCommentDefaultViewHolder(View convertView, OnCommentListener listener) {
        super(convertView);
        this.msgView = convertView.findViewById(R.id.tv_msg);
        // Font-size changing is on while the constructor sets the size to dimen_14, and every bind
        // turns it off again.
        this.msgView.setEnableChangeFontSize(true);
        this.msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        this.listener = listener;
    }

    @Override
    public void bind(final CommentEntity entity) {
        if (entity != null) {
            // The current user id is compared as a string with the comment's uid; a null uid gives
            // false.
            boolean isOwnerComment = TextUtils.equals(String.valueOf(UserEngine.getInstance().getCurrentUid()), entity.getUid());
            // For example, your own comment "ok" shows the "me" string resource followed by "：ok",
            // and only that prefix gets the span color.
            String headName =(isOwnerComment ? ResHelper.getString(R.string.st_feeds_comment_i) : (entity.name != null ? entity.name : "")) + "：";
            String content = headName + entity.msg;
            SpannableString spannableString = new SpannableString(content);
            int nickNameColor = isOwnerComment ? ResHelper.getColor(R.color.common_default_deep_orange_color) : ResHelper.getColor(R.color.common_default_white80_color);
            // The color runs from index 0 up to the colon inclusive and leaves the message text
            // uncolored.
            spannableString.setSpan(new ForegroundColorSpan(nickNameColor), 0, headName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            msgView.setText(spannableString);
            msgView.setEnableChangeFontSize(false);
            msgView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            // The listener is replaced on every bind and captures the entity bound last.
            msgView.setOnClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (listener != null) {
                        listener.onCommentClick(entity);
                    }
                }
            });
            // Marks the root row clickable as well, so touches on the row are consumed by it.
            convertView.setClickable(true);
        }
    }
}
