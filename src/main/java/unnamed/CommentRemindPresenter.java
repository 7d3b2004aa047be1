package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.android.ding.activity.DingNotifyCenterActivity;
import com.alibaba.android.ding.data.idl.service.IDLDingService;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the unread comments (IDLDingService.listUnreadDingComment, newest first), fills in the
 * writers' names, and keeps the tab badge in step with the service's unread comment count. After
 * "read all" (broadcast "com.workapp.ding.confirm.all_comment") the list loads again.
 */
public class CommentRemindPresenter implements CommentRemindContract.Presenter {

    static final String ACTION_ALL_READ = "com.workapp.ding.confirm.all_comment";

    private Activity activity;
    private final CommentRemindContract.View view;
    private final DingNotifyCenterActivity.CommentCountListener countListener;
    private final ValueNotifier.Listener<Integer> serviceCountListener;
    private BroadcastReceiver allReadReceiver;

    public CommentRemindPresenter(Activity activity, CommentRemindContract.View view,
            DingNotifyCenterActivity.CommentCountListener countListener) {
        this.activity = activity;
        this.view = view;
        this.countListener = countListener;
        view.setPresenter(this);
        serviceCountListener = new ValueNotifier.Listener<Integer>() {
            @Override
            public void onValueChanged(Integer newValue) {
                if (CommentRemindPresenter.this.countListener != null && CommentRemindPresenter.this.view.isActive()) {
                    CommentRemindPresenter.this.countListener.onCountChanged(newValue == null ? 0 : newValue);
                }
            }
        };
        DingService.getInstance().addCommentRemindCountListener(serviceCountListener);
        allReadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        BroadcastHelper.getInstance(activity).registerReceiver(allReadReceiver, new IntentFilter(ACTION_ALL_READ));
        refresh();
    }

    @Override
    public void refresh() {
        view.showLoading();
        ServiceFactory.get(IDLDingService.class).listUnreadDingComment(0L, 0,
                new UiCallback<List<UnreadDingCommentModel>>(activity) {
                    @Override
                    void onResult(List<UnreadDingCommentModel> models) {
                        final List<CommentRemindItem> items = new ArrayList<CommentRemindItem>();
                        List<Long> uids = new ArrayList<Long>();
                        if (models != null) {
                            for (UnreadDingCommentModel model : models) {
                                CommentRemindItem item = CommentRemindItem.fromModel(model);
                                if (item != null) {
                                    items.add(item);
                                    if (item.senderUid > 0 && !uids.contains(item.senderUid)) {
                                        uids.add(item.senderUid);
                                    }
                                }
                            }
                        }
                        view.hideLoading();
                        view.showItems(items);
                        if (!uids.isEmpty()) {
                            ContactInterface.getInstance().getUserProfiles(uids, new NameFiller() {
                                @Override
                                void fill(List<UserProfileObject> profiles) {
                                    for (CommentRemindItem item : items) {
                                        UserProfileObject profile = NameFiller.find(profiles, item.senderUid);
                                        if (profile != null) {
                                            item.senderName = NameFiller.name(profile);
                                            item.senderMediaId = profile.avatarMediaId;
                                        }
                                    }
                                    view.showItems(items);
                                }
                            });
                        }
                    }

                    @Override
                    void onError(String code, String reason) {
                        view.hideLoading();
                        view.showError(code, reason);
                    }
                });
    }

    @Override
    public void destroy() {
        DingService.getInstance().removeCommentRemindCountListener(serviceCountListener);
        if (allReadReceiver != null && activity != null) {
            BroadcastHelper.getInstance(activity).unregisterReceiver(allReadReceiver);
        }
        allReadReceiver = null;
        activity = null;
    }

    /** Result of an IDL call, handed to the main thread while the page is still shown. */
    abstract class UiCallback<T> extends ResultCallback<T> implements Callback2<T> {
        UiCallback(Object owner) {
            super(owner, null);
        }

        abstract void onResult(T result);

        abstract void onError(String code, String reason);

        @Override
        public void onSuccess(final T result) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (view.isActive()) {
                        onResult(result);
                    }
                }
            });
        }

        @Override
        public void onException(final String code, final String reason) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (view.isActive()) {
                        onError(code, reason);
                    }
                }
            });
        }
    }
}
