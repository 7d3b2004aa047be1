/*
 * Shows the burn chat intro screen for the conversation id passed in the intent extra
 * "conversation_id". It first loads that conversation, then fetches the user profile for the cid
 * derived from its id. Only after both succeed does it wire up the start button, which asks
 * ChatCreator to create the chat. Any exception or null result along the way finishes the activity
 * instead.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.pnf.dex2jar6;

import unnamed.ChatCreateTask;
import unnamed.ChatCreator;
import unnamed.CallbackFactory;
import unnamed.ConversationUtils;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.PreferenceHelper;
import unnamed.ResourceIds3;

public class BurnChatIntroActivity extends IMBaseActivity {
	Conversation conversation;
	UserProfileObject userProfile;
	String conversationId;
	/**
	 * Pending creation request from the last button tap, kept so that a new tap or onDestroy can
	 * cancel it.
	 */
	ChatCreateTask chatCreateTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		super.onCreate(savedInstanceState);
		conversationId = getIntent().getStringExtra("conversation_id");
		setContentView(ResourceIds3.LayoutIds.burn_chat_intro_layout);
		IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
			@Override
			public void onException(String string, String string1) {
				// Callbacks can arrive after the activity is gone, so finishing is only attempted
				// while it is still alive.
				if (!isDestroyed()) {
					finish();
				}
			}

			@Override
			public void onSuccess(Conversation conversation) {
				dex2jar6.b(dex2jar6.a() ? 1 : 0);
				if (isDestroyed()) {
					return;
				}
				if (conversation == null) {
					finish();
				} else {
					BurnChatIntroActivity.this.conversation = conversation;
					// The profile lookup is keyed by a numeric cid converted from the
					// conversation's string id.
					long cid = ConversationUtils.convertToCid(BurnChatIntroActivity.this.conversation.conversationId());
					ContactInterface.getInterfaceImpl().fetchUserProfile(cid, new DataCallback() {
						@Override
						public void onException(String string, String string1) {
							if (!isDestroyed()) {
								finish();
							}
						}

						@Override
						public void onProgress(Object o, int i) {

						}

						@Override
						public void onDataReceived(Object o) {
							dex2jar6.b(dex2jar6.a() ? 1 : 0);
							if (isDestroyed()) {
								return;
							}
							UserProfileObject cacheProfile = (UserProfileObject) o;
							if (cacheProfile == null) {
								finish();
							} else {
								// Once the profile is stored, the button gets its listener and the
								// "pref_burn_dialog_showed" flag is written right away, whether or
								// not the user ever taps the button.
								userProfile = cacheProfile;
								findViewById(ResourceIds3.ViewIds.btn_start_chat).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dex2jar6.b(dex2jar6.a() ? 1 : 0);
										CallbackFactory.getInstance().ctrlClicked("chat_bathhouse_entry_click");
										// A second tap cancels the earlier request first, so at
										// most one creation task from this screen is held at a
										// time.
										if (chatCreateTask != null) {
											chatCreateTask.cancel();
											chatCreateTask = null;
										}
										chatCreateTask = ChatCreator.getInstance().create(BurnChatIntroActivity.this, userProfile, BurnChatIntroActivity.this.conversation, conversationId, null,
												new ChatCreateTask.ResultCallback() {
													@Override
													public void onSuccess() {

													}

													@Override
													public void onException(String errCode, String errMsg) {
														// Failures are reported to the user; a successful
														// creation needs no handling here.
														DisplayUtils.showMessage(errCode, errMsg);
													}
												});
									}
								});
								//显示一次之后，不再显示
								PreferenceHelper.putBoolean(BurnChatIntroActivity.this, "pref_burn_dialog_showed", true);
							}
						}
					});
				}
			}

			@Override
			public void onProgress(Conversation o, int i) {

			}
		}, conversationId);
	}

	@Override
	protected void onDestroy() {
		// Cancels any creation request still held when the screen goes away, and drops the
		// reference.
		if (chatCreateTask != null) {
			chatCreateTask.cancel();
			chatCreateTask = null;
		}
		super.onDestroy();
	}
}
