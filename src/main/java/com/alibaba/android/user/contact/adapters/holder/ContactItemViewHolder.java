/*
 * Binds one common-contact row: refresh fills the name, avatar and concern icon from the model's
 * CommonContactItem and installs click and long-click listeners on the cell. A tap opens the
 * user's profile page, passing the uid and the concern flag. A long press opens a menu; after the
 * user confirms, deleteCommonContact removes the local record on a worker thread, unconcerns first
 * if needed, and broadcasts a local change intent. deleteConcernedItem separately unconcerns one
 * user and broadcasts a per-user delete intent. initViews must run before refresh, because refresh
 * dereferences the looked-up views.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.homepage.CommonContactItem;
import com.alibaba.android.user.contact.homepage.CommonContactModel;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;
import com.alibaba.android.user.contact.service.ConcernService;
import com.alibaba.android.user.datasource.UserDataSourceFactory;
import com.alibaba.doraemon.navigator.IntentRewriter;

public class ContactItemViewHolder extends ContactBaseViewHolder<ContactHomePageModel> {

    private RelativeLayout cellLayout;

    private AvatarImageView avatarView;

    private TextView nameView;

    private View concernIcon;

    /**
     * Taken from the item view and used for dialogs, navigation and LocalBroadcastManager;
     * deleteConcernedItem also casts it to Activity.
     */
    Context context;

    public ContactItemViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    /**
     * 删除常用联系人,已关注时还需调取服务端接口取关
     */
    final void deleteCommonContact(final CommonContactItem item, final boolean concerned) {
        // The local delete runs off the main thread, and the change broadcast is sent only after
        // it, so receivers that reload see the row already gone.
        AndTools.createThread("ContactFragmentAdapter").start(new Runnable() {
            @Override
            public void run() {
                //直接删除本地数据
                UserDataSourceFactory.getInstance().getCommonContactDataSource().deleteByUid(item.getUid());
                //已关注时先取关，成功后再通知刷新
                if (concerned) {
                    // For a concerned contact the broadcast waits for the server's answer; on an
                    // exception only a toast appears, and the local record stays deleted without
                    // any broadcast.
                    ApiEventListener o1 = new ApiEventListener<Boolean>() {

                        @Override
                        public void onException(String s, String s1) {
                            AndTools.showToast(s1);
                        }

                        @Override
                        public void onDataReceived(Boolean aBoolean) {
                            // A null or false result sends nothing.
                            if (aBoolean != null && aBoolean) {
                                // 广播通知常用联系人发生改变了
                                Intent intent = new Intent("com.workapp.common_contact_change");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }

                        @Override
                        public void onProgress(Object o, int i) {

                        }
                    };
                    ConcernService.getInstance().unconcern(item.getUid(), o1);
                } else {
                    // 广播通知常用联系人发生改变了
                    Intent intent2 = new Intent("com.workapp.common_contact_change");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                }
            }
        });
    }

    /**
     * 业务类型: 常用联系人
     * 长按显示 item 菜单
     */
    private void showItemMenu(final CommonContactItem item, final boolean concerned) {

        // Rows whose nick is empty get no menu, but the long click is still consumed because
        // onLongClick returns true.
        if (item == null || TextUtils.isEmpty(item.mNick)) {
            return;
        }
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
        builder.setTitle(item.getAlias());
        builder.setCancelable(true);
        // Every menu entry leads to the same delete confirmation, because which is never checked.
        builder.setItems(R.array.common_contact_long_click, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DDAppCompatAlertDialog.Builder builder2 = new DDAppCompatAlertDialog.Builder(context);
                builder2.setMessage(R.string.delete_common_contact);
                //弹窗提示，用户确定后，再实际删除常用联系人
                builder2.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCommonContact(item, concerned);
                    }

                });
                builder2.setNegativeButton(R.string.cancel, null);
                //dialog操作
                if (dialog != null) {
                    dialog.dismiss();
                }
                builder2.show();
            }

        });
        builder.show().setCanceledOnTouchOutside(true);
    }


    public static int getLayoutId() {
        return R.layout.fragment_contact_home_contact_layout;
    }

    /**
     * 取关该用户，成功后广播通知该项已被取关
     */
    public void deleteConcernedItem(long userId) {
        // newCallback receives the context cast to Activity, so a context that is not an Activity
        // throws ClassCastException here before any request is made.
        @SuppressWarnings("unchecked") ApiEventListener<Boolean> listener = DoraemonTools.newCallback(new ApiEventListener<Boolean>() {
            @Override
            public void onException(String s, String s1) {

                AndTools.showToast(s1);
            }

            @Override
            public void onDataReceived(Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    Intent intent = new Intent("com.workapp.concern.list.item.delete.and.unconcern");
                    // Receivers use the user_id extra to find the row to remove.
                    intent.putExtra("user_id", userId);
                    // 广播通知该项已经被取关了
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        }, ApiEventListener.class, (Activity) context);

        ConcernService.getInstance().unconcern(userId, listener);
    }

    @Override
    public void initViews(View view) {
        // A null view leaves every field null, and a later refresh would then throw
        // NullPointerException.
        if (view != null) {
            cellLayout = (RelativeLayout) view.findViewById(R.id.cell_layout);

            avatarView = (AvatarImageView) view.findViewById(R.id.cell_left_avatar);

            nameView = (TextView) view.findViewById(R.id.cell_name);

            concernIcon = view.findViewById(R.id.if_concern_icon);
        }
    }

    @Override
    public void refresh(ContactHomePageModel model) {
        // The model must be non-null; a missing CommonContactModel or item returns early without
        // touching the views or listeners, so the row keeps whatever was bound before.
        CommonContactModel commonContactModel = model.getCommonContactModel();
        if (commonContactModel == null) {
            return;
        }
        final CommonContactItem commonContactItem = commonContactModel.getCommonContactItem();
        if (commonContactItem == null) {
            return;
        }

        //设置名字
        nameView.setText(commonContactItem.getAlias());

        //设置头像
        avatarView.setAvatar(commonContactItem.mNick, commonContactItem.getAvatar());

        // The icon shows only for concerned contacts; GONE removes its space from the layout.
        if (commonContactModel.isConcern()) {
            //取关图标
            concernIcon.setVisibility(View.VISIBLE);
        } else {
            //取关图标
            concernIcon.setVisibility(View.GONE);
        }

        cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoraemonTools.getNavigator(context).to("https://qr.dingtalk.com/user/profile.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // The rewriter attaches the uid and the concern flag to the intent built
                        // for the profile URL, which is how the profile page learns whom to show
                        // and where it was opened from.
                        intent.putExtra("user_id", commonContactItem.getUid());
                        intent.putExtra("key_from_concern_list", commonContactModel.isConcern());
                        return intent;
                    }
                });
            }
        });
        //常用联系人支持单独删除
        cellLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The item and concern flag are read again from the model at press time rather
                // than taken from the captured commonContactItem.
                showItemMenu(commonContactModel.getCommonContactItem(), commonContactModel.isConcern());
                return true;
            }
        });
    }
}
