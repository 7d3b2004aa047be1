/*
 * Shows the mail list of one folder, whose id arrives in the mail_folder_id extra. onCreate
 * attaches a CMailMainFragment for the current account, then asynchronously queries the folder by
 * id. On success it sets the title and hands the folder to the fragment; a null folder or an error
 * closes the activity. A static reference count on CMailMainFragment goes up in onCreate and down
 * in onDestroy.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.mail.fragment.CMailMainFragment;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.wukong.im.Conversation;
import com.pnf.dex2jar5;

import unnamed.ApiCallback;
import unnamed.AccountHelper;
import unnamed.AttachmentCache;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.FolderModelUtils;
import unnamed.MailListListener;
import unnamed.R;

/**
 * 特殊列表Activity
 */
public class MailSpeciListActivity extends MailBaseActivity{

	/**
	 * Fragment
	 */
	private CMailMainFragment mainFragment;

	/**
	 * 文件夹ID
	 */
	private long folderId = -1;

	/**
	 * Routes clicks in the list to AccountHelper, which opens a conversation, a server mail or a
	 * local mail.
	 */
	MailListListener listener = new MailListListener() {

		@Override
		public final void onSessionClicked(String accountName, String conversationId, String subject, FolderModel folder, int itemCount) {
			dex2jar5.mark(dex2jar5.check() ? 1 : 0);
			AccountHelper.openMailSession(MailSpeciListActivity.this, accountName, conversationId, subject,
					folder, itemCount, null);
		}

		@Override
		public final void onMailClicked(String serverId) {
			dex2jar5.mark(dex2jar5.check() ? 1 : 0);
			AccountHelper.openMail((Context) MailSpeciListActivity.this, serverId, (Conversation) null, (DataCallback) null);
		}

		@Override
		public final void onLocalMailClicked(long localId) {
			AccountHelper.openLocalMail(MailSpeciListActivity.this, localId, null);
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		dex2jar5.mark(dex2jar5.check() ? 1 : 0);
		super.onSaveInstanceState(outState);
		try {
			if (mainFragment != null) {
				// Stored under the fragment's class name; any exception from putFragment is
				// ignored.
				getSupportFragmentManager().putFragment(outState, CMailMainFragment.class.getName(), mainFragment);
			}
		} catch (Exception ex) { }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dex2jar5.mark(dex2jar5.check() ? 1 : 0);
		super.onCreate(savedInstanceState);

		// Counted before any early return. An activity finished inside onCreate still gets
		// onDestroy, so the decrement there keeps the count balanced.
		CMailMainFragment.incrementRefCount();

		// 界面设置
        setContentView(R.layout.alm_cmail_session_activity);

		Intent intent = getIntent();
		if (intent != null) {
			// 解析文件夹ID
			folderId = intent.getLongExtra("mail_folder_id", -1);
		}

		// -1 is both the default and the field's initial value, so a missing extra closes the
		// activity.
		if (folderId == -1) {
			finish();
			return;
		}

		// 获取当前账号
		String accountName = AccountHelper.getCurrentAccountName();

		if (mainFragment == null) {
			mainFragment = new CMailMainFragment();
		}

		// 设置账号
		mainFragment.setAccountName(accountName);

		// 设置显示类型
		mainFragment.setMainType(0);

		// 设置源类型
		mainFragment.sourceType = 1;

		// 设置回调
		mainFragment.setCallback(listener);

		// 添加Fragment
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The fragment is committed before the account check, so with an empty account it is still
		// attached while the activity finishes.
		transaction.replace(R.id.fragment_container, mainFragment);
		transaction.commit();

		// 判断账号是否为空
		if (TextUtils.isEmpty(accountName)) {
			finish();
			return;
		}

		ApiCallback<FolderModel> callback = new ApiCallback<FolderModel>() {
			@Override
			public final void onSuccess(FolderModel folderModel) {
				dex2jar5.mark(dex2jar5.check() ? 1 : 0);
				// A null folder closes the activity; otherwise the display name is built from the
				// folder's type and name and the folder is passed to the fragment.
				if (folderModel == null) {
					finish();
				} else {
					// 设置标题
					setTitle(FolderModelUtils.getFolderDisplayName(MailSpeciListActivity.this, folderModel.type, folderModel.name));
					mainFragment.setCurrentModel(folderModel, true);
				}
			}

			@Override
			public final void onException(AlimeiSdkException e) {
				// 提示
				DisplayUtils.showMessage(e.getErrorMsg());
				e.printStackTrace();
				// The error message is shown and the activity closes.
				finish();
			}
		};

		// 查询文件夹
		AttachmentCache.getFolderApi(accountName).queryFolderById(folderId, callback);
	}

	@Override
	protected void onDestroy() {
		dex2jar5.mark(dex2jar5.check() ? 1 : 0);
		// The callback is cleared so the fragment stops calling into this activity, then the
		// fragment's resources are released before super.onDestroy.
		CMailMainFragment.decrementRefCount();

		if (mainFragment != null) {
			mainFragment.setCallback(null);
			mainFragment.releaseResources();
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
