/*
 * Shows a float-window card built from three separately loaded parts. The header holds a close
 * button, a business icon or image, and a left title. The content holds a title, a subtitle and
 * two content lines, and can be clicked. The footer holds up to three action buttons. refreshViews
 * stores the display data and starts the three loads; a missing holder hides its part, and an
 * async holder binds its part when its callback fires, with load errors treated like missing data.
 * Content clicks, the close icon and dismissing actions each hide the current float view through
 * FloatWindowManager.
 */
package com.alibaba.android.dingtalkbase.floatwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.widgets.EllipsizedAutoTranslateTextView;
import com.alibaba.android.dingtalkbase.widgets.popup.AsyncLoadHolder;
import com.alibaba.android.dingtalkbase.widgets.popup.Orientation;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.List;

public class FloatCommonView extends FloatBaseView {
    /**
     * Line cap for the title and both content lines; the subtitle uses subTitleMaxLines instead.
     */
    private final int defaultMaxLines = 2;
    private ImageView iconView;
    private IconFontTextView closeIcon, bizTypeIcon;
    private TextView bizTypeText, singleActionView, horizontalAction1View, horizontalAction2View, horizontalAction3View,
            verticalAction1View, verticalAction2View;
    private LinearLayout horizontalActionLayout, verticalActionLayout, contentLayout;
    private EllipsizedAutoTranslateTextView titleView, subtitleView, content1View, content2View;
    private FrameLayout footerLayout;

    /**
     * Data from the last refreshViews call; each load method returns at once while it is null.
     */
    private FloatDisplayAsyncObject displayData;
    /**
     * Subtitle line cap, read only when content is bound, so a change does not reflow a subtitle
     * already shown.
     */
    private int subTitleMaxLines = 2;

    /**
     * Converts the media id via MediaIdManager; returns the original id if the conversion fails.
     */
    private String transferMediaId(String mediaId) {
        if (null == mediaId) {
            return null;
        }
        // When MediaIdEncodingException is thrown, its stack trace is printed and control falls
        // through to return the id unchanged.
        try {
            return MediaIdManager.transferTo(mediaId, true);
        } catch (MediaIdEncodingException exception) {
            exception.printStackTrace();
        }
        return mediaId;
    }

    /**
     * A missing holder hides the content area at once; otherwise bindContent runs when the holder
     * delivers, and an error also hides the area.
     */
    private void loadContent() {
        if (displayData == null) {
            return;
        }
        AsyncLoadHolder<FloatDisplayAsyncObject.Content> contentHolder = this.displayData.getContentLoadHolder();
        if (null == contentHolder) {
            bindContent(null);
        } else {
            contentHolder.getObject(new ApiEventListener<FloatDisplayAsyncObject.Content>() {
                @Override
                public void onDataReceived(final FloatDisplayAsyncObject.Content content) {
                    bindContent(content);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    bindContent(null);
                }

                // Progress updates are ignored; only the final result or an error changes the
                // view.
                @Override
                public void onProgress(Object object, int progress) {
                }
            });
        }
    }

    /**
     * A null content hides the area and clears its click listener, so an earlier card's handler
     * cannot fire. Otherwise a click runs the content's own listener first, if set, and then
     * always hides the float view.
     */
    private void bindContent(final FloatDisplayAsyncObject.Content content) {
        if (null == content) {
            this.contentLayout.setVisibility(GONE);
            this.contentLayout.setOnClickListener(null);
        } else {
            this.contentLayout.setVisibility(VISIBLE);
            this.contentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != content.getContentClickListener()) {
                        content.getContentClickListener().onClick(v);
                    }
                    FloatWindowManager.getInstance().hideCurrentFloatView();
                }
            });
            // Line caps are reapplied on every bind, so each refresh uses the current subtitle
            // cap.
            this.titleView.setMaxLines(defaultMaxLines);
            this.subtitleView.setMaxLines(subTitleMaxLines);
            this.content1View.setMaxLines(defaultMaxLines);
            this.content2View.setMaxLines(defaultMaxLines);

            // Only the title is loaded asynchronously; until its callback arrives, the title view
            // keeps the text from the previous bind.
            final AsyncLoadHolder<SpannableString> titleHolder = content.getTitleLoadHolder();
            if (null == titleHolder) {
                bindText(titleView, null);
            } else {
                titleHolder.getObject(new ApiEventListener<SpannableString>() {
                    @Override
                    public void onDataReceived(final SpannableString spannableString) {
                        bindText(titleView, spannableString);
                    }

                    @Override
                    public void onException(String errorCode, String errorMessage) {
                        bindText(titleView, null);
                    }

                    @Override
                    public void onProgress(Object object, int progress) {
                    }
                });
            }
            // Subtitle and both content lines are read directly; bindText hides each one that is
            // null or empty.
            bindText(subtitleView, content.getSubTitle());
            bindText(content1View, content.getContent1());
            bindText(content2View, content.getContent2());
        }
    }

    /**
     * Same load pattern as loadContent, applied to the footer.
     */
    private void loadFooter() {
        if (displayData == null) {
            return;
        }
        AsyncLoadHolder<FloatDisplayAsyncObject.Footer> footerHolder = this.displayData.getFooterLoadHolder();
        if (null == footerHolder) {
            bindFooter(null);
        } else {
            footerHolder.getObject(new ApiEventListener<FloatDisplayAsyncObject.Footer>() {
                @Override
                public void onDataReceived(final FloatDisplayAsyncObject.Footer footer) {
                    bindFooter(footer);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    bindFooter(null);
                }

                @Override
                public void onProgress(Object object, int progress) {
                }
            });
        }
    }

    /**
     * A null footer, a null action list or an empty list hides the whole footer.
     */
    private void bindFooter(FloatDisplayAsyncObject.Footer footer) {
        if (null == footer || null == footer.getActionList() || footer.getActionList().isEmpty()) {
            this.footerLayout.setVisibility(GONE);
        } else {
            this.footerLayout.setVisibility(VISIBLE);
            List<FloatDisplayAsyncObject.Action> actions = footer.getActionList();
            // A single action uses the single button whatever the orientation. With two or more
            // actions, HORIZONTAL picks the row of three slots and any other orientation picks the
            // vertical pair. For example, four horizontal actions bind the first three and drop
            // the fourth.
            if (actions.size() == 1) {
                this.horizontalActionLayout.setVisibility(GONE);
                this.verticalActionLayout.setVisibility(GONE);
                bindAction(singleActionView, actions.get(0));
            } else if (footer.getOrientation() == Orientation.HORIZONTAL) {
                this.horizontalActionLayout.setVisibility(VISIBLE);
                this.verticalActionLayout.setVisibility(GONE);
                this.singleActionView.setVisibility(GONE);
                bindAction(horizontalAction1View, actions.get(0));
                bindAction(horizontalAction2View, actions.get(1));
                // With exactly two actions, the third slot gets null, which bindAction turns into
                // a hidden view.
                bindAction(horizontalAction3View, actions.size() >= 3 ? actions.get(2) : null);
            } else {
                this.verticalActionLayout.setVisibility(VISIBLE);
                this.horizontalActionLayout.setVisibility(GONE);
                this.singleActionView.setVisibility(GONE);
                // The vertical row has two slots, so longer lists are cut to the first two; three
                // actions bind indices 0 and 1.
                if (actions.size() > 2) {
                    actions = actions.subList(0, 2);
                }
                bindAction(verticalAction1View, actions.get(0));
                bindAction(verticalAction2View, actions.get(1));
            }
        }
    }

    /**
     * Same load pattern for the header; the three parts load independently, so they may appear in
     * any order.
     */
    private void loadHeader() {
        if (displayData == null) {
            return;
        }
        AsyncLoadHolder<FloatDisplayAsyncObject.Header> headerHolder = this.displayData.getHeaderLoadHolder();
        if (null == headerHolder) {
            bindHeader(null);
        } else {
            headerHolder.getObject(new ApiEventListener<FloatDisplayAsyncObject.Header>() {
                @Override
                public void onDataReceived(final FloatDisplayAsyncObject.Header header) {
                    bindHeader(header);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    bindHeader(null);
                }

                @Override
                public void onProgress(Object object, int progress) {
                }
            });
        }
    }

    /**
     * The close icon shows only for a non-null header with isShowClose set; tapping it hides the
     * current float view.
     */
    private void bindHeader(FloatDisplayAsyncObject.Header header) {
        if (null != header && header.isShowClose()) {
            closeIcon.setVisibility(VISIBLE);
            closeIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FloatWindowManager.getInstance().hideCurrentFloatView();
                }
            });
        } else {
            closeIcon.setVisibility(GONE);
        }

        // With no header, the business icon, its label and the image icon are all hidden.
        if (null == header) {
            this.bizTypeIcon.setVisibility(GONE);
            this.bizTypeText.setVisibility(GONE);
            this.iconView.setVisibility(GONE);
        } else {
            // A positive resource id selects the icon-font glyph with its colour and hides the
            // image. Otherwise the image from the header's icon url is shown. Both branches show
            // the left title.
            if (header.getLeftIconResId() > 0) {
                this.bizTypeIcon.setVisibility(VISIBLE);
                this.iconView.setVisibility(GONE);
                // An exception from setting the glyph or its colour is printed and swallowed, so
                // the title below is still bound.
                try {
                    bizTypeIcon.setText(header.getLeftIconResId());
                    bizTypeIcon.setTextColor(header.getLeftIconColor());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                this.bizTypeText.setVisibility(VISIBLE);
                this.bizTypeText.setText(header.getLeftTitle());
                try {
                    bizTypeText.setTextColor(header.getLeftTitleColor());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                this.bizTypeIcon.setVisibility(GONE);
                this.iconView.setVisibility(VISIBLE);
                // Looks up the image loader registered under the artifact name IMAGE and loads the
                // converted icon id into iconView.
                ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                imageMagician.setImageDrawable(this.iconView, transferMediaId(header.getIconUrl()), null);

                this.bizTypeText.setVisibility(VISIBLE);
                this.bizTypeText.setText(header.getLeftTitle());
                try {
                    bizTypeText.setTextColor(header.getLeftTitleColor());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * A null view is ignored, and a null action or one with empty text hides the view. BLUE_BUTTON
     * gets white text on the level1 background, and WHITE_BUTTON gets theme text on the level3
     * background. Any other style gets theme text on a transparent cell colour.
     */
    private void bindAction(TextView textView, final FloatDisplayAsyncObject.Action action) {
        if (null == textView) {
            return;
        }
        if (null == action || TextUtils.isEmpty(action.getActionText())) {
            textView.setVisibility(View.GONE);
        } else {
            if (action.getActionStyle() == FloatDisplayAsyncObject.ActionStyle.BLUE_BUTTON) {
                textView.setTextColor(DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.ui_common_level1_white_text_color));
                textView.setBackgroundResource(R.drawable.ui_common_level1_button_bg);
            } else if (action.getActionStyle() == FloatDisplayAsyncObject.ActionStyle.WHITE_BUTTON) {
                textView.setTextColor(DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.ui_common_theme_text_color));
                textView.setBackgroundResource(R.drawable.ui_common_level3_button_bg);
            } else {
                textView.setTextColor(DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.ui_common_theme_text_color));
                textView.setBackgroundColor(DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.ui_common_transparent_cell_bg_color));
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText(action.getActionText());
            // A click runs the action's own listener first, if set, and hides the float view only
            // when isWithDismiss is true.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != action.getOnClickListener()) {
                        action.getOnClickListener().onClick(v);
                    }
                    if (action.isWithDismiss()) {
                        FloatWindowManager.getInstance().hideCurrentFloatView();
                    }
                }
            });
        }
    }

    /**
     * Null or empty text is first set to an empty string and then hidden, so a hidden view holds
     * no text from an earlier card.
     */
    private void bindText(EllipsizedAutoTranslateTextView textView, SpannableString text) {
        if (null == textView) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setTextWithTransact("");
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setTextWithTransact(text);
        }
    }

    /**
     * FloatBaseView's constructor inflates this layout, and initViews looks up its child ids.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.layout_float_view;
    }

    /**
     * Runs from the superclass constructor once the layout is attached. None of these fields has
     * an initializer, so the references set here stay in place after construction.
     */
    @Override
    protected void initViews() {
        iconView = (ImageView) findViewById(R.id.iv_icon);
        bizTypeIcon = (IconFontTextView) findViewById(R.id.iv_biz_type);
        closeIcon = (IconFontTextView) findViewById(R.id.iv_notify_cancel);
        bizTypeText = (TextView) findViewById(R.id.tv_biz_type);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        titleView = (EllipsizedAutoTranslateTextView) findViewById(R.id.tv_notify_title);
        subtitleView = (EllipsizedAutoTranslateTextView) findViewById(R.id.tv_notify_subtitle);
        content1View = (EllipsizedAutoTranslateTextView) findViewById(R.id.tv_notify_content_1);
        content2View = (EllipsizedAutoTranslateTextView) findViewById(R.id.tv_notify_content_2);
        footerLayout = (FrameLayout) findViewById(R.id.fl_footer);
        singleActionView = (TextView) findViewById(R.id.btn_single_action);
        horizontalActionLayout = (LinearLayout) findViewById(R.id.ll_horizontal_action);
        horizontalAction1View = (TextView) findViewById(R.id.tv_horizontal_action_1);
        horizontalAction2View = (TextView) findViewById(R.id.tv_horizontal_action_2);
        horizontalAction3View = (TextView) findViewById(R.id.tv_horizontal_action_3);
        verticalActionLayout = (LinearLayout) findViewById(R.id.ll_vertical_action);
        verticalAction1View = (TextView) findViewById(R.id.tv_vertical_action_1);
        verticalAction2View = (TextView) findViewById(R.id.tv_vertical_action_2);
    }

    /**
     * Nothing is wired up front; each click handler is attached when its part is bound.
     */
    @Override
    protected void initListeners() {
    }

    /**
     * Starts the header, content and footer loads in that order. Each part binds in its own
     * callback, so the order in which they finish depends on the holders.
     */
    @Override
    public void refreshViews(FloatDisplayAsyncObject displayData) {
        this.displayData = displayData;
        loadHeader();
        loadContent();
        loadFooter();
    }

    /**
     * 设置副标题显示最大行数
     */
    public void setSubTitleMaxLines(int maxLines) {
        // Only stores the value; it takes effect the next time content is bound, so set it before
        // refreshViews to affect that refresh.
        subTitleMaxLines = maxLines;
    }

    /**
     * Each constructor delegates to FloatBaseView, which inflates the layout and calls initViews
     * before returning.
     */
    public FloatCommonView(Context context) {
        super(context);
    }

    public FloatCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatCommonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FloatCommonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
