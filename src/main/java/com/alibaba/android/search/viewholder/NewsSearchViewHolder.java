/*
 * Renders a news search result: a highlighted title, a "source time" line, an optional cover image
 * and, for videos, a duration badge. `initView` looks up the child views. `refresh` fills them
 * from a `NewsModel`, or clears them for any other model. Binding failures are caught and reported
 * through `SearchTraceUtils` rather than thrown. Each refresh of a news model is also traced, even
 * when binding failed. Images load asynchronously through the Doraemon `"IMAGE"` artifact.
 */
package com.alibaba.android.search.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.search.R;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.NewsModel;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class NewsSearchViewHolder extends AbsSearchViewHolder {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private ImageMagician imageMagician;
    private RelativeLayout imageContainer;
    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    private LinearLayout videoContainer;
    private ImageView videoIconView;
    private TextView videoTextView;

    public NewsSearchViewHolder(Activity activity, int resId) {
        super(activity,resId);
    }

    /**
     * Takes a length in seconds and turns it into milliseconds. It formats that as an offset from
     * the epoch in GMT, so the date fields stay zero and only the clock part shows. For example,
     * 125 becomes 125000 ms, which is "02:05". 3725 becomes 3725000, which reaches the 3600000
     * (one hour) threshold and gives "1:02:05". Any exception gives "".
     */
    private String formatDuration(int duration) {
        duration *= 1000;

        try {
            Date myFormatTime = new Date(duration);
            SimpleDateFormat dateFormat = duration >= 3600000 ? new SimpleDateFormat("H:mm:ss") : new SimpleDateFormat("mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-0"));
            return dateFormat.format(myFormatTime);
        } catch (Exception e) {
            return "";
        }
    }

    protected void initView(View view) {
        if (view == null) {
            return;
        }

        this.imageContainer = (RelativeLayout) view.findViewById(R.id.image_container);
        this.imageView = (ImageView) view.findViewById(R.id.image);
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.descView = (TextView) view.findViewById(R.id.desc);

        this.videoContainer = (LinearLayout) view.findViewById(R.id.video_container);
        this.videoIconView = (ImageView) view.findViewById(R.id.video_icon);
        this.videoTextView = (TextView) view.findViewById(R.id.video_text);

        this.mDivider = view.findViewById(R.id.divider_line);
    }

    public void refresh(BaseModel baseModel, AbsListView absListView) {
        // Binding is skipped entirely when any of the three core views is missing.
        if (this.imageView != null && this.titleView != null && this.descView != null) {
            NewsModel item = null;
            if (baseModel instanceof NewsModel) {
                item = (NewsModel) baseModel;
            }

            // A non-news model clears the title, the description and the image, and collapses the
            // image container.
            if (item == null) {
                setText(this.titleView, "");
                setText(this.descView, "");
                this.imageView.setImageDrawable(null);
                this.imageContainer.setVisibility(View.GONE);
            } else {
                try {
                    // <em> markers are renamed to <red> before setText. A null title clears the
                    // title view.
                    if (item.title != null) {
                        String title = item.title.replaceAll("<em>","<red>");
                        title = title.replaceAll("</em>","</red>");
                        setText(this.titleView,title);
                    } else {
                        setText(this.titleView, "");
                    }
                    String showTime = item.showTime;

                    // Either part may be missing. Source "X" with time "3h" gives "X 3h". No
                    // source with time "3h" gives " 3h", with a leading space. Source alone gives
                    // "X".
                    String desc = !TextUtils.isEmpty(item.source) ? item.source : "";
                    desc = desc + (!TextUtils.isEmpty(showTime) ? " " + showTime : "");
                    setText(this.descView,desc);

                    // With no image the whole container is collapsed. The video badge inside it is
                    // then not updated, because it is hidden along with the container.
                    if (TextUtils.isEmpty(item.image)) {
                        this.imageView.setImageDrawable(null);
                        this.imageContainer.setVisibility(View.GONE);
                    } else {
                        // The image loader is fetched again on every refresh, and the image is
                        // requested by URL string for `imageView`.
                        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                        imageMagician.setImageDrawable(this.imageView,item.image,null);
                        this.imageContainer.setVisibility(View.VISIBLE);

                        // A positive `videoLength` shows the badge with an icon-font glyph and the
                        // formatted duration. Zero or negative hides it.
                        if (item.videoLength > 0) {
                            this.videoContainer.setVisibility(View.VISIBLE);
                            DtIconFontDrawable voiceIcon = new DtIconFontDrawable(ContextUtils.getString(R.string.icon_voice_arrow),-1);
                            this.videoIconView.setImageDrawable(voiceIcon);
                            this.videoTextView.setText(formatDuration(item.videoLength));
                        } else {
                            this.videoContainer.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    SearchTraceUtils.traceException("search", "","",e);
                }
                SearchTraceUtils.traceNews("NewsSearchViewHolder.refresh,model:" + item);
            }
        }
    }
}
