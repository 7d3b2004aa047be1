/*
 * Turns a list of call-record objects into Android list rows: app call records, system call logs,
 * ongoing calls, themed or ad "virtual" rows, and header or empty-state rows. getView takes the
 * row kind from getItemViewType, which is the ordinal of each record's mType. It inflates a new
 * view or reuses a recycled one, keeping the row's holder in the view tag, and then passes the
 * holder to bindCallItem, bindRunningItem or bindVirtualItem. Call and running rows share the
 * colour helpers through the BaseViewHolder2 marker type. Clicks on call rows go back to the
 * ConfRecordContract.View given to the constructor.
 */
package com.alibaba.android.teleconf.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.RoundedImageView;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.data.TeleConfRecordObject;
import com.alibaba.android.teleconf.presenters.conf.ConfRecordContract;
import com.alibaba.android.teleconf.utils.ConfDateUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

/**
 * Tele conference records adapter
 */

public class TeleConfRecordAdapter extends ArrayListAdapter<TeleConfRecordObject> {

    /**
     * Receives row clicks. It may be null, and then the click handlers set in
     * bindItemClickListeners do nothing.
     */
    private final ConfRecordContract.View recordView;

    /**
     * Image loader looked up once by artifact key. bindVirtualItem checks it for null before
     * loading an ad image.
     */
    private final ImageMagician imageMagician;


    /**
     * The Activity goes to the base adapter as mContext. getView later calls getLayoutInflater on
     * it, and the bind methods use it for strings and colours.
     */
    public TeleConfRecordAdapter(Activity context, ConfRecordContract.View recordView) {
        super(context);
        this.recordView = recordView;
        // The cast assumes that the artifact registered under this key is an ImageMagician.
        this.imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /**
     * Get header layout
     *
     * @return layout id
     */
    private int getHeaderLayout() {
        return R.layout.layout_conf_record_header_item;
    }

    /**
     * Get call item layout
     *
     * @return layout id
     */
    private int getCallItemLayout() {
        return R.layout.layout_conf_record_item_v2;
    }

    /**
     * Get running status item layout
     *
     * @return layout id
     */
    private int getRunningItemLayout() {
        return R.layout.layout_conf_record_running_item;
    }

    /**
     * Layout for virtual rows, whose views getView collects into a VirtualViewHolder.
     */
    private int getVirtualItemLayout() {
        return R.layout.layout_conf_record_item_virtual;
    }

    /**
     * Is enable for the item
     * <p/>
     * Only call, virtual and running items are enabled
     */
    @Override
    public boolean isEnabled(int position) {
        // Header rows, empty-state rows and type -1 from an out-of-range position report disabled,
        // so the list treats only content rows as selectable.
        int type = getItemViewType(position);
        return (type == TeleConfRecordObject.InfoItemType.InfoItem.ordinal()
                || type == TeleConfRecordObject.InfoItemType.InfoItemVirtual.ordinal()
                || type == TeleConfRecordObject.InfoItemType.InfoItemRunning.ordinal());
    }

    /**
     * Get special type of list item
     */
    @Override
    public int getItemViewType(int position) {
        // -1 marks a null list or a position outside mList. It matches no InfoItemType ordinal, so
        // getView inflates nothing for it.
        int type = -1;
        if (mList != null && position >= 0 && position < mList.size()) {
            // The enum ordinal doubles as the view type, which keeps each value within 0 to
            // getViewTypeCount()-1 as ListView requires.
            type = mList.get(position).mType.ordinal();
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per InfoItemType constant, including types that get no holder. A recycled
        // convertView then always comes from a row of the same type, which the tag casts in
        // getView depend on.
        return TeleConfRecordObject.InfoItemType.values().length;
    }

    /**
     * get call item call title
     */
    @NonNull
    private String getCallTitle(TeleConfRecordObject recordObject, ConfRecordItem confRecordItem) {
        String confTitle;
        // The title depends on callType and on whether memCount is positive. For example, callType
        // 5 with memCount 4 formats dt_conference_multi_video_call with 4, while memCount 0 gives
        // the plain video-call title.
        if (1 == confRecordItem.callType) {
            int memberCount = recordObject.memCount;
            if(memberCount > 0) {
                confTitle = mContext.getString(R.string.and_conf_txt_multiple_call, memberCount);
            } else {
                confTitle = mContext.getString(R.string.and_conference_call);
            }
        } else if (5 == confRecordItem.callType) {
            int memberCount = recordObject.memCount;
            if(memberCount > 0) {
                confTitle = mContext.getString(R.string.dt_conference_multi_video_call, memberCount);
            } else {
                confTitle = mContext.getString(R.string.and_conference_video_call);
            }
        } else if(3 == confRecordItem.callType) {
            int memberCount = recordObject.memCount;
            if(memberCount > 0) {
                confTitle = mContext.getString(R.string.and_conf_txt_multi_voip_call, memberCount);
            } else {
                confTitle = mContext.getString(R.string.dt_conference_history_conferencetype_voipoto_conftitle);
            }
        }  else {
            // Every callType not handled above, including 2 and 4, uses the same strings as type
            // 1.
            int memberCount = recordObject.memCount;
            if(memberCount > 0) {
                confTitle = mContext.getString(R.string.and_conf_txt_multiple_call, memberCount);
            } else {
                confTitle = mContext.getString(R.string.and_conference_call);
            }
        }

        return confTitle;
    }

    /**
     * Bind call item info
     */
    private void bindCallItem(final int position, CallViewHolder baseViewHolder, TeleConfRecordObject record) {
        // A negative position or a missing holder or record binds nothing, so the row keeps what a
        // previous bind left in the recycled view.
        if (position < 0 || baseViewHolder == null || record == null) {
            return;
        }

        final ConfRecordItem itemInfo = record.itemInfo;
        if (null == itemInfo) {
            return;
        }
        // Only InfoItem rows are filled. getView sends only that type to a CallViewHolder, so this
        // check guards against a mismatched record.
        if (TeleConfRecordObject.InfoItemType.InfoItem == record.mType) {
            // System call logs and app call records fill the avatar, name and colours differently.
            // The label, time, divider and button below are set for both.
            if (itemInfo.isSystemCallLog()) {
                bindSystemCallItem(baseViewHolder, itemInfo);
            } else {
                bindCallRecord(baseViewHolder, record, itemInfo);
            }

            // Call type label
            final String campusCallType = getCallTypeText(itemInfo.callType);
            // getCallTypeText returns a string for every callType through its default case, so the
            // label is hidden only when the resolved resource text is empty.
            if (TextUtils.isEmpty(campusCallType)) {
                baseViewHolder.callTypeView.setVisibility(View.GONE);
            } else {
                baseViewHolder.callTypeView.setVisibility(View.VISIBLE);
                baseViewHolder.callTypeView.setText(campusCallType);
            }

            // Start Date
            baseViewHolder.beginTimeView.setVisibility(View.VISIBLE);
            // beginTime is held in seconds and scaled to milliseconds for ConfDateUtil. The 1000L
            // factor makes the product a long, so large epoch-second values do not overflow int.
            String date = formatDate(itemInfo.beginTime * 1000L);
            // If the formatted date is empty or equals the localized "today" string, the row shows
            // the time of day instead. Calls from today therefore show a clock time, and older
            // calls show a date.
            if (!TextUtils.isEmpty(date) && !date.equals(DingtalkBase.getInstance().getApplication().getResources().getString(R.string.calendar_today))) {
                baseViewHolder.beginTimeView.setText(date);
            } else {
                String time = formatTime(itemInfo.beginTime * 1000L);
                baseViewHolder.beginTimeView.setText(time);
            }
            // item underline
            if (position == mList.size() - 1) {
                baseViewHolder.itemLine.setVisibility(View.GONE);
            } else {
                baseViewHolder.itemLine.setVisibility(View.VISIBLE);
            }

            // Click event for the item
            baseViewHolder.callButton.setVisibility(View.VISIBLE);

            // isZoomCall is true exactly for system call logs. Those rows get a mobile icon to the
            // right of the name, with 5dp padding.
            boolean isZoomCall = false;
            if (itemInfo.isSystemCallLog()) {
                isZoomCall = true;
                baseViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.teleconf_icon_mobile, 0);
                baseViewHolder.nameView.setCompoundDrawablePadding(AndTools.dp2px(mContext, 5));
            } else {
                isZoomCall = false;
            }

            // App call records clear the compound drawable and its padding, because a recycled
            // view may still carry the mobile icon from a system-log row.
            if(!isZoomCall) {
                baseViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                baseViewHolder.nameView.setCompoundDrawablePadding(0);
            }
        }
    }

    /**
     * 绑定正在通话的item信息
     * @param baseViewHolder ui holder
     * @param record teleconf record
     */
    private void bindRunningItem(RunningViewHolder baseViewHolder, TeleConfRecordObject record) {
        // Only InfoItemRunning records that carry itemInfo are bound. Any other record leaves the
        // view unchanged.
        if(baseViewHolder == null || record == null || record.mType != TeleConfRecordObject.InfoItemType.InfoItemRunning) {
            return;
        }

        final ConfRecordItem itemInfo = record.itemInfo;
        if(itemInfo == null) {
            return;
        }
        // The caller id is stored on nameView so the asynchronous profile callback below can check
        // that this recycled view still belongs to the same caller before it writes the name.
        baseViewHolder.nameView.setTag(Long.valueOf(itemInfo.callerId));
        long uid = UserEngine.getInstance().getCurrentUid();
        // isMeCalling is true when the caller is someone other than the current user. That case
        // shows the caller's name with the incoming style. A call started by the current user
        // shows the user's own nick with the dial style.
        boolean isMeCalling = false;
        if(itemInfo.callerId != uid) {
            isMeCalling = true;
        }

        // 显示主叫人的昵称
        if(itemInfo.isMultiUserCall()) {
            // All remaining binding for a running row happens only for multi-user calls. For any
            // other running record, only the tag above is set.
            String nickName = null;
            if(isMeCalling) {
                // A locally available profile supplies the alias, and falls back to the nick when
                // the alias is empty.
                UserProfileObject profile = ContactInterface.getInterfaceImpl().getUserProfile(itemInfo.callerId);
                if(profile != null) {
                    if (TextUtils.isEmpty(profile.alias)) {
                        nickName = profile.nick;
                    } else {
                        nickName = profile.alias;
                    }
                } else {
                    // 主动请求名字
                    ContactInterface.getInterfaceImpl().getUserProfileExtension(itemInfo.callerId, 0L, new ApiEventListener<UserProfileExtensionObject>() {
                        // Without a local profile, the name is requested remotely. Until it
                        // arrives, nickName stays null and the row shows an empty name. Failures
                        // are only logged.
                        @Override
                        public void onException(String ecode, String summary) {
                            LogUtil.logE("TeleConfRecordAdapter", "error:" + ecode + " reason:" + summary);
                        }

                        @Override
                        public void onProgress(Object data, int progress) {
                        }

                        @Override
                        public void onDataReceived(UserProfileExtensionObject userProfileExtensionObject) {
                            // The response is applied only if nameView's tag still equals this
                            // caller id. A result that arrives after the view was recycled to
                            // another caller is dropped.
                            if(userProfileExtensionObject != null && Long.valueOf(itemInfo.callerId).equals(baseViewHolder.nameView.getTag())) {
                                String name = null;
                                if (TextUtils.isEmpty(userProfileExtensionObject.alias)) {
                                    name = userProfileExtensionObject.nick;
                                } else {
                                    name = userProfileExtensionObject.alias;
                                }

                                if(!TextUtils.isEmpty(name)) {
                                    baseViewHolder.nameView.setText(name);

                                    // 昵称长度超过3，显示间隔点dot
                                    int textNameLength = name.length();
                                    // The separator dot appears for names longer than three
                                    // characters. For example, a five-character name shows it and
                                    // a three-character name hides it.
                                    baseViewHolder.nameDotView.setVisibility(textNameLength > 3 ? View.VISIBLE : View.GONE);

                                } else {
                                    baseViewHolder.nameDotView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            } else {
                nickName = UserEngine.getInstance().getCurrentNick();
            }

            // An empty or null name becomes "", so setText never gets null and the dot check below
            // sees length 0 and hides the dot.
            if(TextUtils.isEmpty(nickName)) {
                nickName = "";
            }
            baseViewHolder.nameView.setText(nickName);

            // 昵称长度超过3，显示间隔点dot
            if(nickName != null) {
                int textNameLength = nickName.length();
                baseViewHolder.nameDotView.setVisibility(textNameLength > 3 ? View.VISIBLE : View.GONE);

            } else {
                baseViewHolder.nameDotView.setVisibility(View.GONE);
            }

            // The shared style runs first. The running-specific lines below then override the
            // call-type text and colour and the status icon colour, so this order must be kept.
            if(isMeCalling) {
                // 接听
                setCallRecordStyle(baseViewHolder);
            } else {
                // 我主动的
                setDialRecordStyle(baseViewHolder);
            }

            // 设置标题
            if(!TextUtils.isEmpty(record.headerTitle)) {
                // A header title replaces the default title layout. Without one, the layout is
                // shown and titleView is hidden. Both views are set in each branch because the
                // view may be recycled.
                baseViewHolder.titleLayout.setVisibility(View.GONE);
                baseViewHolder.titleView.setVisibility(View.VISIBLE);
                baseViewHolder.titleView.setText(record.headerTitle);
            } else {
                baseViewHolder.titleLayout.setVisibility(View.VISIBLE);
                baseViewHolder.titleView.setVisibility(View.GONE);
            }

            baseViewHolder.callTypeView.setText(R.string.st_conf_ongoing_tag);
            baseViewHolder.statusIcon.setTextColor(mContext.getResources().getColor(R.color.ui_common_level1_icon_bg_color));
            baseViewHolder.callTypeView.setTextColor(mContext.getResources().getColor(R.color.conf_running_state_color));

            // 设置头像
            if(itemInfo != null) {

                // System call logs draw a text avatar from targetNicks with an empty media id.
                final boolean isZoomCall = itemInfo.isSystemCallLog();

                if(isZoomCall) {
                    baseViewHolder.avatarView.setAvatar(itemInfo.targetNicks, "");
                } else {
                    // Types 4 and 2 use the first icon's nick and media id when that icon exists.
                    // Types 5 and 3 use fixed video or VoIP drawables. Any other type leaves the
                    // avatar unchanged.
                    if (4 == itemInfo.callType || 2 == itemInfo.callType) {
                        List<UserIconObject> iconList = record.itemIcons;
                        if (null != iconList && iconList.size() > 0 && record.itemIcons.get(0) != null) {
                            baseViewHolder.avatarView.setAvatar(record.itemIcons.get(0).nick,  record.itemIcons.get(0).mediaId);
                        }

                    } else if (5 == itemInfo.callType) {
                        Drawable drawable = ResHelper.getDrawable(R.drawable.tele_record_conf_video);
                        baseViewHolder.avatarView.setImageDrawable(drawable);
                    } else if (3 == itemInfo.callType) {
                        Drawable drawable = ResHelper.getDrawable(R.drawable.tele_record_conf_voip);
                        baseViewHolder.avatarView.setImageDrawable(drawable);
                    }
                }

                // Same date-or-time choice as for call rows: seconds are scaled to milliseconds,
                // and "today" falls back to the clock time.
                String date = formatDate(itemInfo.beginTime * 1000L);
                if (!TextUtils.isEmpty(date) && !date.equals(DingtalkBase.getInstance().getApplication().getResources().getString(R.string.calendar_today))) {
                    baseViewHolder.beginTimeView.setText(date);
                } else {
                    String time = formatTime(itemInfo.beginTime * 1000L);
                    baseViewHolder.beginTimeView.setText(time);
                }
            }

            baseViewHolder.beginTimeView.setVisibility(View.VISIBLE);

            // showBottomLine is a nullable Boolean. Null counts as false, so the divider shows
            // only when the record sets it to true.
            Boolean showLine = record.showBottomLine;
            // 是否显示最底部分割线
            boolean showBottomEnable = false;
            if(showLine != null) {
                showBottomEnable = showLine;
            }
            // 显示最底部的分割线
            baseViewHolder.itemLine.setVisibility(showBottomEnable ? View.VISIBLE : View.GONE);
        }
    }

    private void bindVirtualItem(VirtualViewHolder virtualViewHolder, TeleConfRecordObject record) {
        // Fills a virtual row, either as an image-only ad or as text content with an optional
        // theme and arrow.
        if (record == null || virtualViewHolder == null) {
            return;
        }

        if (TeleConfRecordObject.InfoItemType.InfoItemVirtual != record.mType) {
            return;
        }

        // A non-empty adMediaId makes the row image-only: the text content is hidden, and the
        // image is loaded into adIcon when the loader is available.
        if (!TextUtils.isEmpty(record.adMediaId)) {
            virtualViewHolder.contentLayout.setVisibility(View.GONE);
            virtualViewHolder.adIcon.setVisibility(View.VISIBLE);

            if (imageMagician != null) {
                imageMagician.setImageDrawable(virtualViewHolder.adIcon, record.adMediaId, null);
            }
        } else {
            // Otherwise the row shows headerTitle, an optional subtitle and an optional left icon
            // loaded by media id. Each optional view is hidden when its value is empty.
            virtualViewHolder.contentLayout.setVisibility(View.VISIBLE);
            virtualViewHolder.adIcon.setVisibility(View.GONE);

            virtualViewHolder.nameView.setText(record.headerTitle);
            if (TextUtils.isEmpty(record.subTitle)) {
                virtualViewHolder.titleView.setVisibility(View.GONE);
            } else {
                virtualViewHolder.titleView.setVisibility(View.VISIBLE);
                virtualViewHolder.titleView.setText(record.subTitle);
            }

            if (!TextUtils.isEmpty(record.mediaId)) {
                virtualViewHolder.leftIcon.setAvatar("", record.mediaId);
                virtualViewHolder.leftIcon.setVisibility(View.VISIBLE);
            } else {
                virtualViewHolder.leftIcon.setVisibility(View.GONE);
            }

            // 背景、文本颜色
            try {
                // The background and text colours are first reset to the defaults captured at
                // inflation and then overridden by the theme, so a recycled view does not keep a
                // previous record's theme. newDrawable builds a fresh background from the stored
                // state, which undoes an earlier setBackgroundColor.
                virtualViewHolder.itemView.setBackground(virtualViewHolder.defaultBackground != null ? virtualViewHolder.defaultBackground.newDrawable() : null);
                virtualViewHolder.nameView.setTextColor(virtualViewHolder.defaultNameColors);
                virtualViewHolder.titleView.setTextColor(virtualViewHolder.defaultTitleColors);
                if (record.theme != null) {
                    // A theme colour of 0 counts as unset and leaves the default in place. Each of
                    // the three colours is applied on its own.
                    if (record.theme.bgColor != 0) {
                        virtualViewHolder.itemView.setBackgroundColor(record.theme.bgColor);
                    }
                    if (record.theme.titleColor != 0) {
                        virtualViewHolder.nameView.setTextColor(record.theme.titleColor);
                    }
                    if (record.theme.contentColor != 0) {
                        virtualViewHolder.titleView.setTextColor(record.theme.contentColor);
                    }
                }
            } catch (Exception e) {
                // An exception while theming is traced, and binding goes on with whatever colours
                // were already set.
                TraceUtils.trace("tele_conf", "TeleConfRecordAdapter", "theme setting exp");
            }

            // 箭头
            if (!TextUtils.isEmpty(record.arrowMediaId)) {
                // A record-supplied arrow image is loaded by media id and shown.
                virtualViewHolder.rightArrow.setAvatar("", record.arrowMediaId);
                virtualViewHolder.rightArrow.setVisibility(View.VISIBLE);
            } else {
                // 标题为白色时使用白色箭头
                int nightArrowColor = mContext.getResources().getColor(R.color.pure_white);
                // Without an arrow media id, the white arrow drawable is chosen when the title
                // colour, after theming, is exactly pure white. Otherwise the arrow keeps its
                // current image.
                if (virtualViewHolder.nameView.getCurrentTextColor() == nightArrowColor) {
                    virtualViewHolder.rightArrow.setImageResource(R.drawable.conf_white_right_arrow);
                }
            }
        }
    }

    /**
     * Bind click action listeners, which are avatar and item
     */
    private void bindItemClickListeners(final int position, CallViewHolder baseViewHolder, TeleConfRecordObject record) {
        // Sets the click listeners for a call row, with the same guards as bindCallItem.
        if (baseViewHolder == null || position < 0 || record == null) {
            return;
        }

        final ConfRecordItem itemInfo = record.itemInfo;
        if (null == itemInfo) {
            return;
        }

        // Click item for record detail
        baseViewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            // Listeners are set again on every bind and replace those of the previous record on a
            // recycled view. itemInfo is captured as final, so each click acts on the record bound
            // at that time.
            @Override
            public void onClick(View v) {
                // Click for show record detail info
                if (null != recordView) {
                    // Statistic for click enter record info, and lead to the record detail activity
                    DoraemonTools.getStatistics().ctrlClicked("call_record_info_click");

                    // The click is counted in statistics before the detail page opens.
                    recordView.gotoRecordDetail(itemInfo);
                }
            }
        });

        // Avatar clicks open the target user's profile for single-user calls and the record detail
        // for multi-user calls. Any other call does nothing.
        baseViewHolder.avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lead to avatar info activity for single user call
                if (itemInfo.isSingleUserCall()) {
                    TraceUtils.trace("tele_conf", "TeleConfRecordAdapter", "Goto profile " + itemInfo.targetUids);
                    // Log print for avatar icon click event
                    DoraemonTools.getStatistics().ctrlClicked("call_record_profile_click");
                    // targetUids is parsed as a single decimal id. An unparsable value leaves 0,
                    // which the check below rejects, as it does any negative id. For example,
                    // "12345" opens profile 12345, while "12,34" stops at the check.
                    long targetUid = 0;
                    try {
                        targetUid = Long.parseLong(itemInfo.targetUids);
                    } catch (Exception e) {
                        TraceUtils.trace("tele_conf", "TeleConfRecordAdapter", "Goto profile exception " + e);
                    }

                    if(targetUid <= 0) {
                        TraceUtils.trace("tele_conf", "TeleConfRecordAdapter", "Goto profile uid <= 0");
                        return;
                    }

                    // use target uid to nav to uid profile
                    ContactInterface.getInterfaceImpl().navToUserProfile(
                            mContext, targetUid, FriendRequestObject.FriendRequestSource.VOICE_VIDEO.getValue(), false);

                } else if (itemInfo.isMultiUserCall() ){
                    // Goto the conference record activity
                    if (null != recordView) {
                        TraceUtils.trace("tele_conf", "TeleConfRecordAdapter", "Goto profile detail page");
                        DoraemonTools.getStatistics().ctrlClicked("call_record_avatar_info_click");

                        recordView.gotoRecordDetail(itemInfo);
                    }
                }
            }
        });
    }

    private void setMissedCallStyleWithCount(CallViewHolder baseViewHolder, ConfRecordItem itemInfo, String moreThanOneCount, String moreThanEightyNine) {
        // With at least one unanswered call, the row gets alert colours. The name gets a count
        // only for 2 to 99 calls and the 99+ text for 100 or more; a single missed call keeps the
        // plain name. For example, 3 gives "Name (3)" and 150 gives "Name (99+)". With no missed
        // calls, the normal incoming style applies.
        if (itemInfo.noAnswerCount > 0) {
            baseViewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.uidic_global_color_c3));
            if (1 < itemInfo.noAnswerCount && itemInfo.noAnswerCount < 100) {
                baseViewHolder.nameView.setText(moreThanOneCount);
            } else if (itemInfo.noAnswerCount >= 100) {
                baseViewHolder.nameView.setText(moreThanEightyNine);
            }
            baseViewHolder.statusIcon.setText(R.string.icon_callrecord);
            baseViewHolder.statusIcon.setTextColor(mContext.getResources().getColor(R.color.ui_common_alert_icon_bg_color));
            baseViewHolder.callTypeView.setTextColor(mContext.getResources().getColor(R.color.ui_common_alert_text_color));
            baseViewHolder.beginTimeView.setTextColor(mContext.getResources().getColor(R.color.ui_common_alert_text_color));
        } else {
            setCallRecordStyle(baseViewHolder);
        }
    }

    /**
     * Set the call record style ui
     */
    private void setCallRecordStyle(BaseViewHolder2 baseViewHolder2) {
        // Accepts either holder through the BaseViewHolder2 marker. Any other holder type, such as
        // VirtualViewHolder, is ignored.
        if (baseViewHolder2 == null) {
            return;
        }
        if (baseViewHolder2 instanceof CallViewHolder) {
            CallViewHolder baseViewHolder = (CallViewHolder) baseViewHolder2;
            baseViewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.black));
            baseViewHolder.statusIcon.setText(R.string.icon_callrecord);
            baseViewHolder.statusIcon.setTextColor(mContext.getResources().getColor(R.color.ui_common_level1_icon_bg_color));
            baseViewHolder.callTypeView.setTextColor(mContext.getResources().getColor(R.color.ui_common_level3_text_color));
            baseViewHolder.beginTimeView.setTextColor(mContext.getResources().getColor(R.color.ui_common_level3_text_color));
        } else if (baseViewHolder2 instanceof RunningViewHolder) {
            RunningViewHolder baseViewHolder = (RunningViewHolder) baseViewHolder2;
            // Running rows also colour titleView, which call rows do not have.
            baseViewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.black));
            baseViewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.black));
            baseViewHolder.statusIcon.setText(R.string.icon_callrecord);
            baseViewHolder.statusIcon.setTextColor(mContext.getResources().getColor(R.color.ui_common_level1_icon_bg_color));
            baseViewHolder.callTypeView.setTextColor(mContext.getResources().getColor(R.color.ui_common_level3_text_color));
            baseViewHolder.beginTimeView.setTextColor(mContext.getResources().getColor(R.color.ui_common_level3_text_color));
        }
    }

    /**
     * Set the record to dial record style
     */
    private void setDialRecordStyle(BaseViewHolder2 baseViewHolder2) {
        // Same colours as setCallRecordStyle. Only the status icon glyph differs: icon_dialrecord
        // instead of icon_callrecord.
        if (baseViewHolder2 == null) {
            return;
        }
        if (baseViewHolder2 instanceof CallViewHolder) {
            CallViewHolder baseViewHolder = (CallViewHolder) baseViewHolder2;
            baseViewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.black));
            baseViewHolder.statusIcon.setText(R.string.icon_dialrecord);
            baseViewHolder.statusIcon.setTextColor(mContext.getResources().getColor(R.color.ui_common_level1_icon_bg_color));
            baseViewHolder.callTypeView.setTextColor(mContext.getResources().getColor(R.color.ui_common_level3_text_color));
            baseViewHolder.beginTimeView.setTextColor(mContext.getResources().getColor(R.color.ui_common_level3_text_color));
        } else if (baseViewHolder2 instanceof RunningViewHolder) {
            RunningViewHolder baseViewHolder = (RunningViewHolder) baseViewHolder2;
            baseViewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.black));
            baseViewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.black));
            baseViewHolder.statusIcon.setText(R.string.icon_dialrecord);
            baseViewHolder.statusIcon.setTextColor(mContext.getResources().getColor(R.color.ui_common_level1_icon_bg_color));
            baseViewHolder.callTypeView.setTextColor(mContext.getResources().getColor(R.color.ui_common_level3_text_color));
            baseViewHolder.beginTimeView.setTextColor(mContext.getResources().getColor(R.color.ui_common_level3_text_color));
        }
    }

    /**
     * Set the missed call style, without checking the missed count
     */
    private void setMissedCallStyle(CallViewHolder baseViewHolder, ConfRecordItem itemInfo, String moreOneCount, String moreThanOneHunid) {
        // Applies the alert colours without checking the count, so the caller must already have
        // decided the call was missed. The name suffix follows the same rules as
        // setMissedCallStyleWithCount: 2 to 99 shows the count, 100 or more shows 99+, and 0 or 1
        // keeps the current name.
        baseViewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.uidic_global_color_c3));
        if (1 < itemInfo.noAnswerCount && itemInfo.noAnswerCount < 100) {
            baseViewHolder.nameView.setText(moreOneCount);
        } else if (itemInfo.noAnswerCount >= 100) {
            baseViewHolder.nameView.setText(moreThanOneHunid);
        }
        baseViewHolder.statusIcon.setText(R.string.icon_callrecord);
        baseViewHolder.statusIcon.setTextColor(mContext.getResources().getColor(R.color.ui_common_alert_icon_bg_color));
        baseViewHolder.callTypeView.setTextColor(mContext.getResources().getColor(R.color.ui_common_alert_text_color));
        baseViewHolder.beginTimeView.setTextColor(mContext.getResources().getColor(R.color.ui_common_alert_text_color));
    }

    /**
     * Bind normal tele conference records item info
     */
    @SuppressLint("DefaultLocale")
    private void bindCallRecord(CallViewHolder baseViewHolder, TeleConfRecordObject record, ConfRecordItem itemInfo) {

        // call type icon
        if (4 == itemInfo.callType || 2 == itemInfo.callType) {
            // Types 4 and 2 take the avatar from the first icon entry. Types 5 and 3 use fixed
            // video or VoIP drawables. Other types do not set the avatar here.
            List<UserIconObject> iconList = record.itemIcons;
            if (null != iconList && iconList.size() > 0 && record.itemIcons.get(0) != null) {
                baseViewHolder.avatarView.setAvatar(record.itemIcons.get(0).nick,  record.itemIcons.get(0).mediaId);
            }

        } else if (5 == itemInfo.callType) {
            Drawable drawable = ResHelper.getDrawable(R.drawable.tele_record_conf_video);
            baseViewHolder.avatarView.setImageDrawable(drawable);
        } else if (3 == itemInfo.callType) {
            Drawable drawable = ResHelper.getDrawable(R.drawable.tele_record_conf_voip);
            baseViewHolder.avatarView.setImageDrawable(drawable);
        }

        long uid = UserEngine.getInstance().getCurrentUid();
        // isMeCalling is true when the caller is not the current user. That case takes the missed
        // or incoming style. Calls started by the current user take the dial style.
        boolean isMeCalling = false;
        if(itemInfo.callerId != uid) {
            isMeCalling = true;
        }

        // 设置昵称和号码
        // Phone number with name
        if (itemInfo.isMultiUserCall()) {
            // Multi-user calls are titled by getCallTitle from the call type and member count, not
            // by participant names.
            String showName = getCallTitle(record, itemInfo);
            baseViewHolder.nameView.setText(showName);

            if(isMeCalling) {
                // 接听
                String moreOneCount = String.format("%s (%d)", showName, itemInfo.noAnswerCount);
                String moreThanOneHunid = String.format("%s (99+)", showName);
                setMissedCallStyleWithCount(baseViewHolder, itemInfo, moreOneCount, moreThanOneHunid);
            } else {
                // 我主动的
                setDialRecordStyle(baseViewHolder);
            }

        } else if (itemInfo.isSingleUserCall()) {
            // Single-user calls prefer the first icon's name over targetNicks when an icon entry
            // exists.
            String showName = itemInfo.targetNicks;

            // profile for single user call
            List<UserIconObject> iconList = record.itemIcons;
            if (null != iconList && iconList.size() > 0 && record.itemIcons.get(0) != null) {
                showName = record.itemIcons.get(0).name;
            }
            baseViewHolder.nameView.setText(showName);

            if(isMeCalling) {
                // 接听
                String moreOneCount = String.format("%s (%d)", showName, itemInfo.noAnswerCount);
                String moreThanOneHunid = String.format("%s (99+)", showName);
                setMissedCallStyleWithCount(baseViewHolder, itemInfo, moreOneCount, moreThanOneHunid);
            } else {
                // 我主动的
                setDialRecordStyle(baseViewHolder);
            }

        } else {
            // Calls that are neither single-user nor multi-user use the same name lookup but never
            // the missed style. Their colours are always normal, and only the icon glyph depends
            // on isMeCalling.
            String showName = itemInfo.targetNicks;

            List<UserIconObject> iconList = record.itemIcons;
            if (null != iconList && iconList.size() > 0 && record.itemIcons.get(0) != null) {
                showName = record.itemIcons.get(0).name;
            }
            baseViewHolder.nameView.setText(showName);

            baseViewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.black));
            baseViewHolder.statusIcon.setText(isMeCalling ? R.string.icon_callrecord : R.string.icon_dialrecord);
            baseViewHolder.statusIcon.setTextColor(mContext.getResources().getColor(R.color.ui_common_level1_icon_bg_color));
            baseViewHolder.callTypeView.setTextColor(mContext.getResources().getColor(R.color.ui_common_level3_text_color));
            baseViewHolder.beginTimeView.setTextColor(mContext.getResources().getColor(R.color.ui_common_level3_text_color));
        }
    }

    /**
     * Bind system call log items info
     */
    @SuppressLint("DefaultLocale")
    private void bindSystemCallItem(CallViewHolder baseViewHolder, ConfRecordItem itemInfo) {

        // System call logs have no media id, so the avatar is drawn from targetNicks alone.
        baseViewHolder.avatarView.setAvatar(itemInfo.targetNicks,  "");
        baseViewHolder.nameView.setText(itemInfo.targetNicks);
        // An incoming log with lastTime 0 is styled as missed, and an incoming log with any other
        // lastTime as received. Outgoing logs get the dial style.
        if (!itemInfo.isOutgoing()) {
            if (itemInfo.lastTime == 0) {
                String moreOneCount = String.format("%s (%d)", itemInfo.targetNicks, itemInfo.noAnswerCount);
                String moreThanOneHunid = String.format("%s (99+)", itemInfo.targetNicks);
                setMissedCallStyle(baseViewHolder, itemInfo, moreOneCount, moreThanOneHunid);
            } else {
                setCallRecordStyle(baseViewHolder);
            }
        } else {
            setDialRecordStyle(baseViewHolder);
        }
    }

    /**
     * Format the call start date
     */
    private String formatDate(long date) {
        // Callers compare the result with the localized "today" string to decide whether to show
        // formatTime instead.
        return ConfDateUtil.formatNotifyDate(date);
    }

    /**
     * Format the call start time
     */
    private String formatTime(long time) {
        return ConfDateUtil.formatNotifyTime(time);
    }


    /**
     * Call type label shown in the record item
     */
    private String getCallTypeText(int callType) {
        String result;
        // Maps call types in pairs: 0 and 1 to the call label, 2 and 3 to the VoIP label, 4 and 5
        // to the video label, and 7 to the system-call label. Type 6 and any other value fall back
        // to the call label.
        switch (callType) {
            case 0:
            case 1:
                result = mContext.getString(R.string.dt_conference_history_conferencetype_call);
                break;
            case 2:
            case 3:
                result = mContext.getString(R.string.dt_conference_history_conferencetype_voipoto);
                break;
            case 4:
            case 5:
                result = mContext.getString(R.string.dt_conference_history_conferencetype_videooto);
                break;
            case 7:
                result = mContext.getString(R.string.dt_conference_syscall_histovry_type);
                break;
            default:
                result = mContext.getString(R.string.dt_conference_history_conferencetype_call);
                break;
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // After the inflate-or-reuse step, at most one of the three holders is set. Header,
        // empty-state and unknown rows leave all three null and are returned without binding.
        CallViewHolder callViewHolder = null;
        final int itemViewType = getItemViewType(position);
        VirtualViewHolder virtualViewHolder = null;
        RunningViewHolder runningViewHolder = null;
        // A null convertView means a new row. Otherwise ListView passes a view built earlier for
        // the same view type, and its tag holds the matching holder.
        if (convertView == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            if (itemViewType == TeleConfRecordObject.InfoItemType.InfoItem.ordinal()) {
                // content view, include call title, status
                convertView = inflater.inflate(getCallItemLayout(), null);

                callViewHolder = new CallViewHolder();
                callViewHolder.avatarLayout = convertView.findViewById(R.id.item_call_avatars_layout);
                callViewHolder.avatarView = (AvatarImageView) convertView.findViewById(R.id.item_call_avatars);
                callViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                callViewHolder.statusIcon = (IconFontTextView) convertView.findViewById(R.id.item_call_status_icon);
                callViewHolder.callTypeView = (TextView) convertView.findViewById(R.id.item_call_type);
                callViewHolder.beginTimeView = (TextView) convertView.findViewById(R.id.tv_begin_time);
                callViewHolder.callButton = convertView.findViewById(R.id.tv_call);
                callViewHolder.itemLine = convertView.findViewById(R.id.tv_item_line);
                convertView.setTag(callViewHolder);

            } else if (itemViewType == TeleConfRecordObject.InfoItemType.InfoHeader.ordinal()) {
                // header view
                convertView = inflater.inflate(getHeaderLayout(), null);

            } else if (itemViewType == TeleConfRecordObject.InfoItemType.InfoItemVirtual.ordinal()) {
                //content view, include text and arrow
                convertView = inflater.inflate(getVirtualItemLayout(), null);

                virtualViewHolder = new VirtualViewHolder();
                virtualViewHolder.itemView = convertView.findViewById(R.id.item_view);
                virtualViewHolder.contentLayout = convertView.findViewById(R.id.item_content_layout);
                virtualViewHolder.leftIcon = (AvatarImageView) convertView.findViewById(R.id.item_left_icon);
                virtualViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                virtualViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                virtualViewHolder.rightArrow = (AvatarImageView) convertView.findViewById(R.id.item_right_arrow);
                virtualViewHolder.adIcon = (RoundedImageView) convertView.findViewById(R.id.item_ad_icon);
                // The inflated background and text colours are kept so bindVirtualItem can restore
                // them before applying a theme. ConstantState allows a new Drawable to be made on
                // each bind.
                Drawable itemBackground = virtualViewHolder.itemView.getBackground();
                virtualViewHolder.defaultBackground = itemBackground != null ? itemBackground.getConstantState() : null;
                virtualViewHolder.defaultNameColors = virtualViewHolder.nameView.getTextColors();
                virtualViewHolder.defaultTitleColors = virtualViewHolder.titleView.getTextColors();
                convertView.setTag(virtualViewHolder);

            } else if (itemViewType == TeleConfRecordObject.InfoItemType.InfoEmpty.ordinal()) {
                // empty view
                RimetListEmptyView emptyView = new RimetListEmptyView(mContext);
                // Empty-state rows are built in code, and their fixed image and text are set once
                // at creation.
                convertView = emptyView;
                emptyView.setEmptyImageResource(R.drawable.empty_address);
                emptyView.setEmptyDescription(R.string.study_no_call_recard);
            } else if (itemViewType == TeleConfRecordObject.InfoItemType.InfoEmptyGrant.ordinal()) {
                // The grant variant sets the text content instead of the description. No binding
                // follows for either empty row.
                final RimetListEmptyView emptyView = new RimetListEmptyView(mContext);
                convertView = emptyView;
                emptyView.setEmptyImageResource(R.drawable.empty_address);
                emptyView.setEmptyTextContent(R.string.study_no_call_recard);

            } else if(itemViewType == TeleConfRecordObject.InfoItemType.InfoItemRunning.ordinal()) {
                // content view, include call title, status
                convertView = inflater.inflate(getRunningItemLayout(), null);

                runningViewHolder = new RunningViewHolder();
                runningViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                runningViewHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);
                runningViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                runningViewHolder.statusIcon = (IconFontTextView) convertView.findViewById(R.id.item_call_status_icon);
                runningViewHolder.callTypeView = (TextView) convertView.findViewById(R.id.item_call_type);
                runningViewHolder.beginTimeView = (TextView) convertView.findViewById(R.id.tv_begin_time);
                runningViewHolder.joinConfButton = (TextView) convertView.findViewById(R.id.join_conf_btn);
                runningViewHolder.itemLine = convertView.findViewById(R.id.tv_item_line);
                runningViewHolder.avatarView = (AvatarImageView) convertView.findViewById(R.id.item_call_avatars);

                runningViewHolder.nameDotView = convertView.findViewById(R.id.tv_name_dot_view);
                convertView.setTag(runningViewHolder);
            }

        } else {
            if (itemViewType == TeleConfRecordObject.InfoItemType.InfoItem.ordinal()) {
                callViewHolder = (CallViewHolder) convertView.getTag();
            } else if (itemViewType == TeleConfRecordObject.InfoItemType.InfoItemVirtual.ordinal()) {
                virtualViewHolder = (VirtualViewHolder) convertView.getTag();
            } else if(itemViewType == TeleConfRecordObject.InfoItemType.InfoItemRunning.ordinal()) {
                runningViewHolder = (RunningViewHolder) convertView.getTag();
            }
        }
        // A position beyond the list returns the prepared view without binding.
        if (position >= mList.size()) {
            return convertView;
        }
        TeleConfRecordObject record = mList.get(position);
        if (record != null) {
            // Call rows get both content and click listeners. Virtual and running rows are filled
            // without listeners here.
            if (callViewHolder != null) {
                bindCallItem(position, callViewHolder, record);
                bindItemClickListeners(position, callViewHolder, record);
            } else if (virtualViewHolder != null) {
                bindVirtualItem(virtualViewHolder, record);
            } else if (runningViewHolder != null) {
                bindRunningItem(runningViewHolder, record);
            }
        }
        return convertView;
    }

    /**
     * Empty marker type that lets the style helpers accept both call and running holders.
     */
    private static abstract class BaseViewHolder2 {

    }

    /**
     * Views of a call row, looked up once at inflation and kept in the row's tag.
     */
    private static class CallViewHolder extends BaseViewHolder2 {
        private View avatarLayout;
        private AvatarImageView avatarView;
        private TextView nameView;
        private IconFontTextView statusIcon;

        // 呼叫类型
        private TextView callTypeView;
        private TextView beginTimeView;
        private View callButton;
        private View itemLine;
    }

    /**
     * Views of a virtual row, together with the defaults captured at inflation that are used to
     * reset the theme.
     */
    private static class VirtualViewHolder extends BaseViewHolder2 {
        private View itemView;
        private View contentLayout;
        private AvatarImageView leftIcon;
        private TextView nameView;
        private TextView titleView;
        private AvatarImageView rightArrow;
        private RoundedImageView adIcon;
        /**
         * Null when the inflated item had no background, in which case bindVirtualItem resets the
         * background to none.
         */
        private Drawable.ConstantState defaultBackground;
        private ColorStateList defaultNameColors;
        private ColorStateList defaultTitleColors;
    }

    /**
     * 正在进行中的 会议
     */
    private static class RunningViewHolder extends BaseViewHolder2 {
        private TextView titleView;
        private LinearLayout titleLayout;
        private TextView nameView;
        private IconFontTextView statusIcon;

        // 呼叫类型
        private TextView callTypeView;
        private TextView beginTimeView;
        private View itemLine;

        private TextView joinConfButton;
        /**
         * Shown only when the displayed name is longer than three characters.
         */
        private View nameDotView;

        // 头像
        private AvatarImageView avatarView;
    }
}
