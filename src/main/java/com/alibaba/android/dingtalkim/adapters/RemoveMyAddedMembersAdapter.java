/*
 * Lists user ids as rows with an avatar, a display name and a remove button, and reports remove
 * taps to an optional listener. getView binds a new or recycled row's ViewHolder to the user id at
 * that position. It stores the position on the remove view, so one shared click listener can map a
 * tap back to a user id. It then starts a NameEvent lookup whose callback fills the avatar and
 * name only if the result still matches the holder's conversation, user and org. The constructor
 * rejects a null conversation or name scheme, which each holder and lookup reads.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.event.NameEvent;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.wukong.im.Conversation;

public class RemoveMyAddedMembersAdapter extends CommonBaseAdapter<Long> {
	
	public interface OnOperationListener {
		
		public void onUserRemoveClicked(long userId);
	}
	
	public class ViewHolder {

		private long userId;
		private long orgId;
		
		private View fullDivider;
		private View partDivider;
		private AvatarImageView avatarView;
		private TextView usernameView;
		
		private TextView removeView;
		
		private NameEvent nameEvent;
		
		public ViewHolder() {
			// Computed once per holder; the adapter's conversation never changes after
			// construction, so rebinding the holder to another user keeps this value valid.
			orgId = ConversationUtils.getConversationOid(conversation);
		}
		
		public void showAvatarAndName() {
			// A recycled holder may still have a lookup running for its previous user; it is
			// stopped before a new one starts.
			if (nameEvent != null) {
				nameEvent.stop();
			}
			
			// Cleared first so a reused row never shows the previous user's name or avatar while
			// the new lookup is pending.
			usernameView.setText(null);
			avatarView.setAvatar(null, null);
			
			nameEvent = new NameEvent(activity, new NameEvent.NameEventCallback() {
				
				@Override
				public void onSuccess(NameWrapper nameWrapper) {
					
					if (null == nameWrapper) {
						return;
					}
					
					// Ignore results that no longer belong to the user currently bound to this holder
					if (TextUtils.equals(nameWrapper.getCid(), conversation.conversationId()) && nameWrapper.getUid() == userId && nameWrapper.getOrgId() == orgId) {
						// The avatar comes from the locally held profile; if none is found the
						// avatar stays cleared while the name is still set.
						UserProfileObject entity = ContactInterface.getInterfaceImpl().getUserProfile(userId);
						if (entity != null) {
							avatarView.setAvatar(entity.nick, entity.avatarMediaId);
						}
						
						CharSequence displayName = nameWrapper.getName();
						usernameView.setText(displayName);
					}
				}
				
				@Override
				public void onFail(String errorCode, String errorMsg) {

				}
			});
			// The lookup is keyed by conversation id, org, user and scheme, the same values the
			// callback checks.
			nameEvent.start(conversation.conversationId(), orgId, userId, nameScheme);
		}
	}
	
	private Activity activity;
	private Conversation conversation;
	private DingtalkBaseConsts.NAME_SCHEME nameScheme;
	private OnOperationListener operationListener;
	
	private View.OnClickListener removeClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (null == v) {
				return;
			}
			
			// Only the Integer position set in getView is acted on; any other tag is ignored.
			if (v.getTag() instanceof Integer) {
				int position = ((Integer) v.getTag()).intValue();
				
				if (null != operationListener) {
					// May pass 0 when the position is out of range or its item is null, since
					// getUserIdAt falls back to 0.
					operationListener.onUserRemoveClicked(getUserIdAt(position));
				}
			}
		}
	};
	
	public RemoveMyAddedMembersAdapter(Activity activity, Conversation conversation, DingtalkBaseConsts.NAME_SCHEME nameScheme) {
		super(activity);
		
		this.activity = activity;
		
		// Checked after super and the activity field are set, but before any holder can read these
		// fields.
		if (null == conversation || null == nameScheme) {
			throw new RuntimeException("param conversation or nameSchema cannot be null");
		}
		
		this.conversation = conversation;
		this.nameScheme = nameScheme;
	}

	/**
	 * Returns 0L for an invalid position or null item; for example, position 5 with a count of 5
	 * yields 0.
	 */
	private long getUserIdAt(int position) {
		
		long userId = 0L;
		if (position >= 0 && position < getCount()) {
			Long temp = getItem(position);
			if (null != temp) {
				userId = temp;
			}
		}
		
		return userId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.im_remove_my_added_members_item, parent, false);
			
			holder = new ViewHolder();
			convertView.setTag(holder);
			
			holder.avatarView = (AvatarImageView) convertView.findViewById(R.id.aiv_user);
			holder.removeView = (TextView) convertView.findViewById(R.id.tv_remove);
			holder.usernameView = (TextView) convertView.findViewById(R.id.tv_username);
			holder.fullDivider = convertView.findViewById(R.id.v_divider_full);
			holder.partDivider = convertView.findViewById(R.id.v_divider_part);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Must be set before showAvatarAndName, because the name callback compares results against
		// this id.
		holder.userId = getUserIdAt(position);
		holder.removeView.setTag(position);
		holder.removeView.setOnClickListener(removeClickListener);
		
		holder.showAvatarAndName();
		
		// The last row gets the full-width divider and the others get the partial one; with a
		// count of 3, only position 2 is full.
		if (position == getCount() - 1) {
			holder.fullDivider.setVisibility(View.VISIBLE);
			holder.partDivider.setVisibility(View.INVISIBLE);
		} else {
			holder.fullDivider.setVisibility(View.INVISIBLE);
			holder.partDivider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Passing null makes remove taps do nothing.
	 */
	public void setOnOperationListener(OnOperationListener operationListener) {
		this.operationListener = operationListener;
	}
}
