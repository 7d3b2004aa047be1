/*
 * Renders a card chat row from the first linked entry of a multi-message content whose type is 201
 * or 101. It shows a cover image sized to the screen width, plus a title, a summary and the
 * creation time. Tapping the card records a click and opens the entry's URL. If the list is empty
 * or binding throws, clearContent blanks every view so a reused row keeps nothing from the item it
 * showed before. initViewHolder stores the views that the bind, clearContent and both description
 * methods read.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

/**
 * 卡片item
 */
public class CardItemViewHolder extends AbsUserMsgHolder {
    /**
     * Taken from the Doraemon registry in the constructor and used to load the cover into
     * imageView's background.
     */
    private ImageMagician imageMagician = null;
    private ImageView imageView;
    private TextView titleView;
    private TextView summaryView;
    private TextView timeView;
    private View contentContainer;
    private View jumpView;

    public CardItemViewHolder() {
        super(false);
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    protected void displayUserMsgItemView(final Activity context, final Message msg, int position) {
        MessageContent contente = msg.messageContent();
        if (null != contente && (contente.type() == 201
                || contente.type() == 101)) { // both types are read as multi-message content
            MessageContent.MultiMessageContent multiMessageContent = (MessageContent.MultiMessageContent) contente;
            // An empty list clears the views and returns, so a reused row shows none of the values
            // of the item it showed before.
            if (multiMessageContent.contents().size() == 0) {
                clearContent();
                return;
            }
            try {
                final MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent) (multiMessageContent.contents().get(0));
                String coverSrc = linkedContent.picUrl();
                if (!TextUtils.isEmpty(coverSrc)) {
                    // The cover width is the screen width minus 60dp. For example, a 1080px screen
                    // at density 3 gives 1080 - 180 = 900px.
                    float userdWidth = AndTools.getScreenWidth(context) - AndTools.dp2px(context, 60.0F);
                    float imageWidth = userdWidth;
                    int imageHeight = 0;
                    try {
                        MediaId mediaObj = MediaIdManager.transferToMediaIdObj(MediaIdManager.transferToMediaIdFromUrl(coverSrc));
                        if (null != mediaObj) {
                            // Keeps the media's aspect ratio using float division. For example, a
                            // 1200x600 media at width 900 gives 900 / 1200 * 600 = 450.
                            imageHeight = (int) (userdWidth / mediaObj.getWidth() * mediaObj.getHeight());
                        } else {
                            // The cast applies before the division, so this is integer halving:
                            // 900 gives 450 and 901 also gives 450.
                            imageHeight = (int) userdWidth / 2;
                        }
                        String coverpicSrc = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(coverSrc, (int) imageWidth, 10000, true);
                        // The size is only applied when the image already has layout params.
                        // Otherwise the view keeps its layout size.
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        if (params != null) {
                            params.width = (int) imageWidth;
                            params.height = imageHeight;
                            imageView.setLayoutParams(params);
                        }
                        // parent is cast to AbsListView. If it is any other type, the
                        // ClassCastException reaches the outer catch and the whole row is cleared.
                        imageMagician.setImageBackground(imageView, null, (AbsListView)parent);
                        imageMagician.setImageBackground(imageView, coverpicSrc, (AbsListView)parent);
                    } catch (MediaIdEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no cover URL, any background left from a previous bind is removed.
                    imageView.setBackground(null);
                }
                if (TextUtils.isEmpty(linkedContent.title())) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(linkedContent.title());
                }
                if (TextUtils.isEmpty(linkedContent.text())) {
                    summaryView.setVisibility(View.GONE);
                } else {
                    summaryView.setVisibility(View.VISIBLE);
                    summaryView.setText(linkedContent.text());
                }
                timeView.setText(DateUtil.getDate(msg.createdAt()));

                // The listener captures this bind's linkedContent and context, and it is replaced
                // on every successful bind.
                contentContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SeerSessionImpl.trackConvMsgClick(linkedContent.url(), linkedContent.title(),
                                msg, String.valueOf(linkedContent.type()));
                        openUrl(linkedContent.url(), context);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                clearContent();
            }
        }
    }

    /**
     * Resets the views the bind writes: the texts, the visibility of title and summary, the click
     * handler and the image background. The image's layout params keep their last size.
     */
    private void clearContent() {
        titleView.setText(null);
        titleView.setVisibility(View.GONE);
        summaryView.setText(null);
        summaryView.setVisibility(View.GONE);
        timeView.setText(null);
        contentContainer.setOnClickListener(null);
        imageView.setBackground(null);
    }

    /**
     * A matching native page takes priority. The web view opens only when
     * navigateToNativeFromUrlIfMatch returns false.
     */
    private void openUrl(String url, Activity context) {
        if (!MainModuleInterface.getInterfaceImpl().
                navigateToNativeFromUrlIfMatch(context, Uri.parse(url), null)) {
            WebViewInterface.getInterfaceImpl().nav2WebView(context, url, null);
        }
    }

    @Override
    public String getMessageContentDescription() {
        // Built from the text currently in the views, so it reflects the last bind.
        return StringUtils.getAppendString(getTextWithInTextView(titleView), getTextWithInTextView(summaryView),
                getTextWithInTextView(timeView));
    }

    /**
     * Returns the same title, summary and time string as getMessageContentDescription, read from
     * the views as they stand.
     */
    @Override
    public String getTalkBackDescription() {
        return StringUtils.getAppendString(getTextWithInTextView(titleView), getTextWithInTextView(summaryView),
                getTextWithInTextView(timeView));
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_card;
    }

    @Override
    protected int getViewStubLayoutId() {
        return 0;
    }

    /**
     * Stores the views without calling super.initViewHolder. It must run before
     * displayUserMsgItemView or clearContent, since both write to these fields.
     */
    @Override
    protected void initViewHolder(Activity context, View view) {
        titleView = (TextView) view.findViewById(R.id.chatting_content_title);
        summaryView = (TextView) view.findViewById(R.id.chatting_content_tv);
        imageView = (ImageView) view.findViewById(R.id.chatting_content_image);
        timeView = (TextView) view.findViewById(R.id.chatting_content_time);
        jumpView = view.findViewById(R.id.chatting_content_jump);
        contentContainer = view.findViewById(R.id.chatting_content);
    }
}
