/*
 * Shows a bubble popup above a long-pressed emotion with its image and name, kept horizontally
 * within the content view's edges and given a left, middle or right pointer background.
 * tryShowPreview is the entry point and reports any exception instead of throwing it. showPreview
 * either builds and shows a new popup through initPopup or moves the popup already showing.
 * dismiss hides the popup and drops it, so the next preview builds a fresh one.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.emotion;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.uc.framework.ui.widget.comment.InputLogUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class EmotionPreviewHelper {

    private PopupWindow popupWindow;
    private View contentView;
    private ImageView imageView;
    private TextView descView;

    EmotionPreviewHelper() {
    }

    private boolean initPopup(Context context) {
        // While a popup is showing, its views are reused and false tells the caller to update it.
        // Otherwise new views and a non-focusable popup are built, and true means the caller must
        // show it. Clipping is disabled so the bubble may extend past the window edges.
        if (contentView != null && popupWindow != null && popupWindow.isShowing()) {
            return false;
        }
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_comment_input_emotion_preview, null);
        imageView = contentView.findViewById(R.id.emotion_image);
        descView = contentView.findViewById(R.id.emotion_desc);
        descView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setTouchable(true);
        return true;
    }


    private int calcPopupOffsetX(int offset, int contentWith, int parentLeft, int parentRight) {
        int result;
        // The bubble may overhang each edge by its shadow, one eighteenth of its width, and the
        // result is clamped into [leftMin, rightMax]. With width 180 and parent 0..1080, the range
        // is -10..910: -50 becomes -10, 1000 becomes 910, and 400 stays 400.
        int shadowWidth = contentWith / 18; //气泡阴影区域
        int leftMin = parentLeft - shadowWidth;
        int rightMax = parentRight + shadowWidth - contentWith;
        if (offset < leftMin) {
            result = leftMin;
        } else {
            result = Math.min(offset, rightMax);
        }
        Logger.i("EmotionPreviewHelper", "getPopupOffsetX offset = " + offset + " contentWith = " + contentWith + " parentLeft = " + parentLeft + " parentRight = " + parentRight + " shadowWidth = " + shadowWidth + " result = " + result + " leftMin = " + leftMin + " rightMax = " + rightMax);
        return result;
    }

    //1左侧；2中间；3右侧
    private void setAnchorBackground(View contentView, int position) {
        // Any value other than 1, 2 or 3 leaves the current background in place.
        switch (position) {
            case 1:
                contentView.setBackgroundResource(R.drawable.comment_intput_emotion_preview_bg_left);
                break;
            case 2:
                contentView.setBackgroundResource(R.drawable.comment_intput_emotion_preview_bg_middle);
                break;
            case 3:
                contentView.setBackgroundResource(R.drawable.comment_intput_emotion_preview_bg_right);
                break;
            default:
        }
    }

    private void showPreview(View content, View anchor, EmotionResourceItem item) {
        // content is the container whose window-space edges bound the bubble; anchor is the
        // pressed item.
        if (content == null || anchor == null) {
            dismiss();
            return;
        }
        boolean initPopup = initPopup(content.getContext());
        descView.setText(item.name);
        EmotionImgLoader.loadEmotionItem(item, imageView);
        int[] anchorPosition = new int[2];
        anchor.getLocationInWindow(anchorPosition);
        int anchorLeft = anchorPosition[0];
        int anchorRight = anchorPosition[0] + anchor.getWidth();
        int[] contentPosition = new int[2];
        content.getLocationInWindow(contentPosition);
        int contentLeft = contentPosition[0];
        // An anchor flush with the content's left edge gets the left pointer, one flush with the
        // right edge gets the right pointer, and any other anchor gets the middle one.
        int contentRight = contentPosition[0] + content.getWidth();
        //设置尖角位置和标志位
        if (anchorLeft == contentLeft) {
            setAnchorBackground(contentView, 1);
        } else if (anchorRight == contentRight) {
            setAnchorBackground(contentView, 3);
        } else {
            //居中
            setAnchorBackground(contentView, 2);
        }

        // Zero specs are UNSPECIFIED, so the bubble's wrap-content size is known before it is
        // placed.
        contentView.measure(0, 0);
        int contentHeight = contentView.getMeasuredHeight();
        int contentWith = contentView.getMeasuredWidth();
        // Centers the bubble over the anchor: an anchor at x 300 with width 120 and a bubble 180
        // wide give 300 + 60 - 90 = 270.
        int offsetX = anchorPosition[0] + anchor.getWidth() / 2 - contentWith / 2;
        if (initPopup) {
            // The bubble's bottom sits on the anchor's top, clamped at 0 so it never starts above
            // the window.
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, calcPopupOffsetX(offsetX, contentWith, contentLeft, contentRight), Math.max(anchorPosition[1] - contentHeight, 0));
        } else {
            popupWindow.update(calcPopupOffsetX(offsetX, contentWith, contentLeft, contentRight), Math.max(anchorPosition[1] - contentHeight, 0), contentWith, contentHeight);
        }
    }

    void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // The popup is only dropped when it was showing; a hidden popup object is kept.
            popupWindow = null;
        }
    }

    void tryShowPreview(View content, View anchor, EmotionResourceItem item) {
        try {
            showPreview(content, anchor, item);
        } catch (Exception e) {
            // Failures are reported and logged, never passed to the caller.
            AssertUtil.fail(e);
            InputLogUtils.e("EmotionPreviewHelper", "showTipPopupWindow fail:" + e.getMessage());
        }
    }
}
