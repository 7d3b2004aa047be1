/*
 * Shows the red-packet wallet screen: a header whose layout depends on whether an Alipay account
 * is bound, and a two-tab pager of received and sent red packets. The bound account is cached in
 * preferences under the current uid plus "binded_alipay". refreshBindView draws the header from
 * that cached value at once. queryBindStatus then replaces the value with the server answer and
 * has the options menu rebuilt. Withdraw and unbind both pass a pay-password check whose result
 * goes to WithdrawCallback. For withdraw this leads to an Alipay auth on a worker thread, whose
 * result string comes back through handler, triggers bindAlipay and then another queryBindStatus.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.dingtalk.redpackets.RedPacketsBaseActivity;
import com.alibaba.android.dingtalk.redpackets.fragments.MyRedPacketsFragment;
import com.alibaba.android.dingtalk.redpackets.fragments.ReceivedRedPacketsFragment;
import com.alibaba.android.dingtalk.redpackets.fragments.SentRedPacketsFragment;
import com.alibaba.android.dingtalk.redpackets.idl.service.DingPayIService;
import com.alibaba.android.dingtalk.redpackets.manager.SendRedPacketFromDetailManager;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.JKViewPager;
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.pnf.dex2jar5;

import java.lang.reflect.Method;
import java.util.HashMap;

import unnamed.AlarmEvent;
import unnamed.AlarmReporter;
import unnamed.AppLogger2;
import unnamed.AuthResult;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.IntentUtils;
import unnamed.NoticeRequest;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.RedPacketPermissions;
import unnamed.RequestManager;
import unnamed.ServiceLocator2;
import unnamed.UserInfoManager;

public class MyBalanceActivity extends RedPacketsBaseActivity {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private MyBalancePagerAdapter pagerAdapter;

    /**
     * Plain int constants reused as menu item ids (3 more, 4 unbind, 5 send), menu order values,
     * the action type given to WithdrawCallback (0 withdraw, 1 unbind), the offscreen page limit
     * and the default page index.
     */
    private final int VALUE_0 = 0;
    private final int VALUE_1 = 1;
    private final int VALUE_2 = 2;
    private final int VALUE_3 = 3;
    private final int VALUE_4 = 4;
    private final int VALUE_5 = 5;
    private final int VALUE_6 = 6;

    private TextView unavailableMoney;
    private TextView availableMoney;
    private TextView availableMoneyTitle;
    private View unavailableMoneyLayout;
    private View availableMoneyLayout;
    private Button applyButton;

    private View bindIntroLayout, bindAlipayLayout;
    private AvatarImageView myAvatar;
    private TextView myNick, alipayAccount;

    /**
     * Tab titles in pager order; the array length (2) is the adapter's page count, so position 0
     * is the received tab and position 1 is the sent tab, matching getItem.
     */
    private final int[] tabTitleIds = new int[]{
            R.string.redpackets_received, R.string.redpackets_sent};

    /**
     * Created lazily by the pager adapter and null until the pager asks for position 0, which is
     * why the bind-success dialog checks it before refreshing.
     */
    ReceivedRedPacketsFragment receivedFragment;
    private SentRedPacketsFragment sentFragment;
    TextView noticeText;
    RelativeLayout noticeLayout;

    private View headerLayout;
    /**
     * Last known bound Alipay account; empty or null means unbound. Read by refreshBindView and
     * onCreateOptionsMenu, written by queryBindStatus and by WithdrawCallback after an unbind.
     */
    String bindedAlipayAccount;
    /**
     * Created by WithdrawCallback before the Alipay auth starts and released in onDestroy.
     */
    WebView webView;

    // Receives the Alipay auth result posted by the auth thread.
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            // Only what == 1 is handled; WithdrawCallback posts it with the raw string returned by
            // AuthTask.auth as msg.obj.
            switch (msg.what) {
                case 1: {
                    final AuthResult authResult = new AuthResult((String) msg.obj);
                    String resultStatus = authResult.resultStatus;
                    AppLogger2.log("redpackets", "auth", "alipy auth resultStatus : " + resultStatus);
                    // Binding goes ahead only when resultStatus is "9000" and resultCode is "200".
                    // The parsed open id and auth code are then sent to the server, and the break
                    // skips the status check below.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                        DataCallback bindListener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                            @Override
                            public void onDataReceived(Object o) {
                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                AppLogger2.log("redpackets", "auth", "account bind success ");
                                // Re-query the account so the header and the menu switch to the
                                // bound layout.
                                queryBindStatus();
                                final CustomDialog dialog = new CustomDialog(MyBalanceActivity.this);
                                dialog.positiveText = MyBalanceActivity.this.getString(R.string.sure);
                                dialog.message = MyBalanceActivity.this.getString(R.string.redpackets_bind_success_tips);
                                dialog.cancelable = false;
                                // The title with the balance is set only for a non-empty, non-zero
                                // balance string; "0", "0.0" and "0.00" all count as zero and
                                // leave the dialog without a title.
                                if (!TextUtils.isEmpty(getAvailableBalance())
                                        && !"0".equals(getAvailableBalance())
                                        && !"0.0".equals(getAvailableBalance())
                                        && !"0.00".equals(getAvailableBalance())) {
                                    dialog.title = MyBalanceActivity.this.getString(R.string.redpackets_bind_success_title,
                                            getAvailableBalance());
                                }
                                dialog.positiveListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                        // The received tab may not exist yet if the pager never
                                        // created it, so it is refreshed only when present.
                                        if (receivedFragment != null) {
                                            receivedFragment.refresh(false);
                                        }
                                        dialog.dismiss();
                                    }
                                };
                                dialog.show();
                            }

                            @Override
                            public void onProgress(Object o, int i) {
                            }

                            @Override
                            public void onException(String code, String reason) {
                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                DisplayUtils.showError(code, reason);
                                AppLogger2.log("redpackets", "auth", "account bind failed code :" + code);
                                // The alarm is reported only while connected, so failures during
                                // network loss are not reported; it carries the open id plus the
                                // server code and reason.
                                if (WKManager.isConnected()) {
                                    HashMap extras = new HashMap();
                                    if (authResult != null) {
                                        extras.put("alipayOpenId", authResult.alipayOpenId);
                                    }
                                    extras.put("desc", "支付宝绑定帐户失败（网络正常） " + code + " " + reason);
                                    AlarmEvent alarm = new AlarmEvent();
                                    alarm.module = "redpackets";
                                    alarm.extras = extras;
                                    alarm.code = 1103;
                                    alarm.title = "支付宝绑定失败";
                                    AlarmReporter.getInstance().report(alarm);
                                }
                            }
                        }, DataCallback.class, MyBalanceActivity.this);
                        RequestManager.getInstance().bindAlipay(authResult.alipayOpenId, authResult.authCode, bindListener);
                        break;
                    }
                    // A "4000" status shows the bind-failed toast; any other unsuccessful status
                    // ends without feedback.
                    if (TextUtils.equals(resultStatus, "4000")) {
                        DisplayUtils.showToast(MyBalanceActivity.this.getString(R.string.redpackets_alipay_bind_failed));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);
        if (mActionBar != null) {
            mActionBar.setTitle(R.string.redpackets_my_wallet);
        }
        headerLayout = findViewById(R.id.layout_header);

        applyButton = (Button) findViewById(R.id.tv_apply);
        availableMoneyTitle = (TextView) findViewById(R.id.tv_available_money_title);

        availableMoney = (TextView) findViewById(R.id.tv_available_money);

        unavailableMoney = (TextView) findViewById(R.id.tv_unavailable_money);
        noticeText = (TextView) findViewById(R.id.redpackets_notice);

        unavailableMoneyLayout = findViewById(R.id.ll_unavailable_money);

        availableMoneyLayout = findViewById(R.id.ll_available_money);
        // This class only ever hides the available-balance row.
        availableMoneyLayout.setVisibility(View.GONE);
        noticeLayout = (RelativeLayout) findViewById(R.id.redpacket_notice_layout);
        // A TextView scrolls a marquee only while selected, so this keeps a long notice moving if
        // the layout gives it marquee ellipsizing.
        noticeText.setSelected(true);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                CallbackFactory.getStatistics().ctrlClicked("redenvelope_withdraw_click");
                if (DisplayUtils.isActivityAlive(MyBalanceActivity.this)) {
                    // Withdraw first goes through the pay-password check; type 0 makes
                    // WithdrawCallback start the sign-and-auth bind flow once the check passes.
                    final Callback callback = CallbackFactory.wrapUiCallback(new WithdrawCallback(MyBalanceActivity.this, VALUE_0), Callback.class, MyBalanceActivity.this);
                    RedPacketInterface.getInstance().checkPayPassword(MyBalanceActivity.this, callback);
                }
            }
        });

        bindIntroLayout = findViewById(R.id.bind_intro_layout);
        bindAlipayLayout = findViewById(R.id.bind_alipay_layout);
        myAvatar = (AvatarImageView) findViewById(R.id.ai_my_avatar);
        myNick = (TextView) findViewById(R.id.tv_my_nick);
        alipayAccount = (TextView) findViewById(R.id.tv_alipay_account);

        // Seeded from the per-user cache so the header can show the last known account before the
        // server answers; queryBindStatus later overwrites both the field and the cache.
        bindedAlipayAccount = PreferenceHelper.getString(this, UserInfoManager.getInstance().getCurrentUid() + "binded_alipay", "");
        queryBindStatus();

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);

        viewPager = (JKViewPager) findViewById(R.id.view_pager);

        float dp1 = 1.0f;
        viewPager.setPageMargin(DisplayUtils.dp2px(getApplicationContext(), dp1));
        viewPager.setPageMarginDrawable(getResources().getDrawable(R.drawable.default_divider));
        // A limit of 2 with only two pages keeps both tab fragments alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(VALUE_2);
        if (pagerAdapter == null) {
            pagerAdapter = new MyBalancePagerAdapter(getSupportFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);

        tabStrip.setViewPager(viewPager);
        tabStrip.setTextColorSeletor(R.drawable.redpackets_tab_text_bg);


        // Page index from the intent, default 0. Values above 1 fall back to 0 because only two
        // tabs exist: 3 becomes 0, and 1 opens the sent tab. Negative values are not clamped.
        int pageIndex = IntentUtils.getIntExtra(getIntent(), "intent_key_redpacket_PAGE_INDEX", VALUE_0);
        if (pageIndex > VALUE_1) {
            pageIndex = VALUE_0;
        }
        tabStrip.setCurrentItem(pageIndex);

        unavailableMoneyLayout.setVisibility(View.GONE);


        // The notice is fetched only when notice permission is on; otherwise the notice layout
        // keeps the visibility set in the layout file.
        if (RedPacketPermissions.isNoticeEnabled(this)) {

            DataCallback listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                @Override
                public void onDataReceived(Object o) {
                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                    String content = (String) o;
                    // Non-empty content shows the notice bar with that text; an empty or null
                    // answer hides the bar.
                    if (!TextUtils.isEmpty(content)) {
                        noticeLayout.setVisibility(View.VISIBLE);
                        noticeText.setText(content);
                    } else {
                        noticeLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onProgress(Object o, int i) {
                }

                // Errors are ignored, leaving the notice bar as it was.
                @Override
                public void onException(String s, String s1) {

                }
            }, DataCallback.class, this);
            RequestManager requestManager = RequestManager.getInstance();
            long uid = UserInfoManager.getInstance().getCurrentUid();
            NoticeRequest noticeRequest = new NoticeRequest(requestManager, listener);
            DingPayIService service = ServiceLocator2.getService(DingPayIService.class);
            // The request is skipped without feedback if no pay service is registered.
            if (service != null) {
                service.noticeContent(uid, noticeRequest);
            }
        }
    }

    /**
     * Redraws the header from the cached account first, then asks the server for the bound
     * account; the answer updates the field, the per-user preference and the header. Called from
     * onCreate, after a successful bind, after an unbind and before sending.
     */
    final void queryBindStatus() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        DataCallback bindListener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
            @Override
            public void onDataReceived(Object o) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                String alipayAccount = (String) o;
                // An empty answer means unbound: the apply button gets its empty-state text, the
                // intro replaces the account view, and both the field and the cache become "".
                if (TextUtils.isEmpty(alipayAccount)) {
                    applyButton.setText(R.string.redpackets_apply_empty);
                    bindIntroLayout.setVisibility(View.VISIBLE);
                    bindAlipayLayout.setVisibility(View.GONE);
                    MyBalanceActivity.this.bindedAlipayAccount = "";
                    PreferenceHelper.putString(MyBalanceActivity.this, UserInfoManager.getInstance().getCurrentUid() + "binded_alipay", "");
                } else {
                    MyBalanceActivity.this.bindedAlipayAccount = alipayAccount;
                    PreferenceHelper.putString(MyBalanceActivity.this, UserInfoManager.getInstance().getCurrentUid() + "binded_alipay", alipayAccount);
                }
                // Redraw from the new value; refreshBindView also invalidates the options menu so
                // its items match the bound state.
                refreshBindView();
            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onException(String s, String s1) {
                DisplayUtils.showError(s, s1);
            }
        }, DataCallback.class, this);

        // Immediate redraw from the current value, before the network answer arrives.
        refreshBindView();
        RequestManager.getInstance().queryBindAlipay(bindListener);
    }

    /**
     * Keeps the header visible in both states. When bound, it shows the account plus the nick and
     * avatar of the current profile, and skips the last two if the profile is null. When unbound,
     * it only sets the tip and shows the apply button; hiding bindAlipayLayout is left to
     * queryBindStatus on an empty answer.
     */
    private void refreshBindView() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (!TextUtils.isEmpty(bindedAlipayAccount)) {
            headerLayout.setVisibility(View.VISIBLE);
            bindAlipayLayout.setVisibility(View.VISIBLE);
            bindIntroLayout.setVisibility(View.GONE);
            alipayAccount.setText(bindedAlipayAccount);
            UserProfileExtensionObject myselfProfile = ContactInterface.getInstance().getCurrentUserProfile();
            if (myselfProfile != null) {
                myAvatar.showAvatar(myselfProfile.nick, myselfProfile.avatarMediaId, null);
                myNick.setText(myselfProfile.nick);
            }
        } else {//未绑定支付宝账户
            headerLayout.setVisibility(View.VISIBLE);
            TextView tvBindTips = (TextView) findViewById(R.id.tv_bind_tip);
            applyButton.setVisibility(View.VISIBLE);
            tvBindTips.setText(R.string.redpackets_bind_tip);
        }
        // Makes onCreateOptionsMenu run again, since its items depend on bindedAlipayAccount.
        supportInvalidateOptionsMenu();
    }

    // Always null here, so the bind success dialog is shown without a title.
    private String getAvailableBalance() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Cleared first because the menu is rebuilt from scratch on each invalidate.
        menu.clear();
        try {
            // Reflection on the internal MenuBuilder makes overflow items show their icons. If the
            // class or method is not reachable, or the menu is another type, the stack trace is
            // printed and the menu is built without icons.
            final Class<?> builder = Class.forName("com.android.internal.view.menu.MenuBuilder");
            final Method setOptionalIconsVisible = builder.getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
            setOptionalIconsVisible.setAccessible(true);
            setOptionalIconsVisible.invoke(menu, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unbound: one top-level send item (id 5) if sending is allowed. Bound: a "more" submenu
        // (id 3) holding send (id 5, if allowed) and unbind (id 4).
        if (TextUtils.isEmpty(bindedAlipayAccount)) {
            if (RedPacketPermissions.isSendEnabled(this)) {
                menu.add(0, VALUE_5, 1, R.string.dt_red_mine_send_title)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        } else {
            final SubMenu subMenu = menu.addSubMenu(0, VALUE_3, 1, R.string.redpackets_more);
            subMenu.setIcon(R.drawable.icon_more_white);
            subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            if (RedPacketPermissions.isSendEnabled(this)) {
                subMenu.add(0, VALUE_5, VALUE_2, R.string.dt_red_mine_send_title);
            }
            subMenu.add(0, VALUE_4, VALUE_3, R.string.redpackets_unbind);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Unbind asks for confirmation and then runs the pay-password check with type 1, so
        // WithdrawCallback calls unbindAlipay once the check passes.
        if (item.getItemId() == VALUE_4) {//解绑
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setMessage(getString(R.string.redpackets_confirm_unbind))
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            // Clearing this flag makes onAttachedToWindow show the bind-tips
                            // dialog again the next time the window attaches.
                            PreferenceHelper.putBoolean("hasShowAlipaySuccess", false);
                            if (DisplayUtils.isActivityAlive(MyBalanceActivity.this)) {
                                final Callback callback = CallbackFactory.wrapUiCallback(new WithdrawCallback(MyBalanceActivity.this, VALUE_1), Callback.class, MyBalanceActivity.this);
                                RedPacketInterface.getInstance().checkPayPassword(MyBalanceActivity.this, callback);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).show();
        } else if (item.getItemId() == VALUE_2) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://reservation.example/assistant?from=wallet_redpackets");
            MainModuleInterface.getInstance().nav2WebViewPage(this, bundle);
        } else if (item.getItemId() == VALUE_5) {

            // The statistics event depends on which menu shape the tap came from: the top-level
            // item when unbound, the submenu item when bound.
            if (TextUtils.isEmpty(bindedAlipayAccount)) {
                ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked("chat_redenvelope_homepage_send_btn_click");
            } else {
                ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked("chat_redenvelope_homepage_more_send_btn_click");
            }

            // The contact chooser opens only after the send permission check reports back; the
            // bind status is re-queried first, and the reported type is not used.
            RedPacketPermissions.checkSend(MyBalanceActivity.this, new RedPacketPermissions.Listener() {
                @Override
                public final void onResult(int type) {
                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                    queryBindStatus();
                    // The chooser is set up to pick people or an existing conversation as the send
                    // target, with groups and existing groups shown; the manager's logic objects
                    // travel in the bundle as serializables.
                    SendRedPacketFromDetailManager manager = new SendRedPacketFromDetailManager(MyBalanceActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putInt("choose_mode", 0);
                    bundle.putString("title", manager.activity.getString(R.string.redpackets_send));
                    bundle.putInt("count_limit_tips", R.string.create_conversation_choose_limit);
                    bundle.putSerializable("choose_people_from_contact_logic",
                            new SendRedPacketFromDetailManager.CreateConversationLogic());
                    bundle.putSerializable("choose_conversation_from_contact_logic",
                            new SendRedPacketFromDetailManager.SelectConversationLogic());
                    bundle.putBoolean("show_header_existed_group", true);
                    bundle.putBoolean("hide_org_external", false);
                    bundle.putBoolean("show_group", true);
                    ContactInterface.getInstance().startContactChooser(manager.activity, bundle);
                }
            });
        } else if (item.getItemId() == VALUE_6) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://reservation.example/assistant?from=wallet_redpackets");
            MainModuleInterface.getInstance().nav2WebViewPage(this, bundle);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView that WithdrawCallback created for the auth flow and drops the
        // reference.
        if (this.webView != null) {
            this.webView.destroy();
        }
        this.webView = null;
    }

    @Override
    public void onAttachedToWindow() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onAttachedToWindow();
        // The bind-tips dialog appears while the flag is false; dismissing it in any way sets the
        // flag, so it stays hidden until an unbind clears the flag again.
        Boolean hasShowSuccess = PreferenceHelper.getBoolean("hasShowAlipaySuccess");
        if (!hasShowSuccess) {
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setMessage(R.string.redpackets_bind_success_tips);
            builder.setPositiveButton(R.string.redpackets_guide_i_know, null).setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                    PreferenceHelper.putBoolean("hasShowAlipaySuccess", true);
                }
            }).show();
        }
    }

    /**
     * Hands out the two fragments cached in the activity's fields rather than fresh ones, so the
     * activity can reach receivedFragment directly.
     */
    final class MyBalancePagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabProvider {

        public MyBalancePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            MyRedPacketsFragment mFragment;
            // Position 0 gives the received fragment; any other position gives the sent one. Each
            // is created once and then reused.
            if (position == 0) {
                if (receivedFragment == null) {
                    receivedFragment = new ReceivedRedPacketsFragment();
                }
                mFragment = receivedFragment;
            } else {
                if (sentFragment == null) {
                    sentFragment = new SentRedPacketsFragment();
                }
                mFragment = sentFragment;
            }
            return mFragment;
        }


        @Override
        public int getCount() {
            return tabTitleIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            // The position indexes tabTitleIds directly, so only 0 and 1 are valid.
            return getString(tabTitleIds[position]);
        }

    }


}
