/*
 * Shows and edits one conversation category: a list of its conversations, a header with the name
 * and a count, and a footer that opens the add-sessions flow. onCreate reads the CategoryObject
 * from the intent and finishes at once if it is missing or its id is invalid. Otherwise it builds
 * the views, creates the presenter, binds the adapter to the presenter's conversation list and
 * starts the presenter. The presenter then drives the screen through the View callbacks (rename,
 * disband, session updates). The resumed and disbanded flags decide how a disband notification is
 * handled.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.uidic.cells.C1T1TextCell;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.category.CategoryObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppLogger2;
import unnamed.BasePresenter;
import unnamed.CategoryIdHelper;
import unnamed.CategorySessionAdapter;
import unnamed.CategorySettingContract;
import unnamed.CategorySettingPresenter;
import unnamed.CategoryUtils;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.MainHandler;
import unnamed.ResourceIds3;

public class CategorySettingActivity extends CategoryBaseActivity implements CategorySettingContract.View {
    /**
     * Menu item id, used both when the item is added in onCreateOptionsMenu and when a selection
     * is matched in onOptionsItemSelected.
     */
    private static int disbandMenuId = 1;
    private C1T1TextCell editNameCell;
    private TextView sessionCountView;
    private ListView sessionList;
    private View footerView;
    private View headerView;
    /**
     * True only between onResume and onPause; onCategoryDisbanded uses it to choose between
     * showing a dialog and finishing silently.
     */
    private boolean resumed;
    private CategorySessionAdapter adapter;
    /**
     * Assigned only through setPresenter; every use checks it for null because nothing else sets
     * it.
     */
    CategorySettingContract.Presenter presenter;
    // Set while a disband requested from this screen is in progress
    boolean disbanded = false;

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // The cast throws ClassCastException if a presenter of any other type is passed in.
        this.presenter = (CategorySettingContract.Presenter)basePresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceIds3.LayoutIds.layout_category_setting);
        if (this.actionBar != null) {
            this.actionBar.setTitle(this.getString(ResourceIds3.StringIds.dt_im_category_setting));
        }

        if (this.getIntent() != null) {
            this.categoryObject = (CategoryObject)this.getIntent().getParcelableExtra("intent_key_category_model");
        }

        // The category must be present and have a valid id; the else branch closes the screen
        // instead of showing an empty editor.
        if (this.categoryObject != null && !CategoryIdHelper.isInvalidId(this.categoryObject.id)) {
            this.sessionList = (ListView)this.findViewById(ResourceIds3.ViewIds.session_list);
            this.footerView = LayoutInflater.from(this).inflate(ResourceIds3.LayoutIds.layout_categroy_footer_add, null);
            this.footerView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Stays null when the presenter has no conversations or none has a non-empty
                    // id, so startAddSessions gets null rather than an empty array. For example,
                    // three conversations where one has an empty id yield an array of two ids.
                    String[] ids = null;
                    if(CategorySettingActivity.this.presenter != null && CategorySettingActivity.this.presenter.getConversations() != null && !CategorySettingActivity.this.presenter.getConversations().isEmpty()) {
                        List list = new ArrayList();
                        Iterator iterator = CategorySettingActivity.this.presenter.getConversations().iterator();

                        while(iterator.hasNext()) {
                            DingtalkConversation conversation = (DingtalkConversation)iterator.next();
                            if(conversation != null && conversation.mConversation != null && !TextUtils.isEmpty(conversation.mConversation.conversationId())) {
                                list.add(conversation.mConversation.conversationId());
                            }
                        }

                        if(list.size() > 0) {
                            ids = (String[])list.toArray(new String[list.size()]);
                        }
                    }
                    CategoryUtils.startAddSessions(CategorySettingActivity.this, CategorySettingActivity.this.categoryObject, ids);
                }
            });
            this.headerView = LayoutInflater.from(this).inflate(ResourceIds3.LayoutIds.layout_categroy_head_edit, null);
            this.sessionCountView = (TextView)this.headerView.findViewById(ResourceIds3.ViewIds.tv_category_contain);
            this.editNameCell = (C1T1TextCell)this.headerView.findViewById(ResourceIds3.ViewIds.cell_edit_name);
            this.editNameCell.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    View view = LayoutInflater.from(CategorySettingActivity.this).inflate(ResourceIds3.LayoutIds.dialog_edit, null);
                    final EditText nameEdit = (EditText)view.findViewById(ResourceIds3.ViewIds.dialog_edittext);
                    nameEdit.setHint(CategorySettingActivity.this.getString(ResourceIds3.StringIds.dt_im_category_create_input_placeholder));
                    nameEdit.setSingleLine(true);
                    // Prefills the current display title, so the user edits the existing name
                    // rather than typing from scratch.
                    nameEdit.setText(CategoryUtils.getDisplayTitle(CategorySettingActivity.this.categoryObject.title, CategorySettingActivity.this.categoryObject.id));
                    // Caps the input at 24 characters, covering pasted text as well as typing.
                    nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
                    // Places the cursor after the prefilled text.
                    Selection.setSelection(nameEdit.getText(), nameEdit.getText().length());
                    DialogHelper.Builder builder = new DialogHelper.Builder(CategorySettingActivity.this);
                    builder.setTitle(CategorySettingActivity.this.getString(ResourceIds3.StringIds.dt_im_category_edit_name));
                    builder.setView(view);
                    builder.setNegativeButton(CategorySettingActivity.this.getString(ResourceIds3.StringIds.cancel), null);
                    builder.setPositiveButton(CategorySettingActivity.this.getString(ResourceIds3.StringIds.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            // The name is trimmed; an empty or whitespace-only result is ignored
                            // and the dialog still closes without renaming.
                            String categoryName = nameEdit.getText().toString().trim();
                            if(!TextUtils.isEmpty(categoryName) && CategorySettingActivity.this.presenter != null) {
                                CategorySettingActivity.this.presenter.rename(categoryName);
                            }

                        }
                    });
                    // Back and outside taps cannot dismiss this dialog; only the two buttons close
                    // it.
                    builder.setCancelable(false);
                    builder.show();
                }
            });
            this.sessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The instanceof check skips the header and footer rows, whose items are not
                    // conversations, so only real sessions open the move menu.
                    if(parent != null && parent.getItemAtPosition(position) instanceof DingtalkConversation) {
                        final DingtalkConversation object = (DingtalkConversation)parent.getItemAtPosition(position);
                        DialogHelper.Builder builder = new DialogHelper.Builder(CategorySettingActivity.this);
                        builder.setItems(ResourceIds3.MenuIds.menu_category_move, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int i) {
                                // Only the first entry of the move menu acts; any other index does
                                // nothing.
                                if(i == 0) {
                                    CategoryUtils.moveSession(CategorySettingActivity.this, object.mConversation);
                                }

                            }
                        });

                        // A failure while showing the dialog is printed and swallowed, so the
                        // screen stays open.
                        try {
                            builder.show().setCanceledOnTouchOutside(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            // The presenter is not kept from this expression; the null check below relies on
            // setPresenter having been called by the time the constructor returns.
            new CategorySettingPresenter(this, this, this.categoryObject);
            if(this.presenter != null) {
                this.adapter = new CategorySessionAdapter(this, this.presenter.getConversations());
                // Header and footer are added before setAdapter, so the list includes them when
                // the adapter is attached.
                this.sessionList.addHeaderView(this.headerView);
                this.sessionList.addFooterView(this.footerView);
                this.sessionList.setAdapter(this.adapter);
                // Started only after the adapter is bound, so the first data the presenter loads
                // can be shown through it.
                this.presenter.start();
            }
        } else {
            // An invalid or missing category closes the screen and logs the reason.
            this.finish();
            AppLogger2.log("im", null, "CategorySettingActivity param invalid");
        }

    }

    // Hides the loading dialog after a short delay and optionally closes the screen
    private void finishAfterDelay(final boolean finish) {
        // The 300 ms delay runs on the main handler. The liveness check keeps the posted runnable
        // from dismissing the dialog or finishing a screen that is already gone.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if(DisplayUtils.isActivityAlive(CategorySettingActivity.this)) {
                    CategorySettingActivity.this.dismissLoadingDialog();
                    if(finish) {
                        CategorySettingActivity.this.finish();
                    }

                }
            }
        }, 300L);
    }

    @Override
    public final void onCategoryRenamed(String title) {
        // Updates the in-memory category as well, so the next rename dialog prefills the new
        // title.
        this.editNameCell.setContent(title);
        this.categoryObject.title = title;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group 0 and order 0. A show-as-action value of 0 keeps the item in the overflow menu.
        MenuItem item = menu.add(0, disbandMenuId, 0, null);
        item.setTitle(ResourceIds3.StringIds.dt_im_category_disband);
        item.setShowAsAction(0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == disbandMenuId) {
            (new DialogHelper.Builder(this)).setMessage(ResourceIds3.StringIds.dt_im_category_disband_confirm).setPositiveButton(ResourceIds3.StringIds.sure, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Set before disband is requested so that the disband notification this
                    // request causes is not treated as one from elsewhere.
                    CategorySettingActivity.this.disbanded = true;
                    if(CategorySettingActivity.this.presenter != null) {
                        CategorySettingActivity.this.presenter.disband();
                    }

                }
            }).setNegativeButton(ResourceIds3.StringIds.cancel, null).show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDisbandStarted() {
        // Only the loading dialog is dismissed after the delay; the screen stays open.
        this.finishAfterDelay(false);
    }

    @Override
    public final void onDisbandSucceeded() {
        DisplayUtils.showToast(this.getString(ResourceIds3.StringIds.dt_im_category_disband_success));
        // Success shows a toast and then closes the screen after the same delay.
        this.finishAfterDelay(true);
    }

    @Override
    public final void onDisbandFinished(boolean finish) {
        // Clears the flag so that a later disband from elsewhere is reported again; the screen
        // closes only when finish is true.
        this.disbanded = false;
        if(finish) {
            this.finishAfterDelay(finish);
        }

    }

    @Override
    protected final void onSessionsChanged(List<Conversation> list) {
        // Each changed conversation is sorted by category. One whose category id matches this
        // category is passed to addConversation. One in another category that the presenter
        // currently holds is queued for removal. An empty change list returns without refreshing.
        if(!list.isEmpty() && this.categoryObject != null && this.presenter != null) {
            List removeList = null;
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
                Conversation conversation = (Conversation)iterator.next();
                if(conversation != null) {
                    if(conversation.getCategoryId() == this.categoryObject.id) {
                        this.presenter.addConversation(conversation);
                    } else if(this.presenter.containsConversation(conversation.conversationId())) {
                        if(removeList == null) {
                            removeList = new ArrayList();
                        }

                        // The list is created on first need, so removeConversations receives null
                        // when nothing left this category.
                        removeList.add(conversation.conversationId());
                    }
                }
            }

            this.presenter.removeConversations(removeList);
            this.refreshSessionCount();
        }

    }

    @Override
    public final void onCategoryDisbanded() {
        // Reacts only when this screen did not start the disband. A visible screen shows a dialog
        // and finishes on confirmation; a paused one finishes at once.
        if(!this.disbanded) {
            if(this.resumed) {
                DialogHelper.Builder builder = new DialogHelper.Builder(this);
                builder.setMessage(ResourceIds3.StringIds.dt_im_category_disbanded).setPositiveButton(ResourceIds3.StringIds.dt_common_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        CategorySettingActivity.this.finish();
                    }
                }).show();
            } else {
                this.finish();
            }
        }

    }

    @Override
    public final void onSessionsUpdated() {
        this.refreshSessionCount();
    }

    private void refreshSessionCount() {
        if(this.adapter != null) {
            // Refreshes the list rows before the header count is updated.
            this.adapter.notifyDataSetChanged();
        }

        // With five conversations this shows the formatted string with 5; with none, or no
        // presenter, it shows the plain string.
        if(this.presenter != null && this.presenter.getConversations() != null && this.presenter.getConversations().size() > 0) {
            this.sessionCountView.setText(this.getString(ResourceIds3.StringIds.dt_im_category_contain_session_AT, new Object[]{Integer.valueOf(this.presenter.getConversations().size())}));
        } else {
            this.sessionCountView.setText(this.getString(ResourceIds3.StringIds.dt_im_category_contain_session));
        }

    }

    @Override
    public final void showLoading() {
        this.showLoadingDialog();
    }

    @Override
    public final void hideLoading() {
        this.dismissLoadingDialog();
    }

    @Override
    public final void showMessage(String s, String s1) {
        // Both strings are passed through to the toast helper unchanged.
        DisplayUtils.showToast(s, s1);
    }

    @Override
    public final boolean isActive() {
        // Lets the presenter check whether the screen is still alive before calling back.
        return DisplayUtils.isActivityAlive(this);
    }

    @Override
    protected void onResume() {
        // The flag is set before super.onResume and cleared before super.onPause, so it already
        // holds the new state during the superclass handling.
        this.resumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        this.resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed before the superclass teardown so that it stops calling back
        // into this screen.
        if(this.presenter != null) {
            this.presenter.destroy();
        }

        super.onDestroy();
    }
}
