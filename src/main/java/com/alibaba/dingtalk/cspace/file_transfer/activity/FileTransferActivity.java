/*
 * Binds the phone-PC transfer list to its presenter. The view forwards taps and server pushes to
 * the presenter, and the presenter drives the list, the empty text, the new-files bar and select
 * mode through the View methods. The presenter is created and initialised before the push receiver
 * is registered and before the token check starts, because both callbacks call into it. The first
 * load runs only after the token check succeeds while the activity is still active. On destroy the
 * receiver is unregistered before the presenter is destroyed, so no push reaches a destroyed
 * presenter.
 */
package com.alibaba.dingtalk.cspace.file_transfer.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.file_transfer.adapter.FileTransferAdapter;
import com.alibaba.dingtalk.cspace.file_transfer.data.FileInfoObject;
import com.alibaba.dingtalk.cspace.file_transfer.presenter.FileTransferContract;
import com.alibaba.dingtalk.cspace.file_transfer.presenter.FileTransferPresenter;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferTokenUtil;
import com.alibaba.dingtalk.cspacebase.AlimeiApiListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone-PC transfer list: files sent between the user's phone and PC, pending uploads first.
 * The space token is checked first, then the presenter loads the list; the server's add and
 * delete pushes (FileTransferSyncHandler) reach it as local broadcasts.
 */
public class FileTransferActivity extends DingtalkBaseActivity implements FileTransferContract.View {

    private FileTransferContract.Presenter presenter;
    private FileTransferAdapter adapter;
    private TextView emptyView;
    private TextView newFilesView;

    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the id list is dropped.
            ArrayList<String> ids = intent.getStringArrayListExtra("extra_key_opt_ids");
            if (ids == null) {
                return;
            }
            // Only the add action is matched by name. Any other action reaching this receiver is
            // handled as a delete, and the filter admits only delete besides add.
            if ("action_file_transfer_pc_add".equals(intent.getAction())) {
                presenter.onPushFileAdded(ids);
            } else {
                presenter.onPushFileDeleted(ids);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        newFilesView = (TextView) findViewById(R.id.tv_new_files);
        newFilesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the new-files bar reloads the whole list rather than merging the pushed
                // entries into it.
                presenter.resetHasNewFiles();
                presenter.loadData();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_file_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileTransferAdapter(this);
        list.setAdapter(adapter);
        setPresenter(new FileTransferPresenter(this));
        presenter.init();
        IntentFilter filter = new IntentFilter("action_file_transfer_pc_add");
        filter.addAction("action_file_transfer_pc_delete");
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, filter);
        FileTransferTokenUtil.checkAccountLogin(new AlimeiApiListener() {
            @Override
            public void onDataReceived(Void result) {
                // The token check may answer after the screen is gone, and loadData is skipped
                // then.
                if (isActive()) {
                    presenter.loadData();
                }
            }

            @Override
            public void onException(String code, String reason) {
                // A failed token check shows the error and loads nothing, so the list stays as
                // init left it.
                showError(code, reason);
            }
        });
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void setPresenter(FileTransferContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showManager(boolean show) {
        // Select mode on the adapter is how the manager view is shown or hidden.
        adapter.setSelectMode(show);
    }

    @Override
    public void showList(@NonNull List<FileInfoObject> fileObjectList) {
        adapter.setList(fileObjectList);
    }

    @Override
    public void showOpenError(boolean gotoUpgrade, @NonNull String msg, @NonNull FileInfoObject fileObject) {
        showError(null, msg);
        if (gotoUpgrade) {
            // When the error calls for an upgrade, the file is also taken out of the list through
            // the presenter once the message is shown.
            presenter.removeFile(fileObject);
        }
    }

    @Override
    public void showEmpty() {
        // The empty text comes from FileTransferTokenUtil rather than from a fixed string
        // resource.
        emptyView.setText(FileTransferTokenUtil.getEmptyDesc());
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showHasNewFiles(boolean show) {
        newFilesView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateItem(@NonNull FileInfoObject fileObject) {
        adapter.updateItem(fileObject);
    }
}
