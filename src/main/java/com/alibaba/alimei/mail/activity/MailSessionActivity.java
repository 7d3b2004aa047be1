/*
 * Shows a single mail conversation. onCreate reads the account, conversation id, subject, item
 * count and folder from the launching Intent, copies them into a CMailSessionFragment's fields and
 * puts it in the fragment container. The activity implements MailListCallback to keep its header
 * in step with the list: edit mode swaps the title bar for the editor bar, selection changes
 * refresh the select-all control and the count text, and scrolling toggles the divider. Clicks on
 * items are routed through a MailListListener to AccountHelper, which opens further screens. The
 * fragment is saved in the state bundle under its class name and reused on re-creation, and
 * onDestroy unregisters its observers and clears its references.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.alibaba.alimei.mail.fragment.CMailSessionFragment;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.wukong.im.Conversation;
import com.pnf.dex2jar5;

import java.util.Map;

import unnamed.AccountHelper;
import unnamed.AccountProvider;
import unnamed.DataCallback;
import unnamed.FolderModelUtils;
import unnamed.MailListCallback;
import unnamed.MailListListener;
import unnamed.NewMailCount;
import unnamed.R;
import unnamed.ViewFinder;

/**
 * 会话详情Activity
 */
public class MailSessionActivity extends MailBaseActivity
		implements MailListCallback {

	/**
	 * 会话Fragment
	 */
	CMailSessionFragment sessionFragment;

	/**
	 * 头部布局
	 */
	private View titleLayout;

	/**
	 * 返回按钮
	 */
	private View menuBack;

	/**
	 * 标题
	 */
	private TextView titleView;

	/**
	 * 编辑状态
	 */
	private View editorLayout;

	/**
	 * 全选
	 */
	private View selectAllView;

	/**
	 * 全选图标
	 */
	private TextView selectAllIcon;

	/**
	 * 全选文本
	 */
	private TextView selectAllText;

	/**
	 * 选择数量提示
	 */
	private TextView selectCountDes;

	/**
	 * 取消编辑
	 */
	private View cancelView;

	/**
	 * 分隔线
	 */
	private View dividerView;

	/**
	 * 文件夹模型(列表Fragment里面用到)
	 */
	private FolderModel folder;

	/**
	 * 返回按钮点击监听器
	 */
	private static class MenuBackClickListener implements View.OnClickListener {

		/**
		 * Held so the click can finish the activity; as a static class it keeps no other hidden
		 * reference to the activity.
		 */
		private final MailSessionActivity activity;

		MenuBackClickListener(MailSessionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			activity.finish();
		}
	}

	/**
	 * 取消编辑点击监听器
	 */
	private class CancelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Asks the fragment to leave editing mode, but only while the activity is alive and
			// the fragment exists.
			if (!MailSessionActivity.this.isDestroyed()) {
				if (MailSessionActivity.this.sessionFragment != null) {
					MailSessionActivity.this.sessionFragment.editorCancel();
				}
			}
		}
	}

	/**
	 * Handed to the fragment through setCallback; each click opens a new screen through
	 * AccountHelper with no extra callback.
	 */
	private MailListListener sessionListener = new MailListListener() {

		@Override
		public final void onSessionClicked(String accountName, String conversationId,
				String subject, FolderModel folder, int itemCount) {
			dex2jar5.mark(dex2jar5.check() ? 1 : 0);
			AccountHelper.openMailSession(MailSessionActivity.this, accountName, conversationId, subject, folder, itemCount, null);
		}

		@Override
		public final void onMailClicked(String serverId) {
			dex2jar5.mark(dex2jar5.check() ? 1 : 0);
			// The casts on null pick the openMail overload that takes a Context, a Conversation
			// and a DataCallback; neither a conversation nor a callback is passed.
			AccountHelper.openMail((Context) MailSessionActivity.this, serverId, (Conversation) null, (DataCallback) null);
		}

		@Override
		public final void onLocalMailClicked(long localId) {
			AccountHelper.openLocalMail(MailSessionActivity.this, localId, null);
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		dex2jar5.mark(dex2jar5.check() ? 1 : 0);
		super.onSaveInstanceState(outState);
		// The fragment is stored under its class name, the same key onCreate reads back; any
		// exception from putFragment is ignored, so saving state never fails because of the
		// fragment.
		try {
			// 保存Fragment
			if (sessionFragment != null) {
				getSupportFragmentManager().putFragment(outState, CMailSessionFragment.class.getName(), sessionFragment);
			}
		} catch (Exception ex) { }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dex2jar5.mark(dex2jar5.check() ? 1 : 0);
		super.onCreate(savedInstanceState);
		// 设置界面
		setContentView(R.layout.alm_cmail_session_activity);

		// 解析数据文件夹模型
		folder = getIntent().getParcelableExtra("mail_folder");

		// 回复保存的Fragment
		if (savedInstanceState != null) {
			// A restored fragment is reused, so its adapter may already exist; the steps below
			// account for that.
			sessionFragment = (CMailSessionFragment) getSupportFragmentManager().getFragment(savedInstanceState, CMailSessionFragment.class.getName());
		}

		// 如果不存在，则创建新的Fragment
		if (sessionFragment == null) {
			sessionFragment = new CMailSessionFragment();
		}

		// Missing extras give null strings, and the item count falls back to 0.
		Intent intent = getIntent();
		// 解析数据账号
		String accountName = intent.getStringExtra("account_name");

		// 解析数据会话ID
		String cid = intent.getStringExtra("mail_cid");

		// 解析主题
		String subject = intent.getStringExtra("mail_subject");

		// 解析会话邮件数量
		int count = intent.getIntExtra("mail_session_item_count", 0);	

		// 获取头部布局
		titleLayout = ViewFinder.findView(this, R.id.title_ll);

		// 获取返回按钮
		menuBack = ViewFinder.findView(this, R.id.menu_back);

		// 获取标题文本
		titleView = (TextView)ViewFinder.findView(this, R.id.title);

		// 获取编辑状态
		editorLayout = ViewFinder.findView(this, R.id.editor_layout);

		// 获取全选按钮
		selectAllView = ViewFinder.findView(this, R.id.select_all);

		// 获取全选图标
		selectAllIcon = (TextView)ViewFinder.findView(this, R.id.select_all_icon);

		// 获取全选文本
		selectAllText = (TextView)ViewFinder.findView(this, R.id.select_all_text);

		// 获取选择数量提示文本
		selectCountDes = (TextView)ViewFinder.findView(this, R.id.select_count_des);

		// 获取取消编辑视图
		cancelView = ViewFinder.findView(this, R.id.cancel);

		// 获取分隔线
		dividerView = ViewFinder.findView(this, R.id.divider);

		// 设置标题
		if (count == 0) {
			// A count of 0 shows the plain subject title; for a count of 3 the string "3" is
			// formatted into the mail_subject_count template.
			titleView.setText(R.string.mail_subject);
		} else {
			titleView.setText(getString(R.string.mail_subject_count, String.valueOf(count)));
		}

		// 返回按钮点击监听器
		menuBack.setOnClickListener(new MenuBackClickListener(this));

		// 全选按钮点击监听器
		selectAllView.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View view) {
				dex2jar5.mark(dex2jar5.check() ? 1 : 0);
				// Toggles selection: if not every item is selected, all are selected; otherwise
				// the selection is cleared and notifyDataSetChanged redraws the rows.
				if (!isDestroyed()){
					if (sessionFragment != null){
						// 判断是否全部选择
						if (!sessionFragment.mailAdapter.isAllSelected()){
							// 全选
							sessionFragment.mailAdapter.selectAll();
						} else {
							// 取消全选
							sessionFragment.mailAdapter.clearSelection();
							sessionFragment.mailAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});

		// 取消编辑点击监听器
		cancelView.setOnClickListener(new CancelClickListener());

		if (sessionFragment == null) {
			sessionFragment = new CMailSessionFragment();
		}

		// 设置文件夹
		sessionFragment.folderModel = folder;
		// The folder is written both to the fragment field and, when a restored fragment already
		// has an adapter, straight into that adapter, which would otherwise keep its old folder.
		if (sessionFragment.mailAdapter != null) {
			sessionFragment.mailAdapter.setFolder(sessionFragment.folderModel);
		}

		// 会话ID
		sessionFragment.conversationId = cid;

		// 设置账号
		sessionFragment.folderId = accountName;
		if (sessionFragment.mailAdapter != null) {
			sessionFragment.mailAdapter.setAccountName(sessionFragment.folderId);
		}
		// getDefaultAccount is called here only when the fragment reports its activity as already
		// created; a new fragment skips this step.
		if (sessionFragment.activityCreated) {
			sessionFragment.getDefaultAccount();
		}

		// 设置回调
		sessionFragment.setCallback(sessionListener);

		// 设置主题
		sessionFragment.subject = subject;

		// 添加Fragment
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// replace swaps out whatever is in the container; commit is queued and runs
		// asynchronously.
		transaction.replace(R.id.fragment_container, sessionFragment);
		transaction.commit();
	}

	@Override
	protected void onDestroy() {
		dex2jar5.mark(dex2jar5.check() ? 1 : 0);
		// Removes the loader observer from the mail API of the fragment's account and the event
		// listener from AccountProvider, releases the adapter, then drops the fragment's views,
		// adapter, folder and callbacks so none of them outlives the activity.
		super.onDestroy();

		// 释放Fragment持有的资源
		if (sessionFragment != null) {
			if (sessionFragment.loaderObserver != null) {
				FolderModelUtils.getMailApi(sessionFragment.getAccountName()).removeLoaderObserver(sessionFragment.loaderObserver);
			}
			if (sessionFragment.eventListener != null) {
				AccountProvider.getInstance().removeListener(sessionFragment.eventListener);
			}
			if (sessionFragment.mailAdapter != null) {
				sessionFragment.mailAdapter.release();
			}
			sessionFragment.contentView = null;
			sessionFragment.listView = null;
			sessionFragment.emptyView = null;
			sessionFragment.mailAdapter = null;
			sessionFragment.folderModel = null;
			sessionFragment.loaderObserver = null;
			sessionFragment.callback = null;
			sessionFragment.eventListener = null;
		}

		sessionFragment = null;
		folder = null;
		sessionListener = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public final void onAccountChanged(String accountName) {
	}

	@Override
	public final void onModelCountChanged(AbsBaseModel model, int count) {
	}

	@Override
	public final void onModelChanged(AbsBaseModel model) {
	}

	@Override
	public final void onEditorModeChanged(boolean isEdit) {
		dex2jar5.mark(dex2jar5.check() ? 1 : 0);
		// The title bar and the editor bar are never shown together; edit mode shows only the
		// editor bar.
		if (isEdit) {
			titleLayout.setVisibility(View.GONE);
			editorLayout.setVisibility(View.VISIBLE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
			editorLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onSelectCountChanged(int allSelectCount) {
		dex2jar5.mark(dex2jar5.check() ? 1 : 0);
		// 是否全部选中
		boolean isAllSelect = sessionFragment.mailAdapter.isAllSelected();
		if (isAllSelect) {
			selectAllIcon.setText(R.string.icon_checkbox_fill);
			selectAllIcon.setTextColor(getResources().getColor(R.color.cmail_color_3296FA));
			selectAllText.setText(R.string.dt_common_cancel_select_all);
		} else {
			selectAllIcon.setText(R.string.icon_checkbox);
			selectAllIcon.setTextColor(getResources().getColor(R.color.cmail_color_e3e3e4));
			selectAllText.setText(R.string.dt_mail_select_all);
		}

		// 设置提示
		String des = String.format(getString(R.string.dd_cmail_select_mail_count), String.valueOf(allSelectCount));
		selectCountDes.setText(des);
	}

	@Override
	public final void onNewMailChanged(Map<String, NewMailCount> newMailMap) {
	}

	@Override
	public final void onRemoveStateChanged(boolean isRemove) {
	}

	@Override
	public final void onListScrolled(boolean isOnTop, int firstVisibleItem) {
		dex2jar5.mark(dex2jar5.check() ? 1 : 0);
		// The divider is hidden while the list sits at its top and shown once it has scrolled.
		dividerView.setVisibility(isOnTop ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		dex2jar5.mark(dex2jar5.check() ? 1 : 0);
		if (sessionFragment != null) {
			// The back press is consumed when hasFollowedSelected returns true; otherwise the
			// default handling finishes the activity.
			if (sessionFragment.hasFollowedSelected()) {
				return;
			}
		}

		super.onBackPressed();
	}
}
