/*
 * Hosts the OA tab by choosing one content fragment and placing it in R.id.fragment_container
 * through the child fragment manager; the choices are retail, customized, common, or a customized
 * fragment built from a shortcut. onCreateView picks what to show from either the last saved load
 * model or the config store's current org, then calls loadOrg, loadShortcut or loadLastContent.
 * Both load methods record currentOrgId, pass it to OAConfigManager, refresh the OA_TAB ad
 * placement and save a JSON OALoadModel under "oa_load_model_key" (type 1 for an org, 2 for a
 * shortcut). onCreateView also fetches conversations once to refresh micro-app unread counts, and
 * setUserVisibleHint passes tab visibility on to the child fragments it holds.
 */
package com.alibaba.android.oa.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.ads.base.AdsInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.OALoadModel;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.dingtalk.oabase.models.ShortcutObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.Iterator;
import java.util.List;

import unnamed.AdsPlacement;
import unnamed.FontHelper;
import androidx.fragment.app.FragmentManager;
import unnamed.JsonConverter;
import unnamed.LocalBroadcastHelper;
import unnamed.OALoadCallback;
import unnamed.OALoadManager;
import unnamed.OALoadModelHelper;
import unnamed.OAConfigManager;
import unnamed.OAConfigStore;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.RetailUtils;
import unnamed.StateListener;
import unnamed.StringUtils2;
import unnamed.AppLogger2;
import unnamed.MainHandler;

public class OAFragment extends DingtalkBaseFragment {
    /**
     * Holds -1 while no org is loaded; onDestroy puts it back to -1.
     */
    private long currentOrgId = -1L;
    private OAContentFragment commonFragment;
    /**
     * Every customized loadOrg and every loadShortcut replace this with a fresh instance;
     * setUserVisibleHint resumes or pauses whichever instance is current.
     */
    public OAContentFragment customizedFragment;
    private OAContentFragment retailFragment;
    /**
     * loadOrg sets this from model.isCustomed, the retail branch included, and loadShortcut forces
     * it to true; while it is true, the delayed visibility task in setUserVisibleHint skips
     * commonFragment.
     */
    private boolean isCustomized = false;
    private RelativeLayout loadingLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set from OAConfigManager.getInstance() when the fragment object is constructed and used for
     * the org lookups; setCurrentOrgId and the unread-count updates below call
     * OAConfigManager.getInstance() directly instead.
     */
    OAConfigStore orgStore = OAConfigManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_oa_fragment;
    }

    @Override
    public void onDestroy() {
        // Goes back to the -1 sentinel and hands the load manager a null callback, both before the
        // base class tears down.
        currentOrgId = -1L;
        OALoadManager.getInstance(getContext()).setCallback((OALoadCallback) null);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops the progress spinner while refreshLayout still refers to the live view.
        setRefreshingState(false);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger2.log("oa", "OAFragment", "onActivityCreated->syncOAConfigService");
        LightAppRuntimeReverseInterface.getInterfaceImpl().initSecurityGuard(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated here directly and also stored in the inherited rootView field.
        View view = inflater.inflate(R.layout.activity_oa_fragment, container, false);
        rootView = view;
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_webview_loading);
        TextView textView = (TextView) view.findViewById(R.id.tv_webview_loading);
        // If the helper returns null, the TextView keeps its default typeface.
        Typeface typeface = FontHelper.getTypeface("DEFAULT");
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.progress_indicator);
        // The swipe gesture is off, so the widget serves only as a progress indicator switched
        // through setRefreshingState.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorScheme(R.color.swipe_refresh_color1, R.color.swipe_refresh_color2,
                R.color.swipe_refresh_color1, R.color.swipe_refresh_color2);
        // There are two start-up paths: with the app switch on, the last saved load model is
        // restored; otherwise the config store is asked for its current org id.
        if (OAInterface.getInstance().isAppEnabled()) {
            OALoadModel oaLoadModel = OALoadModelHelper.getLastOALoadModel(getActivity());
            if (oaLoadModel != null) {
                // oaType 2 is the value loadShortcut saves; any other type, including the 1 that
                // loadOrg saves, reopens the org by orgId.
                if (oaLoadModel.oaType == 2) {
                    loadShortcut(oaLoadModel.shortcutObject);
                } else {
                    loadOrg(oaLoadModel.orgId);
                }
            } else {
                // With no saved model, the first org in the store is used instead.
                loadLastContent();
            }
            AppLogger2.log("oa", "OAFragment", new StringBuilder("oaLoadModel in enbaleSupportShortcut==>")
                    .append(oaLoadModel != null ? oaLoadModel.toString() : "").toString());
        } else {
            OAConfigStore store = orgStore;
            getActivity();
            currentOrgId = store.getCurrentOrgId();
            // -1 means the store has no current org, so loadLastContent picks the first one.
            if (-1 == currentOrgId) {
                loadLastContent();
            } else {
                loadOrg(currentOrgId);
            }
        }
        // Runs asynchronously; errors and progress reports are ignored, so unread counts change
        // only when the conversation list arrives.
        IMEngine.getIMService(ConversationService.class).listConversations(
                new Callback() {
                    @Override
                    public final void onException(String code, String reason) {
                    }

                    @Override
                    public final void onProgress(Object data, int progress) {
                    }

                    @Override
                    public final void onSuccess(Object obj) {
                        List<Conversation> list = (List) obj;
                        if (list != null && list.size() > 0) {
                            // One broadcast is sent after the loop, and only if at least one
                            // conversation matched; e.g. three matching conversations cause three
                            // count updates but a single "action_microapp_unread_change" intent.
                            boolean changed = false;
                            for (Conversation conversation : list) {
                                // Only conversations that have notifications enabled and that the
                                // config manager recognises as micro-app conversations update
                                // their counts.
                                if (conversation != null && conversation.isNotificationEnabled()
                                        && OAConfigManager.getInstance().isMicroAppConversation(
                                        conversation.conversationId())) {
                                    changed = true;
                                    OAConfigManager.getInstance().updateUnreadCount(conversation.conversationId(),
                                            conversation.unreadMessageCount());
                                }
                            }
                            if (changed) {
                                LocalBroadcastHelper.getInstance(getContext())
                                        .sendBroadcast(new Intent("action_microapp_unread_change"));
                            }
                        }
                    }
                }, 0, 3);
        return view;
    }

    /**
     * Does nothing unless the fragment is attached to an activity whose support fragment manager
     * exists; the swap itself uses the child fragment manager.
     */
    private void loadOrg(long orgId) {
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            FragmentManager supportFragmentManager = getChildFragmentManager();
            // The spinner is on only while this synchronous method runs and is turned off again
            // further down.
            setRefreshingState(true);
            // A null model still updates currentOrgId, the config manager, the ad placement and
            // the saved load model, but leaves the container and the loading overlay unchanged.
            OrgMicroAPPObject model = orgStore.getOrgMicroApp(orgId);
            String str;
            if (model != null) {
                // Serialising the model can throw; the log then receives a null message and the
                // load carries on.
                try {
                    str = DDStringBuilderProxy.getDDStringBuilder()
                            .append("OrgMicroAPPObject : ")
                            .append(JSON.toJSONString(model)).toString();
                } catch (Exception e) {
                    str = null;
                }
            } else {
                str = DDStringBuilderProxy.getDDStringBuilder()
                        .append("model is null , orgId = ")
                        .append(orgId).toString();
            }
            AppLogger2.log("oa", "OAFragment", str);
            if (model != null) {
                OAContentFragment contentFragment;
                // Branch order decides the fragment: a new-retail org wins even when the model is
                // customized, then isCustomed is checked, and only otherwise is the common
                // fragment used.
                if (RetailUtils.isNewRetailOrg(orgId)) {
                    // Retail and customized fragments are new instances on every call, so any
                    // earlier instance's state is discarded.
                    retailFragment = NewRetailOAFragment.newInstance();
                    OAContentFragment contentFragment2 = retailFragment;
                    contentFragment2.attachContainer(this);
                    contentFragment2.setArguments(getArguments());
                    contentFragment = contentFragment2;
                } else if (model.isCustomed) {
                    customizedFragment = CustomizedOAFragment.newInstance();
                    OAContentFragment contentFragment3 = customizedFragment;
                    contentFragment3.attachContainer(this);
                    contentFragment3.setArguments(getArguments());
                    contentFragment = contentFragment3;
                } else {
                    // The lookup tag is the simple class name, the same tag replace() uses below,
                    // so a common fragment already in the container is reused rather than
                    // recreated.
                    commonFragment = (CommonOAFragment) supportFragmentManager
                            .findFragmentByTag(CommonOAFragment.class
                                    .getSimpleName());
                    if (commonFragment == null) {
                        commonFragment = CommonOAFragment.newInstance();
                        OAContentFragment contentFragment4 = commonFragment;
                        contentFragment4.attachContainer(this);
                        // Only a newly created common fragment has its listener cleared and the
                        // arguments copied; a reused one keeps its own.
                        contentFragment4.setStateListener((StateListener) null);
                        contentFragment4.setArguments(getArguments());
                        contentFragment = contentFragment4;
                    } else {
                        contentFragment = commonFragment;
                    }
                }
                // A reused fragment that is already added skips the transaction; a new one
                // replaces whatever the container held.
                if (!contentFragment.isAdded()) {
                    FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
                    beginTransaction.replace(R.id.fragment_container, contentFragment,
                            contentFragment.getClass().getSimpleName());
                    // commit() runs the transaction later, so setOrgId below may reach the
                    // fragment before the transaction has executed.
                    beginTransaction.commit();
                }
                contentFragment.setOrgId(orgId);
                // In the retail branch this still copies isCustomed, which decides the delayed
                // visibility task in setUserVisibleHint.
                isCustomized = model.isCustomed;
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
            // Recorded whether or not a model was found.
            currentOrgId = orgId;
            OAConfigManager.getInstance().setCurrentOrgId(orgId);
            setRefreshingState(false);
            AdsInterface.getInterfaceImpl().update(AdsPlacement.OA_TAB);
            AppLogger2.log("oa", "OALoadManager",
                    "updateLastOALoadModel & orgId= " + orgId);
            // Remember the loaded org so it can be restored next time
            if (orgId > 0) {
                // Type 1 marks an org entry, as opposed to type 2 for shortcuts; ids of 0 or -1
                // never get here, so they never overwrite the saved model.
                OALoadModel oALoadModel = new OALoadModel();
                oALoadModel.oaType = 1;
                oALoadModel.orgId = orgId;
                try {
                    String json = JsonConverter.toJson(oALoadModel);
                    // An empty JSON string is not stored, and a conversion failure is only logged;
                    // in both cases the previously saved model stays in place.
                    if (!TextUtils.isEmpty(json)) {
                        PreferenceHelper.putString("oa_load_model_key", json);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    AppLogger2.log("oa", "OALoadManager",
                            StringUtils2.concat(new String[]{"updateLastOALoadModel exception=",
                                    e2.getMessage()}));
                }
            }
        }
    }

    /**
     * Unlike loadOrg, this logs and returns when the activity or the shortcut is missing, never
     * turns the spinner on, and neither consults the config store nor copies the fragment
     * arguments.
     */
    private void loadShortcut(ShortcutObject shortcutObject) {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            AppLogger2.log("oa", "OAFragment", "activity invalid in switchWorkTab");
        } else if (shortcutObject == null) {
            AppLogger2.log("oa", "OAFragment", "shortcutObject is null in switchWorkTab");
        } else {
            AppLogger2.log("oa", "OAFragment", "shortcutObject in switchWorkTab is: "
                    + shortcutObject.toString());
            // A new shortcut-specific instance is made on every call, so the container is always
            // replaced below.
            customizedFragment = CustomizedOAFragment.newShortcutInstance(shortcutObject);
            customizedFragment.attachContainer(this);
            OAContentFragment contentFragment = customizedFragment;
            if (!contentFragment.isAdded()) {
                FragmentManager supportFragmentManager = getChildFragmentManager();
                if (supportFragmentManager != null) {
                    FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
                    beginTransaction.replace(R.id.fragment_container, contentFragment,
                            contentFragment.getClass().getSimpleName());
                    beginTransaction.commit();
                }
            }
            // The org id comes from the shortcut itself rather than from a stored model.
            contentFragment.setOrgId(shortcutObject.orgId);
            isCustomized = true;
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            currentOrgId = shortcutObject.orgId;
            OAConfigManager.getInstance().setCurrentOrgId(shortcutObject.orgId);
            setRefreshingState(false);
            AdsInterface.getInterfaceImpl().update(AdsPlacement.OA_TAB);
            AppLogger2.log("oa", "OALoadManager",
                    StringUtils2.concat(new String[]{"updateLastOALoadModel & shortcutObject= ",
                            shortcutObject != null ? shortcutObject.toString() : ""}));
            // Remember the loaded shortcut so it can be restored next time
            if (shortcutObject != null) {
                OALoadModel oALoadModel = new OALoadModel();
                // Type 2 saves the whole shortcut object rather than just an org id.
                oALoadModel.oaType = 2;
                oALoadModel.shortcutObject = shortcutObject;
                try {
                    String json = JsonConverter.toJson(oALoadModel);
                    if (!TextUtils.isEmpty(json)) {
                        PreferenceHelper.putString("oa_load_model_key", json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger2.log("oa", "OALoadManager",
                            StringUtils2.concat(new String[]{"updateLastOALoadModel exception=",
                                    e.getMessage()}));
                }
            }
        }
    }

    /**
     * Tolerates a null refreshLayout, so it can run before onCreateView has assigned the field.
     */
    final void setRefreshingState(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Picks the first org in the store; if the list is null or empty, nothing is loaded.
     */
    private void loadLastContent() {
        setRefreshingState(true);
        List orgApps = orgStore.getOrgMicroApps();
        if (orgApps != null && orgApps.size() > 0) {
            // Set here so the value can be passed to loadOrg; both load methods overwrite it
            // again.
            currentOrgId = ((OrgMicroAPPObject) orgApps.get(0)).orgId;
            long orgId = currentOrgId;
            // Shortcuts come from OAInterface's copy of the org, not from the store list just
            // read.
            OrgMicroAPPObject orgApp = OAInterface.getInstance().getOrgApp(orgId);
            // Prefer the first displayable shortcut of the first org
            ShortcutObject shortcutObject = null;
            // Takes the first shortcut that is non-null and marked for display; e.g. [null,
            // hidden, A, B] gives A.
            if (orgApp != null && orgApp.shortCutsList != null && !orgApp.shortCutsList.isEmpty()) {
                Iterator it = orgApp.shortCutsList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ShortcutObject shortCutsObject = (ShortcutObject) it.next();
                    if (shortCutsObject != null && shortCutsObject.isShortCutDisplay()) {
                        shortcutObject = shortCutsObject;
                        break;
                    }
                }
            }
            // A displayable shortcut takes priority over showing the org page.
            if (shortcutObject != null) {
                loadShortcut(shortcutObject);
            } else {
                loadOrg(currentOrgId);
            }
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The delayed task reads isCustomized and commonFragment when it runs, 50 ms later, not
        // when it is posted, so a load in between changes its target.
        MainHandler.getHandler().postDelayed(
                new Runnable() {
                    @Override
                    public final void run() {
                        if (!isCustomized && commonFragment != null) {
                            commonFragment.onUserVisibilityChanged(isVisibleToUser);
                        }
                    }
                }, 50);
        // Resume and pause go at once to both held fragments whatever isCustomized is;
        // retailFragment is not notified.
        if (isVisibleToUser) {
            if (customizedFragment != null) {
                customizedFragment.onResume();
            }
            if (commonFragment != null) {
                commonFragment.onResume();
            }
        } else {
            if (customizedFragment != null) {
                customizedFragment.onPause();
            }
            if (commonFragment != null) {
                commonFragment.onPause();
            }
        }
    }
}
