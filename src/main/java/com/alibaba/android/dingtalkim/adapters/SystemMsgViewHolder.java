/*
 * Renders a system chat message into one TextView as a SpannableStringBuilder. A message with a
 * SystemLinkDo can get a leading icon with a spacer, its text, colored clickable link ranges and a
 * live-playback suffix; any other text message shows its plain text. A click on a link range goes
 * to handleLinkClick, which picks one branch from the link's action code and the message's type
 * and style, then navigates by URL, records statistics and may refresh the chat adapter. After the
 * text is set, a posted runnable changes the vertical padding by line count, but only if the
 * holder still shows the same message. initViewHolder must bind contentView before displayItemView
 * runs; setDisabledAction and setConversationTag change how clicks and spans behave.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.CustomAlignImageSpan;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.SystemLinkDo;
import com.alibaba.android.dingtalkim.base.model.SystemLinkElementDo;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

@SuppressWarnings("deprecation")
public class SystemMsgViewHolder extends AbsChatViewHolder {
	/**
	 * Keys used by the type 103 branch: the select date and calendar id go into a nested Bundle
	 * stored under INTENT_KEY_BUNDLE_CALENDAR, both for internal navigation and for the intent
	 * rewrite.
	 */
	public static final String INTENT_KEY_BUNDLE_CALENDAR = "key_bundle_calendar";
	public static final String INTENT_KEY_CALENDAR_ID = "intent_key_calendar_id";
	public static final String INTENT_KEY_CALENDAR_SELECT_DATE = "intent_key_calendar_select_date";
	private TextView contentView;
	/**
	 * Set through setConversationTag; the value 2 on a type 9999, style 4 message leaves its link
	 * ranges without a clickable span.
	 */
	protected long mConversationTag;

	/**
	 * When true, handleLinkClick returns at once, so link spans still draw but do nothing.
	 */
	private boolean disabledAction;
	/**
	 * Pixel sizes shared by all instances: 3dp top and bottom padding for one-line text, 8dp for
	 * longer text, and an 8dp spacer after the icon.
	 */
	private static int singleLinePadding, multiLinePadding, spacerWidth;
	
	public SystemMsgViewHolder() {
		// Zero means not yet computed, so each size is converted from dp only once.
		if (singleLinePadding == 0 ) {
			singleLinePadding = AndTools.dp2px(mActivity, 3);
		}
		if (multiLinePadding == 0) {
			multiLinePadding = AndTools.dp2px(mActivity, 8);
		}
		if (spacerWidth == 0) {
			spacerWidth = AndTools.dp2px(mActivity, 8);
		}
	}

	@SuppressWarnings("unused")
	final void handleLinkClick(final Activity activity , final Message message, final SystemLinkDo sld, SystemLinkElementDo sled){
		if (disabledAction) {
			return;
		}
		
		if(sled.action == 1){
			// An empty or null URL ends the click with no navigation and no statistic.
			if(TextUtils.isEmpty(sled.url)){
				return;
			}
			
			final Uri uri = Uri.parse(sled.url);
			// This statistic depends only on the URL path, so it can fire together with one of the
			// style-based statistics below.
			if("/page/create_call_from_conversation".equals(uri.getPath())){
				DoraemonTools.getStatistics().ctrlClicked("meeting_chat_recommend_click");
			}
			if(sld.style == 1){
				DoraemonTools.getStatistics().ctrlClicked("chat_safe_thirdencryption_notice_click");
			} else if(sld.style == 5 && sld.type == 104) {
				DoraemonTools.getStatistics().ctrlClicked("chat_voip_call_miss_help_click");
			}
			
			if(isInternalNavigation()){
				MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, uri, null);
			} else {
				MainModuleInterface.getInterfaceImpl().navigateFromUrl(activity, uri, null);
			}

		} else if(sld.type == 101 && sled.action == 2){
			if (TextUtils.isEmpty(sled.url)) {
				return;
			}
			// The flag is stored before navigating; displayItemView reads it and stops adding
			// clickable spans to type 101 messages, and the notifyDataSetChanged below redraws so
			// the guide link loses its click.
			PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(), "sended_ding_guide", true);
			if(isInternalNavigation()){
				MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(sled.url), null);
			} else {
				((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(sled.url);
			}

			if(activity instanceof ChatMsgBaseActivity){
				((ChatMsgBaseActivity)activity).getChatItemAdapter().notifyDataSetChanged(); 
			}
			StatisticUtil.recordClick("chat_ding_guide_singlechat_ding");
		} else if (sled.action == 10004) {
			// The org id comes from the bound message's conversation; without a conversation
			// nothing happens.
			if (mMessage != null && mMessage.conversation() != null) {
				long orgId = ConversationUtils.getConversationOid(mMessage.conversation());
				ContactInterface.getInterfaceImpl().nav2InviteStaffWithOrgId(mActivity, orgId);
				DoraemonTools.getStatistics().ctrlClicked("contact_groupchat_invite_click");
			}
		} else if(sld.type == 102){
			if (message == null || message.conversation() == null) {
				return;
			}
			if (TextUtils.isEmpty(sled.url)) {
				return;
			}
			Uri uri = Uri.parse(sled.url);
			// Only a URL with path /page/conversation and a non-empty cid query parameter goes on;
			// for example "?cid=abc" opens conversation "abc".
			if (uri == null || !("/page/conversation".equals(uri.getPath()))) {
				return;
			}
			String previousConversationId = message.conversation().conversationId();
			final String cid = uri.getQueryParameter("cid");
			if (TextUtils.isEmpty(cid)) {
				return;
			}

			((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.messenger.example/page/conversation", new IntentRewriter() {
				// The extras carry the target cid, the current conversation id as the previous
				// one, two menu-mode flags and an exit animation pair of 0 and slide_out_down.
				@Override public Intent onIntentRewrite(Intent intent) {
					intent.putExtra("conversation_id", cid);
					intent.putExtra("intent_key_previous_conversation_id", previousConversationId);
					intent.putExtra("intent_key_chat_enter_menu_mode", true);
					intent.putExtra("intent_key_chat_bottom_menu_mode", 1);
					intent.putExtra("intent_key_activity_anim", new int[] {0, R.anim.slide_out_down});
					return intent;
				}
			});
			// The enter transition is set right after the navigation starts, so it applies to the
			// page just opened.
			activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_fade);
			DoraemonTools.getStatistics().ctrlClicked("chat_trans_chatrecord_click");

		} else if(sled.action == 10006 || sled.action == 10007){
			if(TextUtils.isEmpty(sled.url)){
				return;
			}
			
			if(isInternalNavigation()){
				MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(sled.url), null);
			} else {
				((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(sled.url);
			}

			if(activity instanceof ChatMsgBaseActivity){
				((ChatMsgBaseActivity)activity).getChatItemAdapter().notifyDataSetChanged(); 
			}
			Uri uri = Uri.parse(sled.url);
			if(sled.action == 10007){
				StatisticUtil.recordClick("chat_ding_guide_atme_ding");
			}
			
			// from=1 and from=2 record different statistics. Action 10007 records its own as well,
			// so a 10007 link with from=1 records two clicks.
			if(uri != null &&  TextUtils.equals(uri.getQueryParameter("from") , "1")){
				StatisticUtil.recordClick("chat_ding_guide_atall_ding");
				
			}else if(uri != null &&  TextUtils.equals(uri.getQueryParameter("from") , "2")){
				StatisticUtil.recordClick("chat_ding_guide_atsomesone_ding");
			}
			
		} else if (sld.type == 103) {
			if (TextUtils.isEmpty(sled.url)) {
				return;
			}
			
			Uri uri = Uri.parse(sled.url);
			// The three query parameters are read once and passed in both paths; a missing
			// parameter goes through as a null string.
			final String toPage = uri.getQueryParameter("to_page");
			final String selectDate = uri.getQueryParameter("intent_key_calendar_select_date");
			final String calendarId = uri.getQueryParameter("intent_key_calendar_id");
			if (isInternalNavigation()) {
				Bundle extras = new Bundle();
				extras.putString("to_page", toPage);
				Bundle calendarBundle = new Bundle();
				calendarBundle.putString(INTENT_KEY_CALENDAR_SELECT_DATE, selectDate);
				calendarBundle.putString(INTENT_KEY_CALENDAR_ID, calendarId);
				extras.putBundle(INTENT_KEY_BUNDLE_CALENDAR, calendarBundle);
				MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(sled.url), extras);
			} else {
				((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(sled.url, new IntentRewriter() {
					@Override public Intent onIntentRewrite(Intent intent) {
						intent.putExtra("to_page",toPage);

						Bundle calendarBundle = new Bundle();
						calendarBundle.putString(INTENT_KEY_CALENDAR_SELECT_DATE, selectDate);
						calendarBundle.putString(INTENT_KEY_CALENDAR_ID, calendarId);
						intent.putExtra(INTENT_KEY_BUNDLE_CALENDAR, calendarBundle);
						return intent;
					}
				});
			}
		} else if (sled.action == 10009) {
			// Only a statistic is recorded; this action has no navigation.
			if (mActivity instanceof ChatMsgBaseActivity) {
				DoraemonTools.getStatistics().ctrlClicked("dt_im_gif_get_more_click");
			}
		} else if (sled.action == 10011) {
			if (message != null && message.conversation() != null) {
				DoraemonTools.getStatistics().ctrlClicked("chat_auto_trans_jump_setting");
				IMInterface.getInterfaceImpl().navToConversationSettingPage(mActivity, message.conversation().conversationId());
			}
		}
	}
	
	private void appendLiveSpan(final Activity activity, final Message message, SpannableStringBuilder ssb) {
		// Only tag 600 messages that have a conversation and a non-empty extension map can get the
		// suffix.
		if (ssb == null || message == null || message.tag() != 600L || message.conversation() == null) {
			return;
		}
		Map<String, String> ext = message.extension();
		if (ext == null || ext.isEmpty()) {
			return;
		}
		message.conversation().conversationId();
		String liveState = ext.get("liveState");
		String levelSeen = ext.get("recordSeenLevel");
		String liveUuid = ext.get("liveUuid");
		// The suffix is added only when liveState is "3" and liveUuid is present.
		if (TextUtils.equals(liveState, "3") && !TextUtils.isEmpty(liveUuid)) {
			long anchorId = 0L;
			// A missing or non-numeric anchorId throws and is swallowed, so anchorId stays 0 and
			// the current user counts as the anchor only when its uid is also 0.
			try {
				anchorId = Long.valueOf(ext.get("anchorId"));
			} catch (Exception e) {
			}
			final boolean isAnchor = UserEngine.getInstance().getCurrentUid() == anchorId;
			final boolean isLevelSeenMatch = TextUtils.equals(levelSeen, "0");
			// For example, anchorId 42, current uid 7 and recordSeenLevel "0" give the playback
			// text; the anchor, or any other level, gets the view-detail text.
			final boolean showPlayback = !isAnchor && isLevelSeenMatch;
			
			ssb.append(getString(R.string.dt_common_comma));
			// start is taken after the comma, so only the label is colored.
			int start = ssb.length();
			ssb.append(getString(showPlayback ? R.string.dt_lv_view_playback : R.string.dt_common_view_detail));
			// colored link text without a click action
			LinkClickableSpan clickableSpan = new LinkClickableSpan(ContextCompat.getColor(mActivity, R.color.ui_common_theme_text_color)) {
				@Override public void onClick(View v) {
				}
			};
			try {
				ssb.setSpan(clickableSpan, start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
			} catch (Exception e) {}
		}
	}
	
	@Override
	public void displayItemView(final Activity activity, long tag, final Message message, int position) {
		super.displayItemView(activity, tag, message, position);

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		MessageContent messageContent = message.messageContent();
		// Only type 1 content is cast to TextContent; any other type shows a fixed placeholder.
		if(messageContent != null && messageContent.type() == 1){
			MessageContent.TextContent textContent = (MessageContent.TextContent) messageContent;
			Object thirdPartDo = DingtalkMessageUtils.getThirdPartyDo(message);
			if (thirdPartDo instanceof SystemLinkDo) {
				final SystemLinkDo sld = (SystemLinkDo) thirdPartDo;
				Drawable drawable = null;
				if(sld.style == 1){ // 加密
					drawable = activity.getResources().getDrawable(R.drawable.chat_conv_icon_encrypt);
				}
				if(sld.type == 9999 && sld.style == 2){
					drawable = activity.getResources().getDrawable(R.drawable.msg_chat_robot_icon);
				}
				// loc is added to every link's sled.loc, so link offsets stay relative to the
				// message text; it stays 0 when there is no icon.
				int loc = 0;
				if (drawable != null) {
					// The four characters "icon" (0..4) are drawn as the image and the space
					// (4..5) as a transparent spacer, so loc becomes 5; a link with loc 2 and len
					// 3 then spans 7..10.
					ssb.append("icon").append(" ");
					loc = ssb.length();
					int heightPx = contentView.getLineHeight();
					// The width is scaled to keep the aspect ratio at line height: an intrinsic
					// 24x48 icon with line height 36 gets width 18.
					drawable.setBounds(0, 0, heightPx * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight(), heightPx);
					ssb.setSpan(new CustomAlignImageSpan(drawable, 3, 0), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					Drawable spacerDrawable = mActivity.getResources().getDrawable(android.R.color.transparent);
					spacerDrawable.setBounds(0, 0, spacerWidth, heightPx);
					ssb.setSpan(new CustomAlignImageSpan(spacerDrawable, 3, 0), 4, loc, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				ssb = ssb.append(textContent.text());
				SystemLinkElementDo[] links = sld.links;
				if (links != null) {
					for (SystemLinkElementDo sled : links) {
						String colorText = sled.color;
						// An action 10009 link defaults to color 0, which is transparent, and the
						// others default to blue; a valid sled.color replaces either, and an
						// unparseable one keeps the default.
						int color = sled.action == 10009 ? 0 : activity.getResources().getColor(R.color.text_color_blue);
						if(!TextUtils.isEmpty(colorText)){							
							try {
								color = Color.parseColor(colorText);
							} catch (Exception e) {}
						}
						final LinkClickableSpan clickableSpan = new LinkClickableSpan(color){
							@Override public void onClick(View widget) {
								handleLinkClick(activity, message, sld, sled);
							}
						};

						if(sld.type == 101){
							// Guide links stay clickable only until handleLinkClick has stored the
							// flag.
							if(!PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication(), "sended_ding_guide")){
								try {
									// An offset range outside the text makes setSpan throw; the
									// exception is caught and printed, so the text still shows
									// without that link.
									ssb.setSpan(clickableSpan, loc + sled.loc, loc + sled.loc + sled.len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else if (sld.type == 9999 && sld.style == 4 && mConversationTag == 2) {
							// left without a clickable span
						} else {
							try {
								ssb.setSpan(clickableSpan, loc + sled.loc, loc + sled.loc + sled.len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							} catch (Exception e) {
								e.printStackTrace();
							}							
						}
					}
				}
				// Appended after the link spans, so their offsets are not shifted.
				appendLiveSpan(activity, message, ssb);
			} else {
				ssb = ssb.append(textContent.text());
			}
		} else {
			ssb.append("UNKNOWN MESSAGE");
		}

		if(getGmtCreatedView() != null){
			getGmtCreatedView().setOnLongClickListener(AbsChatViewHolder.EMPTY_LONG_CLICK);
		}

		contentView.setOnLongClickListener(AbsChatViewHolder.EMPTY_LONG_CLICK);

		contentView.setText(ssb);
		// Without LinkMovementMethod the ClickableSpan onClick callbacks would never fire.
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		// Posted so that getLineCount reflects the layout. The holder may have been rebound to
		// another message before this runs, hence the messageId check.
		contentView.post(new Runnable() {
			@Override public void run() {
				if (mMessage != null && mMessage.messageId() == message.messageId()) {
					if (!AndTools.isActivityActive(mActivity)) {
						return;
					}
					int nMultiLine = (contentView.getLineCount() <= 1 ? singleLinePadding : multiLinePadding);
					// Padding is changed only when it differs, so an unchanged row does not
					// trigger another layout pass.
					if (nMultiLine != contentView.getPaddingTop() || nMultiLine != contentView.getPaddingBottom()) {
						contentView.setPadding(contentView.getPaddingLeft(), nMultiLine, contentView.getPaddingRight(), nMultiLine);
					}					
				}
			}
		});
	}

	/**
	 * Keeps a fixed text color and removes the underline; each instance supplies its own onClick.
	 */
	public abstract class LinkClickableSpan extends ClickableSpan {
		private int color;
		
		public LinkClickableSpan(int color) {
			this.color = color;
		}

		@Override public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(color);
			ds.setUnderlineText(false);
		}
	}
	
	@Override
	public String getMessageContentDescription() {
		// Spoken text is the system-message label followed by the content view's current text;
		// getTalkBackDescription builds the same string.
		return StringUtils.getAppendString(getString(R.string.dt_accessibility_conversation_system_message), 
				getTextWithInTextView(contentView));
	}

	@Override
	public String getTalkBackDescription() {
		return StringUtils.getAppendString(getString(R.string.dt_accessibility_conversation_system_message), 
				getTextWithInTextView(contentView));
	}

	@Override
	protected boolean isTo() {
		// Returns false for every system message.
		return false;
	}
	
	private boolean isInternalNavigation(){
		// Returns a constant true, so each caller in this class uses navigateFromUrlInternally.
		return true;
	}

	@Override protected int getViewLayoutId() {
		return R.layout.chatting_item_system;
	}

	@Override
	protected void initViewHolder(Activity activity, View iv) {
		contentView = (TextView) iv.findViewById(R.id.chatting_content_tv);
	}

	@Override
	protected int getViewStubLayoutId() {
		// 0 means this item uses no view stub layout.
		return 0;
	}

	@Override
	public void setConversationTag(long tag) {
		mConversationTag = tag;
	}

	@Override
	public void setConversationType(int type) {
	}
	
	public void setDisabledAction(boolean disabledAction) {
		this.disabledAction = disabledAction;
	}
}
