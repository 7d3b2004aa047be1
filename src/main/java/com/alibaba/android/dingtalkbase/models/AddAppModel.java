/*
 * Describes one entry of the chat add-button panel and inflates its view on demand. The two short
 * constructors feed the full one, one supplying an icon-font string id and a title id, the other a
 * drawable id, an image URL and a literal title. getAddAppView inflates a fresh button each call,
 * picks icon and title by a fixed precedence, shows or hides the red dot, and routes clicks
 * through the interceptor before the listener.
 */
package com.alibaba.android.dingtalkbase.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.iconfont.IconFontDrawable;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

/**
 * 会话页面"+"模型
 */

public class AddAppModel {

    private Context context;
    private int iconResId;
    /**
     * Takes precedence over iconResId; zero means no glyph.
     */
    private int iconFontResId;//使用iconfont
    private String imageUrl;
    private int titleResId;
    /**
     * Used only when titleResId is zero.
     */
    private String title;
    private boolean showRedDot;
    private View.OnClickListener clickListener;
    private OnItemClickInterceptor interceptor;

    /**
     * Item点击事件拦截器
     */
    public interface OnItemClickInterceptor {

        /**
         * 拦截相应
         *
         * @return true 表示拦截事件处理
         */
        boolean interceptItemClickEvent();

    }

    /**
     * iconfont
     */
    AddAppModel(Context context, int iconFontResId, int titleResId, boolean showRedDot, View.OnClickListener clickListener, OnItemClickInterceptor interceptor) {
        // Zero and null fill the unused drawable id, URL and literal title.
        this(context, 0, iconFontResId, null, titleResId, null, showRedDot, clickListener, interceptor);
    }

    /**
     * 微应用 逻辑
     */
    AddAppModel(Context context, int iconResId, String imageUrl, String title, boolean showRedDot, View.OnClickListener clickListener, OnItemClickInterceptor interceptor) {
        // Zero fills the glyph and title resource ids, so the drawable id, URL and literal title
        // drive the view.
        this(context, iconResId, 0, imageUrl, 0, title, showRedDot, clickListener, interceptor);
    }

    AddAppModel(Context context,
                int iconResId,
                int iconFontResId,
                String imageUrl,
                int titleResId,
                String title,
                boolean showRedDot,
                View.OnClickListener clickListener,
                OnItemClickInterceptor interceptor) {
        this.context = context;
        this.iconResId = iconResId;
        this.iconFontResId = iconFontResId;
        this.imageUrl = imageUrl;
        this.titleResId = titleResId;
        this.title = title;
        this.showRedDot = showRedDot;
        this.clickListener = clickListener;
        this.interceptor = interceptor;
    }

    public View getAddAppView() {
        if (context == null) {
            return null;
        }
        // Inflated with no parent, so the returned view is not attached anywhere yet.
        final View button = View.inflate(context, R.layout.layout_chat_app_button, null);
        ImageView iconImageView = (ImageView) button.findViewById(R.id.chat_app_button_icon);
        if (iconFontResId != 0) {
            //使用iconfont字体
            String iconFont = context.getString(iconFontResId);
            int iconFontColor = context.getResources().getColor(R.color.ui_common_level2_text_color);
            // 28 dp converted to pixels for this device's density and given to the drawable as its
            // size.
            int iconFontSize = AndTools.dp2px(context, 28f);
            //drawable
            IconFontDrawable drawable = new IconFontDrawable(iconFont, iconFontColor);
            drawable.setSize(iconFontSize);
            iconImageView.setImageDrawable(drawable);
        } else if (iconResId != 0) {
            //普通逻辑
            iconImageView.setImageResource(iconResId);
        }

        //微应用
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageMagician im = (ImageMagician) Doraemon.getArtifact("IMAGE");
            im.setImageDrawable(iconImageView, imageUrl, null, 9, true, false, null);
        }

        TextView titleTextView = (TextView) button.findViewById(R.id.chat_app_button_title);
        // For example titleResId 0 with title set shows that text; a non-zero titleResId wins even
        // when title is also set.
        if (titleResId != 0) {
            titleTextView.setText(titleResId);
        } else if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        ImageView redDotImageView = (ImageView) button.findViewById(R.id.iv_red_dot);
        redDotImageView.setVisibility(showRedDot ? View.VISIBLE : View.GONE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from the interceptor swallows the click, so the listener is not
                // called.
                if (interceptor != null && interceptor.interceptItemClickEvent()) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onClick(button);
                }
            }
        });
        return button;
    }


}
