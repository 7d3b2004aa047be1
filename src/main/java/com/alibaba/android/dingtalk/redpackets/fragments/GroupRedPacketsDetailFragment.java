/*
 * Shows the detail screen for one group red-packet cluster: a header picked by the packet type, a
 * list of pick flows, and a footer. onCreate turns the arguments into cluster, detail, senderId
 * and clusterId. onCreateView sets up pull-to-refresh and scroll-to-end paging. onActivityCreated
 * builds the profile-change callback and starts the first load. loadRedPackets either reuses flows
 * that came in the arguments or queries the service twenty at a time, then calls setupHeader,
 * setupFooter and showFlows in that order. The shared fields loading, lastLoadIndex and hasMore
 * stop duplicate or useless page requests, and onDestroy removes the profile listener.
 */
package com.alibaba.android.dingtalk.redpackets.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.dingtalk.redpackets.idl.service.RedEnvelopQueryIService;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterDetailObject;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterObject;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterPickingStatus;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsFlowObject;
import com.alibaba.android.dingtalk.redpackets.views.RedPacketsDetailHeaderEnterpriseB2C;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DateFormatter;
import unnamed.DisplayUtils;
import unnamed.EventBusEvents;
import unnamed.OrgNameFormatter;
import unnamed.PreferenceHelper;
import unnamed.QueryResult;
import unnamed.R;
import unnamed.RedEnvelopQueryTask;
import unnamed.RedPacketBombHelper;
import unnamed.RedPacketsFlowAdapter;
import unnamed.RequestManager;
import unnamed.ServiceLocator2;
import unnamed.StringUtils2;
import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.UserInfoManager;

/**
 * Every binder reads the cluster and detail fields, so a header can only be built after onCreate
 * or a server response has filled them.
 */
public class GroupRedPacketsDetailFragment extends DingtalkBaseFragment {
	private ListView listView;
	private RedPacketsFlowAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * The one list instance given to the adapter; showFlows clears and refills it rather than
	 * replacing it, so the adapter keeps seeing current data.
	 */
	private List<RedPacketsFlowObject> flows;
	private long senderId;
	private String clusterId;
	/**
	 * Chooses the header layout in setupHeader (0, 1, 2 and 4 are handled; other values add no
	 * header). It comes from the arguments first and is overwritten by cluster.type after every
	 * non-paging server response.
	 */
	private int type = 0;
	/**
	 * Created when the fragment is constructed, so posted runnables run on that thread's looper;
	 * the background thread and the event callback use it to get back to the view thread.
	 */
	Handler handler = new Handler();
    private View headerView;
    private View footerView;
    private RedPacketsClusterPickingStatus pickingStatus;
    private View loadingView;
    private TextView descView;
    /**
     * Snapshot of the last onScroll values, kept because onScrollStateChanged does not receive
     * them but needs them to detect the end of the list.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Set when a request starts and cleared in the response or error callback; while true,
     * loadRedPackets returns at once, so only one request is in flight.
     */
    private boolean loading = false;
    /**
     * The end position that last triggered a page load; -1 means none. It stops a second idle
     * event at the same end from sending the same request, and each response or error resets it to
     * -1.
     */
    public int lastLoadIndex = -1;
    /**
     * Cleared when a page comes back short or empty; while false, scrolling to the end starts no
     * more page loads. Every non-paging response sets it back to true.
     */
    public boolean hasMore = true;
    RedPacketsClusterObject cluster;
    private String packageName;
    private RedPacketsClusterDetailObject detail;
    private Conversation conversation;
    
    /**
     * Built in onActivityCreated, registered with ContactInterface after each header and flow
     * setup, and removed and nulled in onDestroy.
     */
    private EventBusEvents.EventListener dataCallback;

    private final String tag = (GroupRedPacketsDetailFragment.class.getSimpleName());
    
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_group_redpackets;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments bundle must be present; a missing "type" key gives 0 from Bundle.getInt,
		// which selects the random-style header.
		type = getArguments().getInt("type");
        cluster = (RedPacketsClusterObject) getArguments().getSerializable("cluster");
        pickingStatus = (RedPacketsClusterPickingStatus) getArguments()
                .getSerializable("pick_status");
        conversation = (Conversation) getArguments().getSerializable("conversation");
        packageName = getArguments().getString("package_name");

        // When no cluster was passed directly, the cluster inside the picking status is used, so
        // either argument can drive the screen.
        if (cluster == null && pickingStatus != null) {
            cluster = pickingStatus.redEnvelopCluster;
        }

        if (pickingStatus != null) {
            // A detail that arrives with the picking status lets the first load skip the network,
            // provided it already holds flows.
            detail = pickingStatus.detail;
        }

        // The ids come from the cluster when one is known; otherwise they come from the raw
        // arguments, where a missing key gives 0 or null and fails the check below.
        if (cluster != null) {
            senderId = cluster.sender;
            clusterId = cluster.clusterId;
        } else {
            senderId = getArguments().getLong("sender_id");
            clusterId = getArguments().getString("cluster_id");
        }
        
        // Both ids are needed for the paged query. For example, senderId 0 with clusterId "c1"
        // logs only "sendId <= 0", because the clusterId part joins as an empty string.
        if (senderId <= 0 || TextUtils.isEmpty(clusterId)) {
            DisplayUtils.showToast(R.string.wrong_arguments);
            
            // general log
            AppLogger2.log("red_packets", tag, StringUtils2.join(new String[]{
                    "GroupRedPacketsDetailFragment param invalid",
                    senderId <= 0 ? "sendId <= 0" : "",
                    TextUtils.isEmpty(clusterId) ? "clusterId is empty" : ""}));
            
            // The host activity is finished only while isActivityValid accepts it.
            if (DisplayUtils.isActivityValid(getActivity())) {
                getActivity().finish();
            }
        }
        
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class produces rootView; the list and the swipe layout are looked up inside it.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		listView = ((ListView) rootView.findViewById(R.id.redpackets_list));
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
		// Four color ids are passed, alternating the two swipe colors.
		swipeRefreshLayout.setColorScheme(R.color.swipe_refresh_color1, R.color.swipe_refresh_color2,
                R.color.swipe_refresh_color1, R.color.swipe_refresh_color2);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.b() {

            // This body is the listener given to setOnRefreshListener. Passing isRefreshNeeded
            // true leaves the cursor at zero, so the first page is fetched again and replaces the
            // whole detail.
            @Override
            public void a() {
                loadRedPackets(true, false, false);
            }
        });
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A page load is considered only once scrolling stops and more flows may exist.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasMore) {
                    // lastIndex is one past the last visible row, headers and footers included.
                    // For example, first 15 plus visible 6 gives 21; if totalItemCount is also 21,
                    // the end is on screen.
                    int lastIndex = firstVisibleItem + visibleItemCount;
                    // visibleItemCount > 0 skips the empty layout pass, and the lastLoadIndex
                    // comparison stops a second trigger at the same end before the response resets
                    // it.
                    if (visibleItemCount > 0 && lastIndex == totalItemCount
                            && lastIndex != lastLoadIndex) {
                        // Recorded before the call, so a quick second idle event at position 21
                        // does nothing, even if the request is refused by the loading guard.
                        lastLoadIndex = lastIndex;
                        loadRedPackets(false, false, true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Only stores the values; all the work happens when the scroll state turns idle.
                GroupRedPacketsDetailFragment.this.visibleItemCount = visibleItemCount;
                GroupRedPacketsDetailFragment.this.firstVisibleItem = firstVisibleItem;
                GroupRedPacketsDetailFragment.this.totalItemCount = totalItemCount;
            }
        });
		
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);

        // The callback is made through the EVENTBUTLER artifact and tied to the activity. Each
        // profile-change event posts notifyDataSetChanged through handler, so the adapter redraws
        // rows from the handler's thread and does nothing if no adapter exists yet.
        dataCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new EventBusEvents.EventListener() {

                    @Override
                    public void onEvent(EventBusEvents.EventMessage message) {
                        handler.post(new Runnable() {
                            public void run() {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                }, EventBusEvents.EventListener.class, getActivity());
        // The first load passes isFirst true, which lets loadRedPackets use flows already carried
        // by the picking status instead of querying.
        loadRedPackets(false, true, false);
	}

    /**
     * Each layout type inflates its header once and adds it to the list; later calls, after a
     * refresh, only rebind with refresh true. Type 4 is built once and never rebound. Because
     * callers run this before showFlows, the header is added before the adapter is first set.
     */
    private void setupHeader() {
        if (type == 2) {
            if (headerView == null) {
                headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_packets_oriented,
                        null);
                // Layout type 2 uses the oriented header; the first binding passes refresh false,
                // so the sender lookup and the static texts run only once.
                listView.addHeaderView(headerView);
                bindOrientedHeader(headerView, false);
            } else {
                bindOrientedHeader(headerView, true);
            }
        } else if (type == 0) {
            if (headerView == null) {
                headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_packets_random,
                        null);
                listView.addHeaderView(headerView);
                bindRandomHeader(headerView, false);
            } else {
                bindRandomHeader(headerView, true);
            }
        } else if (type == 1) {
            if (headerView == null) {
                headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_packest_normal,
                        null);
                listView.addHeaderView(headerView);
                bindNormalHeader(headerView, false);
            } else {
                bindNormalHeader(headerView, true);
            }
        } else if (type == 4) {
            if (headerView == null) {
                // Type 4 builds its header view in code instead of inflating a layout, and fills
                // it only when a cluster is known.
                RedPacketsDetailHeaderEnterpriseB2C header = new RedPacketsDetailHeaderEnterpriseB2C(getContext());
                if (cluster != null) {
                    header.enterpriseView.setText(OrgNameFormatter.format(cluster.oid));
                    header.timeView.setText(DateFormatter.formatDateTime(cluster.createTime));
                    String amount;
                    // A picked flow in the detail means the current user received from this
                    // cluster: the balance row stays, the tip names the user, and the amount shown
                    // is the user's own.
                    if (detail != null && detail.pickedFlow != null) {
                        header.formatBalance();
                        String userName = UserInfoManager.getInstance().getCurrentUserName();
                        header.tipsView.setText(header.getContext().getString(
                                R.string.dt_redenvelop_enterprise_b2c_received_AT, userName));
                        amount = detail.pickedFlow.amount;
                    } else {
                        // With nothing picked, the balance and divider are hidden and the tip
                        // shows packageName, or the default enterprise text when packageName is
                        // empty.
                        header.balanceView.setVisibility(View.GONE);
                        header.dividerView.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(packageName)) {
                            header.tipsView.setText(R.string.dt_redenvelop_enterprise);
                        } else {
                            header.tipsView.setText(packageName);
                        }
                        // The amount falls back from the cluster's amountRange to the enterprise
                        // extension's amountRange; when both are empty, the amount row is hidden
                        // below.
                        amount = cluster.amountRange;
                        if (TextUtils.isEmpty(amount) && cluster.ext != null
                                && cluster.ext.enterpriseB2CRedPacket != null) {
                            amount = cluster.ext.enterpriseB2CRedPacket.amountRange;
                        }
                    }
                    if (TextUtils.isEmpty(amount)) {
                        header.amountLayout.setVisibility(View.GONE);
                    } else {
                        header.amountLayout.setVisibility(View.VISIBLE);
                        header.amountView.setText(amount);
                    }
                    // The receiver count line is set only for a positive size; otherwise the
                    // view's default text stays.
                    if (detail != null && detail.redEnvelopCluster != null
                            && detail.redEnvelopCluster.size > 0) {
                        header.receiverListView.setText(header.getContext().getString(
                                R.string.dt_redenvelop_receiver_size_title_AT,
                                Integer.valueOf(detail.redEnvelopCluster.size)));
                    }
                }
                headerView = header;
                listView.addHeaderView(headerView);
            }
        }
    }

    /**
     * With refresh true, this only looks up views and parses the total before returning, so every
     * binding below runs only on the first call. It needs cluster and detail, including
     * detail.redEnvelopCluster, to be non-null.
     */
    private void bindOrientedHeader(View headerView, boolean refresh) {
        final TextView senderName = ((TextView) headerView.findViewById(R.id.sender_name));
        TextView myself = ((TextView) headerView.findViewById(R.id.redpackets_myself));
        TextView desc = ((TextView) headerView.findViewById(R.id.redpackets_comment));
        TextView amount = ((TextView) headerView.findViewById(R.id.redpackets_money));
        TextView balance = ((TextView) headerView.findViewById(R.id.redpackets_balance));
        TextView unit = ((TextView) headerView.findViewById(R.id.redpackets_money_yuan));
        TextView receivedList = ((TextView) headerView.findViewById(R.id.receiver_list));
        final TextView receivedListTips = ((TextView) headerView.findViewById(R.id.receiver_list_tips));
        final View viewBalance = headerView.findViewById(R.id.ll_banlance);
        ImageView enterpriseSign = (ImageView) headerView.findViewById(R.id.enterprise_sign);

        // cluster.amount must be a numeric string; Double.parseDouble throws NumberFormatException
        // otherwise, and this happens even on a refresh call.
        final double total = Double.parseDouble(cluster.amount);

        if (refresh)
            return;

        // The sender label is resolved in steps: fetch the sender's profile, then on a background
        // thread try the cached org name; if that is empty, ask for the org employee; if that also
        // fails, use the profile alias or nick.
        ContactInterface
                .getInstance()
                .getUserProfile(cluster.sender,
                        ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                                .newCallback(new DataCallback() {

                                    @Override
                                    public void onException(String code, String reason) {
                                    }

                                    @Override
                                    public void onProgress(Object data, int progress) {
                                    }

                                    @Override
                                    public void onDataReceived(final Object data) {
                                        final UserProfileObject obj = (UserProfileObject) data;
                                        // The cache lookup runs on a new thread started by
                                        // DisplayUtils, and results are posted back through
                                        // handler before any view is touched.
                                        DisplayUtils.newThreadRunner(getClass().getName()).start(
                                                new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        // An org name is tried only when the cluster has a
                                                        // positive org id; otherwise the profile name is
                                                        // posted straight away.
                                                        if (cluster.oid > 0) {
                                                            String senderNick = ContactInterface
                                                                    .getInstance().getOrgNameFromCache(cluster.oid,
                                                                            cluster.sender);
                                                            if (!TextUtils.isEmpty(senderNick)) {
                                                                final String senderNickTmp = senderNick;
                                                                handler.post(new Runnable() {
                                                                    public void run() {
                                                                        // The fragment may have been detached while the
                                                                        // lookup ran; getString needs an attached fragment,
                                                                        // so the update is dropped in that case.
                                                                        if (!isAdded())
                                                                            return;
                                                                        if (senderName != null) {
                                                                            senderName
                                                                                    .setText(getString(
                                                                                            R.string.redpackets_sender_tips,
                                                                                            senderNickTmp));
                                                                        }
                                                                    }
                                                                });
                                                            } else {
                                                                DataCallback liteApiEventListener = ((EventButler) Doraemon
                                                                        .getArtifact("EVENTBUTLER"))
                                                                        .newCallback(
                                                                                new DataCallback() {

                                                                                    @Override
                                                                                    public void onDataReceived(
                                                                                            final Object arg) {
                                                                                        // The org user name is used only when the result,
                                                                                        // its employee and a non-empty name are all present;
                                                                                        // any other result falls back to the profile display
                                                                                        // name.
                                                                                        final QueryResult orgResult = (QueryResult) arg;
                                                                                        if (orgResult != null
                                                                                                && orgResult.orgEmployee != null
                                                                                                && !TextUtils
                                                                                                        .isEmpty(orgResult.orgEmployee.orgUserName)) {
                                                                                            // only the service lookup and the id unboxing are done here
                                                                                            ContactInterface
                                                                                                    .getInstance();
                                                                                            orgResult.orgEmployee.uid.longValue();
                                                                                            if (senderName != null) {
                                                                                                senderName
                                                                                                        .setText(getString(
                                                                                                                R.string.redpackets_sender_tips,
                                                                                                                orgResult.orgEmployee.orgUserName));
                                                                                            }

                                                                                            DisplayUtils
                                                                                                    .newThreadRunner(getClass()
                                                                                                            .getName())
                                                                                                    .start(new Runnable() {

                                                                                                        @Override
                                                                                                        public void run() {
                                                                                                            ContactInterface
                                                                                                                    .getInstance();
                                                                                                            orgResult.orgEmployee.uid.longValue();
                                                                                                        }
                                                                                                    });
                                                                                        } else {
                                                                                            // Fallback when the org lookup gave no usable name:
                                                                                            // alias if set, otherwise nick.
                                                                                            if (senderName != null) {
                                                                                                senderName
                                                                                                        .setText(getString(
                                                                                                                R.string.redpackets_sender_tips,
                                                                                                                getDisplayName(obj)));
                                                                                            }
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onProgress(
                                                                                            Object target,
                                                                                            int progress) {
                                                                                    }

                                                                                    @Override
                                                                                    public void onException(
                                                                                            String errorCode,
                                                                                            String reason) {
                                                                                        if (senderName != null) {
                                                                                            senderName
                                                                                                    .setText(getString(
                                                                                                            R.string.redpackets_sender_tips,
                                                                                                            getDisplayName(obj)));
                                                                                        }
                                                                                    }

                                                                                }, DataCallback.class,
                                                                                getActivity());
                                                                // The org employee is requested with the profile's
                                                                // uid and the cluster's org id, and the answer goes
                                                                // to the callback built above.
                                                                ContactInterface.getInstance().getOrgEmployee(obj.uid,
                                                                        cluster.oid,
                                                                        liteApiEventListener);
                                                            }
                                                        } else {
                                                            handler.post(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    if (!isAdded())
                                                                        return;
                                                                    if (senderName != null) {
                                                                        senderName
                                                                                .setText(getString(
                                                                                        R.string.redpackets_sender_tips,
                                                                                        getDisplayName(obj)));
                                                                    }
                                                                }

                                                            });
                                                        }
                                                    }
                                                });

                                    }

                                }, DataCallback.class, getActivity()));

        // set receivers
        receivedList.setText(getString(R.string.redpackets_receiver_list,
                String.valueOf(detail.redEnvelopCluster.size)));
        
        // A picked flow means the current user has a balance entry, so the balance row is shown
        // and its click opens the account page.
        if (detail.pickedFlow != null) {
            balance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RedPacketInterface.getInstance().openMyAccount(getActivity());
                }
            });
            viewBalance.setVisibility(View.VISIBLE);
        } else {
            viewBalance.setVisibility(View.GONE);
        }
        
        // set received status
        if (detail.redEnvelopCluster.receivers != null
                && detail.redEnvelopCluster.receivers.length > 0
                && Arrays.asList(detail.redEnvelopCluster.receivers).contains(
                        UserInfoManager.getInstance().getCurrentUid())) {
            // if received
            myself.setVisibility(View.VISIBLE);
            // When the current uid is in the detail's receivers, the header names the current user
            // as a receiver and shows the enterprise sign.
            myself.setText(getString(R.string.dt_redenvelop_enterprise_received_AT, UserInfoManager.getInstance()
                    .getCurrentUserName()));
            enterpriseSign.setVisibility(View.VISIBLE);
        } else {
            // get first three receivers
            ArrayList<Long> uids = new ArrayList<Long>();
            // The loop runs over every receiver but keeps only the first three; for receivers [5,
            // 8, 9, 12], uids becomes [5, 8, 9].
            if (cluster.receivers != null) {
                for (Long receiver : cluster.receivers) {
                    if (uids.size() < 3) {
                        uids.add(receiver);
                    }
                }
            }

            // Profiles are requested only when at least one receiver exists, so an empty cluster
            // leaves the tips view as the layout set it.
            if (uids.size() > 0) {
                ContactInterface.getInstance().getUserProfiles(
                        uids,
                        ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                                .newCallback(new DataCallback() {

                                    @Override
                                    public void onException(String code, String reason) {
                                    }

                                    @Override
                                    public void onProgress(Object data, int progress) {
                                    }

                                    @SuppressWarnings("unchecked")
                                    @Override
                                    public void onDataReceived(Object data) {
                                        List<UserProfileObject> users = (List<UserProfileObject>) data;
                                        if (users != null) {
                                            receivedListTips.setVisibility(View.VISIBLE);

                                            // Names are joined with "、" and no trailing separator:
                                            // three users A, B and C give "A、B、C".
                                            DDStringBuilder usersNick = new DDStringBuilder();
                                            int i = 0, size = users.size();
                                            while (i < size) {
                                                UserProfileObject rep = users.get(i);
                                                usersNick.append(getDisplayName(rep));
                                                if (i < (size - 1)) {
                                                    usersNick.append("、");
                                                }
                                                i++;
                                            }
                                            // The tip combines the joined names with cluster.size,
                                            // not with the number of names shown.
                                            receivedListTips.setText(getString(
                                                    R.string.redpackets_receiver_list_tips,
                                                    usersNick.toString(),
                                                    String.valueOf(cluster.size)));
                                        }
                                    }
                                }, DataCallback.class, getActivity()));
            }
        }

        // set balance
        String bindedAilpay = PreferenceHelper.getString(AppContextHolder.getInstance().getContext(),
                UserInfoManager.getInstance().getCurrentUid() + "binded_alipay", "");
        // The bound-account flag is stored under the current uid followed by "binded_alipay"; an
        // absent key reads as "", which counts as unbound.
        if (TextUtils.isEmpty(bindedAilpay)) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(
                    R.color.text_color_white));

            String tips = getString(R.string.redpackets_picked_tips_unbinded);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            // In English a leading space is added, which moves every index in tips one to the
            // right before the comma search.
            if (DisplayUtils.isEnglishLanguage()) {
                tips = DDStringBuilderProxy.getDDStringBuilder().append(" ").append(tips).toString();
            }

            spannableStringBuilder.append(tips);

            // The colored span starts at the first ASCII comma, then at the first full-width
            // comma, and at index 4 if neither exists. For " abc,def" the span covers ",def" from
            // index 4 to 8.
            int startIndex = tips.indexOf(',');
            if (startIndex == -1) {
                startIndex = tips.indexOf('，');
            }

            if (startIndex == -1) {
                startIndex = 4;
            }

            spannableStringBuilder.setSpan(colorSpan, startIndex, tips.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            balance.setText(spannableStringBuilder);
        } else {
            balance.setText(R.string.redpackets_picked_tips_binded);
        }

        // Congratulations text is formatted from the cluster's message and type, with no festival
        // type here.
        desc.setText(RedPacketInterface.getInstance().formatCongratulations(cluster.congratulations, cluster.type));
        // Shows the per-person share with two decimals: an amount of "10" over size 3 gives
        // "3.33". The unit text below depends on whether there is one packet or several.
        amount.setText(String.format("%.2f", total / cluster.size));
        if (cluster.size == 1) {
            unit.setText(R.string.redpackets_yuan);
        } else {
            unit.setText(R.string.redpackets_yuan_per_one);
        }
    }


    /**
     * With refresh true, the sender label, congratulations, balance tips and bomb link are
     * skipped; the money row, the balance visibility and the pick-detail line are recomputed on
     * every call from the current detail and cluster.
     */
    private void bindRandomHeader(View header, boolean refresh) {
        final AvatarImageView imgIcon = ((AvatarImageView) header.findViewById(R.id.sender_icon));
        final TextView tvSenderName = ((TextView) header.findViewById(R.id.sender_name));
        final TextView tvDesc = ((TextView) header.findViewById(R.id.redpackets_comment));
        View mViewMoney = header.findViewById(R.id.ll_money);
        final TextView tvMoney = ((TextView) header.findViewById(R.id.redpackets_money));
        final TextView tvBalance = ((TextView) header.findViewById(R.id.redpackets_balance));
        final TextView tvBalanceTips = ((TextView) header.findViewById(R.id.tv_redpacket_balance_tips));
        final TextView tvPickDetail = ((TextView) header.findViewById(R.id.redpackets_picked_detail));
        final View viewBalance = header.findViewById(R.id.ll_banlance);
        final boolean isBombRedPacket;
        String content;

        // packageName is derived only when the arguments gave none, and the result is stored in
        // the field, so later calls reuse it. A festival extension gives its own name or the entry
        // text; a positive pickPlanTime gives the good-time text.
        if (TextUtils.isEmpty(packageName)) {

            if (cluster.ext != null && cluster.ext.festivalRedPacket != null) {
                if(!TextUtils.isEmpty(cluster.ext.festivalRedPacket.packageName))  {
                    packageName = cluster.ext.festivalRedPacket.packageName;
                }
                else {
                    packageName = getString(R.string.dt_redenvelop_entry);
                }
            }
            else if (cluster.pickPlanTime > 0) {
                packageName = getString(R.string.dt_redenvelop_goodtime);
            }
        }

        // Without a package name the plain random tip is used; otherwise the name is placed in the
        // named-tip string.
        if (TextUtils.isEmpty(packageName)) {
            content = getString(R.string.redpackets_tips_random);
        } else {
            content = getString(R.string.dt_redpacket_tips_name,
                            packageName);
        }

        // The nested conditional yields the bomb type or null at the first missing link; comparing
        // from the literal side makes a null type just fail the test.
        if ("selfHappy".equals(cluster != null ? cluster.ext != null ? cluster.ext.redPacketBomb != null ? cluster.ext.redPacketBomb.type : null : null : null)) {
            isBombRedPacket = true;
            content = getString(R.string.dt_bomb_from_user_alone_tips);
        }
        else if (RedPacketBombHelper.isShareBomb(cluster)) {
            isBombRedPacket = true;
            content = getString(R.string.dt_bomb_from_user_share_tips);
        }
        else {
            isBombRedPacket = false;
        }
        // A final copy is needed so the profile callback below can read the chosen text.
        final String finalContent = content;

        if (!refresh) {
            tvSenderName.setText(content);

            ContactInterface.getInstance().getUserProfile(cluster.sender,
                    ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                            .newCallback(new DataCallback() {

                                @Override
                                public void onException(String code, String reason) {
                                }

                                @Override
                                public void onProgress(Object data, int progress) {
                                }

                                @Override
                                public void onDataReceived(Object data) {
                                    UserProfileObject obj = (UserProfileObject) data;
                                    if (obj != null) {
                                        // Once the profile arrives, the label becomes the nick, a
                                        // space and the chosen tip, replacing the bare tip set
                                        // just above.
                                        tvSenderName.setText(obj.nick + " " + finalContent);
                                        imgIcon.loadAvatar(obj.nick, obj.avatarMediaId, null);
                                    }
                                }
                            }, DataCallback.class, getActivity()));

            // Only bomb packets pass a festival type to formatCongratulations; every other packet
            // passes null.
            String festivalType = null;
            if (isBombRedPacket) {
                festivalType = "red_packet_bomb";
            }

            tvDesc.setText(RedPacketInterface.getInstance().formatCongratulations(cluster.congratulations, cluster.type, festivalType));

            if (isBombRedPacket) {
                tvBalanceTips.setVisibility(View.GONE);

                String link = getString(R.string.dt_bomb_benifits_list);

                // The link text is colored inside the full sentence only when indexOf finds it;
                // for a sentence that lacks the link, start is -1 and the balance keeps its old
                // text.
                try {
                    String completeString = getString(R.string.dt_bomb_get_money_tips_AT,link);
                    int start = completeString.indexOf(link);
                    int end = start + link.length();
                    if (start >= 0 && end <= completeString.length()) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources()
                                .getColor(R.color.redpackets_link_color));
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(completeString);
                        builder.setSpan(colorSpan, start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        tvBalance.setText(builder);
                        tvBalance.setTextColor(getResources().getColor(
                                R.color.text_color_gray));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The balance row of a bomb packet opens a web page through the main module,
                // passing its address under the "url" key.
                tvBalance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "https://h5.app.example/market/bombredpack2018/index.html");
                        MainModuleInterface.getInstance().nav2WebViewPage(getActivity(), bundle);
                    }
                });
            }
            else {
                tvBalanceTips.setVisibility(View.VISIBLE);

                // set balance
                String bindedAilpay = PreferenceHelper.getString(AppContextHolder.getInstance().getContext(),
                        UserInfoManager.getInstance().getCurrentUid() + "binded_alipay", "");
                // Unbound accounts get a gray span fixed at index 4 to the end of the tip, without
                // the comma search the oriented and normal headers do.
                if (TextUtils.isEmpty(bindedAilpay)) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(
                            R.color.text_color_gray));
                    String tips = getString(R.string.redpackets_picked_tips_unbinded);

                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(tips);
                    spannableStringBuilder.setSpan(colorSpan, 4, tips.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tvBalance.setText(spannableStringBuilder);
                } else {
                    tvBalance.setText(R.string.redpackets_picked_tips_binded);
                }
            }
        }

        // The picked amount is shown with two decimals, "3.5" becoming "3.50". The account click
        // is added only for non-bomb packets, so the bomb link listener set above is kept.
        if (detail.pickedFlow != null) {
            double total = Double.valueOf(detail.pickedFlow.amount);
            tvMoney.setText(String.format("%.2f", total));
            if (!isBombRedPacket) {
                tvBalance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RedPacketInterface.getInstance().openMyAccount(getActivity());
                    }
                });
            }
            viewBalance.setVisibility(View.VISIBLE);
        } else {
            viewBalance.setVisibility(View.GONE);
            mViewMoney.setVisibility(View.GONE);
        }

        // For status 4 the pick-detail line reports how long picking took, in the largest whole
        // unit.
        if (cluster.status == 4) {
            // A zero or negative duration becomes 1 second. For example, 125 gives 2 minutes, 3700
            // gives 1 hour, and 90000 gives 1 day, by integer division.
            int pickDoneTime = detail.pickDoneTimeInSecond > 0 ? detail.pickDoneTimeInSecond : 1;
            String time = "";
            if (pickDoneTime < 60) {
                time = getString(R.string.and_red_packet_time_second_AT, String.valueOf(pickDoneTime));
            } else if (pickDoneTime < 60 * 60) {
                int min = pickDoneTime / 60;
                time = getString(R.string.and_red_packet_time_minute_AT, String.valueOf(min));
            } else if (pickDoneTime < 24 * 60 * 60) {
                int hour = pickDoneTime / (60 * 60);
                time = getString(R.string.and_red_packet_time_hour_AT, String.valueOf(hour));
            } else {
                int day = pickDoneTime / (24 * 60 * 60);
                time = getString(R.string.and_red_packet_time_day_AT, String.valueOf(day));
            }
            // The sender's own view also shows the total amount; other users see only the size and
            // the time.
            if (cluster.sender == UserInfoManager.getInstance().getCurrentUid()) {
                tvPickDetail.setText(getString(R.string.redpacktes_random_self_picked_done_detail,
                        String.valueOf(cluster.size), cluster.amount, time));
            } else {
                tvPickDetail.setText(getString(R.string.redpacktes_random_picked_done_detail,
                        String.valueOf(cluster.size), time));
            }
        } else {
            // For any status other than 4, the line shows count and size; the sender's version
            // adds the amount.
            if (cluster.sender == UserInfoManager.getInstance().getCurrentUid()) {
                tvPickDetail.setText(getString(R.string.redpacktes_random_self_picked_detail,
                        String.valueOf(cluster.count), String.valueOf(cluster.size), cluster.amount));
            } else {
                tvPickDetail.setText(getString(R.string.redpacktes_random_picked_detail,
                        String.valueOf(cluster.size), String.valueOf(cluster.count)));
            }

            // Status 3 appends the expired suffix to whichever line was just set.
            if (cluster.status == 3) {
                tvPickDetail.setText(tvPickDetail.getText().toString()
                        + getString(R.string.redpacktes_expired_suffix));
            }
        }
    }

    /**
     * With refresh true, only the pick-detail line and the balance click are set again; the
     * account tip, sender label, congratulations and money rows are bound only on the first call.
     */
    private void bindNormalHeader(View header, boolean refresh) {
        final AvatarImageView imgIcon = ((AvatarImageView) header.findViewById(R.id.sender_icon));
        final TextView tvSenderName = ((TextView) header.findViewById(R.id.sender_name));
        final TextView tvDesc = ((TextView) header.findViewById(R.id.redpackets_desc));
        final TextView tvMoney = ((TextView) header.findViewById(R.id.redpackets_money));
        final View mViewMoney = header.findViewById(R.id.ll_money);
        final View mViewBalance = header.findViewById(R.id.ll_banlance);
        final TextView tvPickDetail = ((TextView) header.findViewById(R.id.redpackets_picked_detail));
        final TextView tvBalance = (TextView) header.findViewById(R.id.redpackets_balance);

        if (!refresh) {
            // Same bound-account check as the other headers, keyed by current uid plus
            // "binded_alipay".
            String bindedAilpay = PreferenceHelper.getString(
                    AppContextHolder.getInstance().getContext(),
                    UserInfoManager.getInstance().getCurrentUid() + "binded_alipay", "");
            if (TextUtils.isEmpty(bindedAilpay)) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        getResources().getColor(R.color.text_color_gray));
                String tips = getString(R.string.redpackets_picked_tips_unbinded);

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(tips);
                int startIndex = tips.indexOf(',');
                if (startIndex == -1) {
                    startIndex = tips.indexOf('，');
                }

                // When the tip has no comma of either width, the span start falls back by
                // language: 6 for English, 4 for Chinese and all others.
                if (startIndex == -1) {
                    if (DisplayUtils.isChineseLanguage()) {
                        startIndex = 4;
                    } else if (DisplayUtils.isEnglishLanguage()) {
                        startIndex = 6;
                    } else {
                        startIndex = 4;
                    }
                }

                spannableStringBuilder.setSpan(colorSpan, startIndex, tips.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvBalance.setText(spannableStringBuilder);
            } else {
                tvBalance.setText(R.string.redpackets_picked_tips_binded);
            }

            String tips = getString(R.string.redpackets_tips_normal);
            // The plain tip is shown until the sender profile arrives and replaces it with the
            // nick in front.
            tvSenderName.setText(tips);

            ContactInterface.getInstance().getUserProfile(cluster.sender,
                            ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                                    .newCallback(new DataCallback() {

                                        @Override
                                        public void onException(String code, String reason) {
                                        }

                                        @Override
                                        public void onProgress(Object data, int progress) {
                                        }

                                        @Override
                                        public void onDataReceived(Object data) {
                                            UserProfileObject obj = (UserProfileObject) data;
                                            tvSenderName.setText(obj.nick + " "
                                                    + getString(R.string.redpackets_tips_normal));
                                            imgIcon.loadAvatar(obj.nick, obj.avatarMediaId, null);
                                        }
                                    }, DataCallback.class, getActivity()));

            tvDesc.setText(RedPacketInterface.getInstance().formatCongratulations(cluster.congratulations, cluster.type));

            // A picked flow shows both the balance and money rows with the amount to two decimals;
            // with none, both rows are hidden.
            if (detail.pickedFlow != null) {
                mViewBalance.setVisibility(View.VISIBLE);
                mViewMoney.setVisibility(View.VISIBLE);
                double total = Double.valueOf(detail.pickedFlow.amount);
                tvMoney.setText(String.format("%.2f", total));
            } else {
                mViewBalance.setVisibility(View.GONE);
                mViewMoney.setVisibility(View.GONE);
            }
        }

        // Status 4 picks the done string and any other status the in-progress string; both use
        // size and amount, and status 3 adds the expired suffix.
        if (cluster.status == 4) {
            tvPickDetail.setText(getString(R.string.redpacktes_normal_picked_done_detail, String.valueOf(cluster.size), cluster.amount));
        } else {
            tvPickDetail.setText(getString(R.string.redpacktes_normal_picked_detail, String.valueOf(cluster.size), cluster.amount));
            if (cluster.status == 3) {
                tvPickDetail.setText(tvPickDetail.getText().toString() + getString(R.string.redpacktes_expired_suffix));
            }
        }

        // Set on every call, so the balance row opens the account page after each refresh too.
        tvBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketInterface.getInstance().openMyAccount(getActivity());
            }
        });
    }

    /**
     * Uses the alias when it is non-empty, and the nick when the alias is null or "". obj must not
     * be null.
     */
    public static String getDisplayName(UserProfileObject obj) {
        if (!TextUtils.isEmpty(obj.alias)) {
            return obj.alias;
        } else {
            return obj.nick;
        }
    }
    /**
     * isRefreshNeeded drops the paging cursor, isFirst allows preloaded flows, and isLoadMore
     * appends a page instead of replacing the detail and shows the footer spinner instead of the
     * swipe indicator.
     */
    public void loadRedPackets(boolean isRefreshNeeded, final boolean isFirst, final boolean isLoadMore) {
        // Returns without a request while one is running or when the fragment has no activity or
        // is not added.
        if (loading || getActivity() == null || !isAdded())
            return;

        loading = true;
        if (isLoadMore) {
            if (loadingView != null)
                loadingView.setVisibility(View.VISIBLE);
            if (descView != null)
                descView.setVisibility(View.GONE);
        } else {
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(true);
        }

        // The cursor is the last shown flow's modifyTime and flowId; with no flows, or on a
        // refresh, both stay 0 and the first page is requested.
        long lastModifyTime = 0;
        int lastFlowId = 0;

        int size = (flows != null) ? flows.size() : 0;
        if (!isRefreshNeeded && flows != null && size > 0) {
            RedPacketsFlowObject lastFlow = flows.get(size - 1);
            if (lastFlow != null) {
                lastModifyTime = lastFlow.modifyTime;
                lastFlowId = lastFlow.flowId;
            }
        }

        // When onActivityCreated's first load finds flows already in the picking-status detail,
        // the views are built from them with no network call, and the loading flag and indicator
        // are cleared here.
        if (isFirst && detail != null && detail.redPacketsFlows != null
                && detail.redPacketsFlows.size() > 0) {
            setupHeader();
            setupFooter();
            showFlows(detail.redPacketsFlows);

            // The profile-change listener is registered on this path and again after every
            // non-paging response.
            ContactInterface.getInstance().addUserProfileChangeListener(dataCallback);
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        RedEnvelopQueryTask queryTask = new RedEnvelopQueryTask(RequestManager.getInstance(),
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                        .newCallback(new DataCallback() {

                            @Override
                            public void onDataReceived(Object arg) {
                                // A response replaces the whole detail for first load and refresh,
                                // but only adds flows for a page load.
                                RedPacketsClusterDetailObject result = (RedPacketsClusterDetailObject) arg;
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                loading = false;
                                // Resetting to -1 lets the same end position start a load again
                                // once this response is handled.
                                lastLoadIndex = -1;
                                if (!isLoadMore) {
                                    hasMore = true;
                                    detail = result;
                                    // cluster and type are taken from the server result, so
                                    // setupHeader below can rebind with the latest status and
                                    // counts.
                                    cluster = detail.redEnvelopCluster;
                                    type = cluster.type;
                                    setupHeader();
                                    setupFooter();
                                    showFlows(detail.redPacketsFlows);
                                    ContactInterface.getInstance().addUserProfileChangeListener(dataCallback);
                                } else {
                                    if (result != null && result.redPacketsFlows != null) {
                                        for (RedPacketsFlowObject flow : result.redPacketsFlows) {
                                            // New flows are appended unless contains finds an
                                            // equal one, so a repeated page does not duplicate
                                            // rows; equality is whatever
                                            // RedPacketsFlowObject.equals defines.
                                            if (!detail.redPacketsFlows.contains(flow)) {
                                                detail.redPacketsFlows.add(flow);
                                            }
                                        }
                                        // More pages are expected only after a full page of 20
                                        // while the flow count is below the cluster count. For
                                        // example, 20 new flows with flows.size() 18 and count 30
                                        // keep hasMore true; 12 new flows end paging.
                                        if (result.redPacketsFlows.size() >= 20
                                                && (detail == null
                                                        || detail.redEnvelopCluster == null || flows
                                                        .size() < detail.redEnvelopCluster.count)) {
                                            hasMore = true;
                                        } else {
                                            hasMore = false;
                                        }
                                        showFlows(detail.redPacketsFlows);
                                    } else {
                                        // A null result or null flow list also ends paging.
                                        hasMore = false;
                                    }
                                    // setupFooter hides the spinner and restores the footer text
                                    // after each page.
                                    setupFooter();
                                }
                            }

                            @Override
                            public void onProgress(Object target, int progress) {
                            }

                            @Override
                            public void onException(String errorCode, String reason) {
                                // On failure the guard and the end marker are reset, so a later
                                // scroll or pull can retry; the error toast shows the server's
                                // code and reason.
                                loading = false;
                                lastLoadIndex = -1;
                                if (isLoadMore && loadingView != null) {
                                    loadingView.setVisibility(View.GONE);
                                }
                                DisplayUtils.showErrorToast(errorCode, reason);
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }, DataCallback.class, getActivity()));
        
        // Pages are 20 flows, the same size the hasMore check compares against. No request is sent
        // when the service lookup returns null.
        RedEnvelopQueryIService queryService = ServiceLocator2.getService(RedEnvelopQueryIService.class);
        if (queryService != null) {
        	queryService.queryRedEnvelopClusterByPage(senderId, clusterId, lastModifyTime, 20, lastFlowId, queryTask);
        }
    }



    /**
     * Inflates and adds the footer once, then on every call hides the loading row and shows the
     * account text, except when a detail exists with no picked flow.
     */
    private void setupFooter() {
        if (footerView == null) {
            footerView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.redpackets_footer_view, null);
            loadingView = footerView.findViewById(R.id.rl_loading);
            descView = (TextView) footerView.findViewById(R.id.tv_desc);
            // The footer text records a click for tracking and then opens the account page.
            descView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CallbackFactory.getTracker().ctrlClicked("redenvelope_my_account_click");
                    RedPacketInterface.getInstance().openMyAccount(getActivity());

                }
            });
            listView.addFooterView(footerView);
        }
        loadingView.setVisibility(View.GONE);
        descView.setVisibility(View.VISIBLE);

        if (detail != null && detail.pickedFlow == null) {
            descView.setVisibility(View.GONE);
        }
    }

	/**
	 * Copies the given flows and, for type 2 clusters, appends placeholder rows for receivers who
	 * have no flow yet.
	 */
	private void showFlows(List<RedPacketsFlowObject> result) {
	    List<RedPacketsFlowObject> finalFlows = new ArrayList<RedPacketsFlowObject>();
        finalFlows.addAll(result);
        if (cluster.type == 2) {
            // Placeholders are added only when receivers exist and the list already holds at least
            // cluster.count flows; for count 5 with 3 flows, no placeholders are made.
            if (cluster.receivers != null && finalFlows.size() >= cluster.count) {
                for (Long receiver : cluster.receivers) {
                    // Each placeholder gets the cluster's sender and id, the receiver, and status
                    // 0; it is skipped when contains finds an equal flow in the result.
                    RedPacketsFlowObject flowObject = new RedPacketsFlowObject();
                    flowObject.sender = cluster.sender;
                    flowObject.clusterId = cluster.clusterId;
                    flowObject.status = 0;
                    flowObject.receiver = receiver;
                    if (!result.contains(flowObject)) {
                        // add un-received
                        finalFlows.add(flowObject);
                    }
                }
            }
        }

        if (flows == null) {
            flows = new ArrayList<RedPacketsFlowObject>();
        }
        // Clearing and refilling the list the adapter holds keeps the adapter's reference valid.
        flows.clear();
        flows.addAll(finalFlows);

        // The adapter is created once, using cluster.type at that moment; later calls only notify
        // it of changed data.
        if (adapter == null) {
            adapter = new RedPacketsFlowAdapter(getActivity(), conversation, flows, cluster.type);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
	
	@Override
    public void onDestroy() {
	    // Removes the profile listener registered in loadRedPackets and nulls the field before the
	    // base class tears down.
	    if (dataCallback != null) {
            ContactInterface.getInstance().removeUserProfileChangeListener(dataCallback);
            dataCallback = null;
        }
	    super.onDestroy();
	}
}
