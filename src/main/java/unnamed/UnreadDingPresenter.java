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
 * Loads the dings the user has not read (IDLDingService.listUnreadDing, newest first), fills in
 * the senders' names, and keeps the tab badge in step with the service's unconfirmed ding count. After
 * "read all" (broadcast "com.workapp.ding.confirm.all_ding") the list loads again.
 */
public class UnreadDingPresenter implements UnreadDingContract.Presenter {

    static final String ACTION_ALL_READ = "com.workapp.ding.confirm.all_ding";

    private Activity activity;
    private final UnreadDingContract.View view;
    private final DingNotifyCenterActivity.UnreadCountListener countListener;
    private final ValueNotifier.Listener<Integer> serviceCountListener;
    private BroadcastReceiver allReadReceiver;

    public UnreadDingPresenter(Activity activity, UnreadDingContract.View view,
            DingNotifyCenterActivity.UnreadCountListener countListener) {
        this.activity = activity;
        this.view = view;
        this.countListener = countListener;
        view.setPresenter(this);
        serviceCountListener = new ValueNotifier.Listener<Integer>() {
            @Override
            public void onValueChanged(Integer newValue) {
                if (UnreadDingPresenter.this.countListener != null && UnreadDingPresenter.this.view.isActive()) {
                    UnreadDingPresenter.this.countListener.onCountChanged(newValue == null ? 0 : newValue);
                }
            }
        };
        DingService.getInstance().addUnconfirmedCountListener(serviceCountListener);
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
        ServiceFactory.get(IDLDingService.class).listUnreadDing(0L, 0,
                new UiCallback<List<UnreadDingModel>>(activity) {
                    @Override
                    void onResult(List<UnreadDingModel> models) {
                        final List<UnreadDingItem> items = new ArrayList<UnreadDingItem>();
                        List<Long> uids = new ArrayList<Long>();
                        if (models != null) {
                            for (UnreadDingModel model : models) {
                                UnreadDingItem item = UnreadDingItem.fromModel(model);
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
                                    for (UnreadDingItem item : items) {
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
        DingService.getInstance().removeUnconfirmedCountListener(serviceCountListener);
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
