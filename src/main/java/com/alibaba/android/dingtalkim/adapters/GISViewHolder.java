/*
 * Abstract chat row for a location message: a map image, the location name, and a cover that opens
 * a location browser page when tapped. initViewHolder must run first, because it fetches the image
 * loader, binds the shared views and then calls initChildViews. displayUserMsgItemView binds each
 * message and finally calls displayChildViews. Subclasses implement those two hooks together with
 * the layout ids they return. The shown location name also feeds the content and talkback
 * descriptions.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.imtools.IMPathUrlMap;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.models.LocationMarker;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.Map;

public abstract class GISViewHolder extends AbsUserMsgHolder {
    private static transient IpChange $ipChange;
    /**
     * Stored on each bind, so the cover click navigates from the activity of the latest bind.
     */
    protected Activity mActivity;
    /**
     * Set in initViewHolder from Doraemon's IMAGE artifact; null before that.
     */
    protected ImageMagician mImageMagician = null;
    protected ImageView mIvCover;
    protected ImageView mLocationImage;
    protected TextView mLocationSubText;
    protected TextView mLocationText;

    public GISViewHolder(boolean isOtoConv) {
        super(isOtoConv);
    }

    private static boolean isLocalFileUrl(String path) {
        boolean z = false;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57789")) {
            return ((Boolean) ipChange.ipc$dispatch("57789", new Object[]{path})).booleanValue();
        }
        if (path.toLowerCase().startsWith("file:") || path.toLowerCase().startsWith("/")) {
            z = true;
        }
        return z;
    }

    @Override
    protected void displayUserMsgItemView(final Activity activity, final Message message, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57764")) {
            ipChange.ipc$dispatch("57764", new Object[]{this, activity, message, Integer.valueOf(position)});
            return;
        }
        Map<String, String> authMap;
        this.mActivity = activity;
        // Non-location content skips all image and text binding but still reaches
        // displayChildViews.
        if (message != null && message.messageContent() != null && (message.messageContent() instanceof MessageContent.GeoContent)) {
            final MessageContent.GeoContent locationInfo = (MessageContent.GeoContent) message.messageContent();
            if (this.mLocationImage != null) {
                String ossKey = locationInfo.url();
                // The URL is turned into a media id when possible; if the conversion throws, the
                // trace is printed and the original URL stays as the lookup key.
                if (!MediaIdManager.isMediaIdUri(ossKey)) {
                    try {
                        ossKey = MediaIdManager.transferToMediaIdFromUrl(ossKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A path mapped for this key is preferred; with none, the message URL is used
                // unchanged.
                String uri = IMPathUrlMap.getInstance().findPath(ossKey);
                if (TextUtils.isEmpty(uri)) {
                    uri = locationInfo.url();
                }
                // Only remote URLs are adapted to the phone width; local paths go to the loader as
                // they are.
                if (!isLocalFileUrl(uri)) {
                    uri = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(uri, true);
                }
                // Auth info built from the message and its extension goes with the load request,
                // and the parent list view is handed to the loader too.
                authMap = IMUtils.buildAuthInfo("IM", IMUtils.getImMediaAuthEntity(message), null, message.extension());
                this.mImageMagician.setImageDrawable(this.mLocationImage, uri, (AbsListView) this.parent, authMap, null);
            }
            // A null or empty name becomes "", so both text views are cleared on recycled rows.
            String locationName = "";
            if (!TextUtils.isEmpty(locationInfo.locationName())) {
                locationName = locationInfo.locationName();
            }
            if (this.mLocationText != null) {
                this.mLocationText.setText(locationName);
            }
            if (this.mLocationSubText != null) {
                this.mLocationSubText.setText(locationName);
            }
            // The listener captures this message's GeoContent, so each bind replaces the previous
            // listener with current coordinates.
            this.mIvCover.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "57745")) {
                        ipChange.ipc$dispatch("57745", new Object[]{this, view});
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putDouble("location_latitude", locationInfo.latitude());
                    bundle.putDouble("location_longitude", locationInfo.longitude());
                    bundle.putString("location_text", locationInfo.locationName());
                    bundle.putLong("message_id", message.messageId());
                    // The cast requires the bound activity to be a ChatMsgBaseActivity, which
                    // supplies the menu seed.
                    bundle.putLong("intent_key_menu_seed", ((ChatMsgBaseActivity) activity).getMenuSeed());
                    LocationMarker locationMarker = new LocationMarker();
                    locationMarker.redId = R.drawable.msg_select_location_mark;
                    // An anchor of 0.5 on both axes places the marker's centre on the point.
                    locationMarker.anchorX = 0.5f;
                    locationMarker.anchorY = 0.5f;
                    bundle.putSerializable("location_select_marker", locationMarker);
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToLocationBrowserPage(GISViewHolder.this.mActivity, bundle);
                    // The click is tracked with the location tip string as its label.
                    SeerSessionImpl.trackConvMsgClick(null, GISViewHolder.this.getString(R.string.lst_msg_tip_gis), message);
                }
            });
            this.mIvCover.setOnLongClickListener(AbsChatViewHolder.EMPTY_LONG_CLICK);
            // The description is built from the location text set just above.
            this.mIvCover.setContentDescription(getMessageContentDescription());
        }
        displayChildViews(activity, message, position);
    }

    @Override
    public String getMessageContentDescription() {
        IpChange ipChange = $ipChange;
        // Joins the location tip string with whatever mLocationText currently shows.
        return AndroidInstantRuntime.support(ipChange, "57776") ? (String) ipChange.ipc$dispatch("57776", new Object[]{this}) : StringUtils.getAppendString(getString(R.string.lst_msg_tip_gis), getTextWithInTextView(this.mLocationText));
    }

    @Override
    public String getTalkBackDescription() {
        IpChange ipChange = $ipChange;
        // Reads the sender name, then a send-position phrase, then the location text.
        return AndroidInstantRuntime.support(ipChange, "57781") ? (String) ipChange.ipc$dispatch("57781", new Object[]{this}) : StringUtils.getAppendString(getSenderName(), getString(R.string.dt_accessibility_conversation_send_position), getTextWithInTextView(this.mLocationText));
    }

    @Override
    protected void initViewHolder(Activity activity, View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57784")) {
            ipChange.ipc$dispatch("57784", new Object[]{this, activity, view});
            return;
        }
        this.mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        // With a null view the fields stay null, and initChildViews still receives null.
        if (view != null) {
            this.mLocationImage = (ImageView) view.findViewById(R.id.chatting_content_image);
            this.mLocationText = (TextView) view.findViewById(R.id.chatting_content_location_text);
            this.mLocationSubText = (TextView) view.findViewById(R.id.chatting_content_location_sub_text);
            this.mIvCover = (ImageView) view.findViewById(R.id.iv_gis_cover);
        }
        // Runs after the shared views are bound, so subclasses set up their own parts last.
        initChildViews(view);
    }

    /**
     * Called at the end of every bind, whether or not the message holds location content.
     */
    protected abstract void displayChildViews(Activity activity, Message message, int i);

    protected abstract void initChildViews(View view);
}
