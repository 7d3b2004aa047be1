/*
 * Renders a location comment as one spanned string: a colored sender title, the location text,
 * and, when a location value exists, a pin icon followed by that value in deep orange. bind builds
 * the plain text first, then lays spans over ranges computed from the lengths of its parts. The
 * parts and the span offsets must therefore change together. A missing entity or missing location
 * data hides the row.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment.adapter;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
import static android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.OnCommentListener;
import com.alibaba.android.uc.business.liveroom.view.ImageCenterSpan;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 地址位置展示
 */
public class STPortraitCommentLocationViewHolder extends STCommentWallRecycleViewHolder {

    private TextView messageView;

    private OnCommentListener commentListener;

    STPortraitCommentLocationViewHolder(View itemView, OnCommentListener onCommentListener) {
        super(itemView);
        messageView = itemView.findViewById(R.id.tv_msg);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        messageView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        messageView.setEnableChangeFontSize(false);
        this.commentListener = onCommentListener;
    }

    @Override
    public void bind(final CommentEntity entity) {
        if (entity != null && entity.locationInfo != null) {
            boolean isSelf = TextUtils.equals(String.valueOf(UserEngine.getInstance().getCurrentUid()), entity.getUid());
            String title = (isSelf ? ResHelper.getString(R.string.st_feeds_comment_i) : (entity.name != null ? entity.name : "")) + "：";
            String content = entity.locationInfo.text != null ? entity.locationInfo.text : "";
            // distance keeps a leading space whenever location is non-null, even when location is
            // empty; that space is the character later covered by the pin icon.
            String distance = entity.locationInfo.location != null ? " " + entity.locationInfo.location : "";
            // Type 3 pushes the location value onto a new line after the text.
            if (entity.type == 3) {
                content += "\n";
            }

            String text = title + content + distance;
            SpannableString ss = new SpannableString(text);
            int titleColor = isSelf ? ResHelper.getColor(R.color.common_default_deep_orange_color)
                    : ResHelper.getColor(R.color.common_default_white80_color);
            ss.setSpan(new ForegroundColorSpan(titleColor), 0, title.length(), SPAN_INCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(distance)) {
                Drawable image = ResHelper.getDrawable(R.drawable.st_comment_location_tag);
                // Bounds are set to the drawable's intrinsic size, because a drawable without
                // bounds has zero size when drawn in a span.
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                ImageCenterSpan span = new ImageCenterSpan(image);
                span.setMargins(4, 4, getContext());
                // The icon span covers exactly one character, the leading space of distance. For
                // example, "Ann：" (4) + "Cafe" (4) + " 2km" gives length 12, the icon over 8 to 9
                // and orange text over 8 to 12. With type 3 the content is "Cafe\n", shifting
                // these to 9 to 10 and 9 to 13.
                ss.setSpan(span, (title + content).length(), (title + content).length() + 1, SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.common_default_deep_orange_color)),
                        (title + content).length(), text.length(), SPAN_INCLUSIVE_EXCLUSIVE);
            }
            messageView.setText(ss);
            messageView.setOnClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (commentListener != null) {
                        commentListener.onCommentClick(entity);
                    }
                }
            });
            // Comes after setOnClickListener, which makes the view clickable, so complaintEnable
            // has the final say.
            messageView.setClickable(entity.complaintEnable);

            convertView.setClickable(true);
            // Visibility is set back explicitly because a reused row may have been hidden by an
            // earlier bind.
            convertView.setVisibility(View.VISIBLE);
        } else if(convertView != null) {
            convertView.setVisibility(View.GONE);
        }
    }
}
