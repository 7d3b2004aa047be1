/*
 * Ties a chat header panel (IOneBoxView) to a BoxPresenterImpl that loads the partner's mini
 * profile and the conversation's floating windows, and to the panel's expand and collapse events.
 * The constructor registers this object as the panel's status listener, installs a loading
 * EmptyAdapter, and disables pull-to-refresh for PULL_FROM_UP loading. Presenter callbacks fill in
 * the panel: onSuccess sets avatar, subtitle and tags, and onFloatWindowSuccess swaps in a
 * FloatWindowAdapter. onExpand and onCollapse go through viewStatus, which folds the windows,
 * saves their open state for the stored conversation and pauses or resumes the adapter. Most
 * public setters do nothing until both the panel and its content list exist.
 */
package com.alibaba.android.dingtalkim.onebox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkbase.models.OneBoxTagModel;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.Singleton;
import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.models.MiniProfileCache;
import com.alibaba.android.dingtalkim.models.MiniProfileObject;
import com.alibaba.android.dingtalkim.models.OneBoxObject;
import com.alibaba.android.dingtalkim.models.idl.TagModel;
import com.alibaba.android.dingtalkim.onebox.floatwindow.FloatWindowManager;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives presenter results through PresenterListener (onSuccess, onException,
 * onFloatWindowSuccess) and panel drag events through ViewStatusListener (onExpand, onCollapse).
 */
public class OneBoxCenter implements PresenterListener<OneBoxObject>, OneBoxView.ViewStatusListener {

    /**
     * Stored by setDisplayMode; only DISPLAY_MODE_FLOAT changes behaviour, through
     * isFloatDisplayMode.
     */
    public static final int DISPLAY_MODE_NORMAL = 0;

    public static final int DISPLAY_MODE_FLOAT = 1;   //float view for the floating window

    public static final String SEND_KEY_BOX_ACTION_DO = "send_key_box_action_do";

    /**
     * Static, so one MiniProfileCache serves every instance; onSuccess records each profile's
     * identity in it, keyed by org id and user id.
     */
    public static Singleton<MiniProfileCache> sMiniCache = new Singleton<MiniProfileCache>() {
        @Override
        protected MiniProfileCache create() {
            return new MiniProfileCache();
        }
    };

    private Activity activity;
    private IOneBoxView oneBoxView;
    private IBoxPresenter boxPresenter;

    private MotionTrackListView contentListView;
    /**
     * Filled from miniProfile.openid in onSuccess; the avatar click only opens a profile when this
     * is above zero.
     */
    private long targetUserId;
    private MiniProfileObject miniProfile;
    private OneBoxObject oneBoxData;

    private EmptyAdapter emptyAdapter;
    /**
     * Stays null until onFloatWindowSuccess runs, which is why the lifecycle methods and
     * viewStatus null-check it.
     */
    private FloatWindowAdapter floatWindowAdapter;
    /**
     * Zero means no height was set; onException skips its height restore in that case.
     * onFloatWindowSuccess reads this value, so setMaxScrollHeight has to be called before float
     * window data arrives.
     */
    private int maxScrollHeight;
    /**
     * Set to true the first time a profile with tags is shown, and passed on to the panel's
     * setMaxScrollHeight so the tag row is taken into account.
     */
    private boolean tagsShown;
    /**
     * Copied from OneBoxObject.relation in onSuccess; zero means no relation has been received
     * yet, and only the value 1 lets an avatar be shown.
     */
    private int relation;
    /**
     * Avatar URL and fallback name are kept even while relation is not 1, so onSuccess can apply
     * them if they were set before profile data arrived.
     */
    private String avatarUrl;
    private String avatarName;
    private int displayMode;

    /**
     * Updated from every onSuccess call with the flag the presenter passes in.
     */
    protected boolean mCanScrollLoadMore = true;

    /**
     * 设置导航的数据加载模式， 默认是上拉 加载更多的
     */
    private LoadMoreDataType loadMoreDataType;

    private SwipeRefreshLayout swipeRefreshLayout;

    private Conversation conversation;

    public OneBoxCenter(Activity activity, IOneBoxView view) {
        // Uses PULL_FROM_DOWN loading, so pull-to-refresh stays enabled.
        this(activity, view, LoadMoreDataType.PULL_FROM_DOWN);
    }

    public OneBoxCenter(Activity activity, IOneBoxView view, LoadMoreDataType loadMoreDataType) {
        this.activity = activity;
        oneBoxView = view;
        this.loadMoreDataType = loadMoreDataType;
        boxPresenter = new BoxPresenterImpl(activity, this, loadMoreDataType);
        if (oneBoxView != null) {
            oneBoxView.setViewStatusListener(this);
            oneBoxView.setContentResId(R.layout.one_box_listview);
            // The panel's drag-to-close distance is 100 dp in pixels, e.g. 300 px on a screen with
            // density 3.
            oneBoxView.setDragCloseLimit(AndTools.dp2px(activity, 100.0F));
            View avatarView = oneBoxView.getAvatarView();
            if (avatarView != null) {
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Zero means no mini profile has been received yet, so clicking the avatar
                        // does nothing.
                        if (targetUserId > 0) {
                            ContactInterface.getInterfaceImpl().navToUserProfile(OneBoxCenter.this.activity, targetUserId);
                        }
                    }
                });
            }
            // A loading placeholder fills the list until onFloatWindowSuccess replaces the
            // adapter.
            emptyAdapter = new EmptyAdapter(this.activity);
            emptyAdapter.setShowLoading(true);
            // Has to run before setAdapter, because it is what assigns contentListView.
            initContentList();
            contentListView.setAdapter(emptyAdapter);
        }
    }

    /**
     * The subtitle text is always the identity. A click listener is only attached when both
     * clickUrl and identity are non-empty, and a click only navigates when the view's context is
     * an Activity.
     */
    private void showMiniProfileSubtitle(final MiniProfileObject miniProfile) {
        if (miniProfile != null) {
            OneBoxView.SubTextInfo subTextInfo = new OneBoxView.SubTextInfo();
            subTextInfo.setText(miniProfile.identity);
            if (!TextUtils.isEmpty(miniProfile.clickUrl) && !TextUtils.isEmpty(miniProfile.identity)) {
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getContext() instanceof Activity) {
                            if (miniProfile != null && !TextUtils.isEmpty(miniProfile.clickUrl)) {
                                MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally((Activity)(v.getContext()), Uri.parse(miniProfile.clickUrl), null);
                            }
                        }
                    }
                };
                subTextInfo.setOnClickListener(clickListener);
            }
            oneBoxView.setSubTitleInfo(subTextInfo);
        }
    }


    private void initContentList() {
        View contentView = oneBoxView.getContentListView();
        // If the panel's content view is not a MotionTrackListView, contentListView stays null and
        // isViewAvailable keeps returning false.
        if (contentView instanceof MotionTrackListView) {
            contentListView = (MotionTrackListView) contentView;
            // For PULL_FROM_UP loading, the swipe-refresh container is switched off.
            if (loadMoreDataType == LoadMoreDataType.PULL_FROM_UP) {
                disablePullToRefresh();
            }
        }
    }

    /**
     * 禁用掉子类的下拉刷新
     */
    private void disablePullToRefresh() {
        View view = oneBoxView.getPullToRefreshView();
        if (view != null && view instanceof SwipeRefreshLayout) {
            swipeRefreshLayout = (SwipeRefreshLayout) view;
            swipeRefreshLayout.setEnabled(false);
        }
    }

    private boolean isFloatDisplayMode() {
        return displayMode == DISPLAY_MODE_FLOAT;
    }

    private boolean shouldShowOneBox() {
        // Shown when the server sets visibility to 1, or always for a StubOneBoxView. oneBoxData
        // must be non-null, which onSuccess checks before calling this.
        return oneBoxData.visibility == 1 || oneBoxView instanceof StubOneBoxView;
    }

    private boolean isViewAvailable() {
        // This is the guard used by almost every public method; a missing panel or list turns
        // those calls into no-ops or null results.
        if (oneBoxView == null || contentListView == null) {
            return false;
        } else {
            return true;
        }
    }

    /*
     * 判断状态对应的文字是否要显示 以及显示的内容
     */
    private void updateStatusText(boolean show) {
        // The live-broadcast status text needs all of these: show is true, float mode is on, an
        // adapter exists, its current type is LIVING, and the presenter's map still holds a LIVING
        // entry. In every other case the status is cleared.
        if (show && isFloatDisplayMode() && floatWindowAdapter != null && floatWindowAdapter.getCurrentType() == FloatWindowObject.FloatWindowType.LIVING.type) {
            Map<Integer, FloatWindowObject> oneBoxFloatWindows = boxPresenter.getFloatWindows();
            if (oneBoxFloatWindows != null && oneBoxFloatWindows.get(FloatWindowObject.FloatWindowType.LIVING.type) != null) {
                oneBoxView.setStatus(activity.getString(R.string.dt_do_live));
                return;
            }
        }

        oneBoxView.setStatus("");
    }

    public void addRightMenu(View menuView) {
        if(!isViewAvailable()){
            return;
        }
        oneBoxView.addRightMenu(menuView);
    }

    public void addRightMenu(View menuView, int index) {
        if(!isViewAvailable()){
            return;
        }
        oneBoxView.addRightMenu(menuView, index);
    }

    public void addTitleRightView(View view) {
        if(!isViewAvailable()){
            return;
        }
        oneBoxView.addTitleRightView(view);
    }

    public void closeOneBox() {
        closeOneBox(false);
    }

    public void closeOneBox(boolean force) {
        if (!isViewAvailable()) {
            return;
        }
        // In float mode the panel only closes when force is true, so the no-argument closeOneBox
        // leaves a floating panel open.
        if (force || !isFloatDisplayMode()) {
            oneBoxView.closeOneBox();
        }
    }

    public String getMiniProfileIdentity() {
        if(miniProfile != null){
            return miniProfile.identity;
        }
        return null;
    }

    public TextView getTitleView() {
        if(!isViewAvailable()){
            return null;
        }
        return oneBoxView.getTitleView();
    }


    public ImageView makeMenuView(Drawable drawable, int index) {
        if(!isViewAvailable()){
            return null;
        }
        return oneBoxView.getMenuImageView(drawable, index);
    }

    public void onDestroy() {
        if (floatWindowAdapter != null) {
            floatWindowAdapter.onDestroy();
        }
        // Unlike most methods this does not check isViewAvailable, so oneBoxView must be non-null
        // here.
        oneBoxView.setOnOneBoxPullViewVisibleChangedListener(null);
    }

    @Override
    public void onException(String msg, String url) {
        AndTools.showErrorToast(msg, url);
        // The max scroll height is restored, without the extra flags, only when a relation is
        // known, a height was set, and the panel has no content height yet. In practice that means
        // a load that failed before any content was laid out.
        if (relation != 0 && maxScrollHeight != 0 && oneBoxView.getChildHeight() == 0) {
            oneBoxView.setMaxScrollHeight(maxScrollHeight, false, false);
        }
    }

    public void onFilterChanged(String filter) {
        oneBoxView.onFilterSelected(filter);
    }

    @Override
    public void onFloatWindowSuccess(final Map<Integer, FloatWindowObject> floatWindows) {
        // The adapter swap runs on the main looper 100 ms later and is skipped if the activity is
        // no longer active by then.
        MainLooperHandler.instance().postDelayed(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                if (!AndTools.isActivityActive(activity)) {
                    return;
                }
                oneBoxView.setShowOneBox(true);
                // Every successful result builds a new adapter over the given map and replaces
                // whatever the list showed before.
                floatWindowAdapter = new FloatWindowAdapter(activity, OneBoxCenter.this, floatWindows);
                contentListView.setAdapter(floatWindowAdapter);
                oneBoxView.setMaxScrollHeight(maxScrollHeight, false, tagsShown);
                // If the floating window was saved as open for this conversation, the panel opens
                // at its default height. Otherwise it is collapsed through viewStatus with persist
                // false, so the saved state is not overwritten.
                if (FloatWindowManager.isFloatWindowOpen(conversation)) {
                    oneBoxView.showDefaultContainHeight(maxScrollHeight, false);
                    oneBoxView.firstOpenOneBox(false);
                } else {
                    viewStatus(false, false);
                }
            }
        }, 100);
    }

    public void onPause() {
        if (floatWindowAdapter != null) {
            floatWindowAdapter.onPause();
        }
    }

    public void onResume() {
        if (floatWindowAdapter != null) {
            floatWindowAdapter.onResume();
        }
    }

    public void pullViewFirstDown() {
        if (!isViewAvailable()) {
            return;
        }
    }

    public void removeAllRightMenu() {
        if(!isViewAvailable()){
            return;
        }
        oneBoxView.removeAllRightMenu();
    }

    public void removeTitleAllRightView() {
        if(!isViewAvailable()){
            return;
        }
        oneBoxView.removeTitleRightAllViews();
    }

    public void resetStatus() {
        updateStatusText(false);
    }

    public void setAvatar(String url, String defaultName) {
        if(!isViewAvailable()){
            return;
        }
        // The values are stored before the relation check so that a later onSuccess with relation
        // 1 can still apply them.
        this.avatarUrl = url;
        this.avatarName = defaultName;
        if (relation == 1 && oneBoxView != null) {
            oneBoxView.setAvatar(url, defaultName);
        }
    }

    public void setBgColor(int color) {
        oneBoxView.setBgColor(color);
    }

    public void setConversationOrgId(long orgId, Conversation conversation) {
        if (!isViewAvailable()) {
            return;
        }
        String deptName = null;
        if (conversation != null) {
            // The department name is only read when the conversation extension carries a deptId
            // key.
            if (conversation.extension().containsKey("deptId")) {
                deptName = conversation.extension().get("deptName");
            }
        }
        OrgEmployeeExtensionObject orgEmployeeExtensionObject = UserEngine.getInstance().getOrgEmployeeExtensionObject(orgId);
        // Without org details nothing is written, so the subtitle keeps its previous text.
        if (orgEmployeeExtensionObject == null || orgEmployeeExtensionObject.orgDetail == null) {
            return;
        }
        // For an all-user group, or when there is no department name, only the org name is shown.
        // Otherwise both are combined, e.g. deptName "Sales" and orgName "Org" give "Sales(Org)".
        if (ConversationUtils.isAllUserGroup(conversation) || TextUtils.isEmpty(deptName)) {
            oneBoxView.setSubTitleText(orgEmployeeExtensionObject.orgDetail.orgName, 0);
        }else{
            oneBoxView.setSubTitleText(deptName + "("+orgEmployeeExtensionObject.orgDetail.orgName +")", 0);
        }
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void setIconColor(int color) {
        oneBoxView.setBackViewColor(color);
    }


    public void setMaxScrollHeight(int height) {
        maxScrollHeight = height;
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        if(!isViewAvailable()){
            return;
        }
        oneBoxView.setBackOnClickListener(listener);
    }

    public void setShowPullArrow(boolean show) {
        if(!isViewAvailable()){
            return;
        }
        oneBoxView.showOrHideOneBox(show);
    }

    public void setSubTitleText(String subTitle) {
        if(!isViewAvailable()){
            return;
        }
        oneBoxView.setSubTitleText(subTitle, 0);
    }

    public void setSubTitleText(String subTitle, View.OnClickListener listener) {
        if (!isViewAvailable()) {
            return;
        }
        OneBoxView.SubTextInfo info = new OneBoxView.SubTextInfo();
        info.setText(subTitle);
        info.setOnClickListener(listener);
        oneBoxView.setSubTitleInfo(info);
    }

    public void setSubTitleTextInfo(OneBoxView.SubTextInfo info) {
        if (!isViewAvailable()) {
            return;
        }
        oneBoxView.setSubTitleInfo(info);
    }

    public void setTextColor(int color) {
        oneBoxView.setTitleColor(color);
        oneBoxView.setSubTitleColor(color);
    }

    public void setTitle(String title) {
        if(!isViewAvailable()){
            return;
        }
        oneBoxView.setTitle(title);
    }

    /**
     * @param image 右边的图片  icon
     */
    public void setTitleRightImage(Drawable image) {
        if(!isViewAvailable()){
            return;
        }
        oneBoxView.setTitleRightImage(image);
    }

    /**
     * @param resId 右边的图片  icon
     */
    public void setTitleRightImage(int resId) {
        if(!isViewAvailable()){
            return;
        }
        oneBoxView.setTitleRightImage(resId);
    }

    public void setTypingTitle(String typingText) {
        if(!isViewAvailable()){
            return;
        }
        oneBoxView.setTypingTitle(typingText);
    }

    public boolean showFloatWindowInfo(Conversation conversation) {
        if (!isViewAvailable()) {
            return false;
        }
        // The conversation is stored for later calls to FloatWindowManager in onFloatWindowSuccess
        // and viewStatus, and it is stored before the presenter request is made.
        this.conversation = conversation;
        return boxPresenter.getFloatWindow(conversation);
    }

    public void showOneBoxView(boolean show) {
        if(!isViewAvailable()){
            return;
        }
        oneBoxView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onExpand() {
        viewStatus(true, true);
    }

    @Override
    public void onCollapse() {
        viewStatus(false, true);
    }

    /**
     * isUp means expanded: hide the keyboard, clear the status, unfold the windows and resume.
     * Collapsed does the reverse and may show the live status. persist decides whether
     * FloatWindowManager records the new state for the stored conversation.
     */
    public void viewStatus(boolean isUp, boolean persist) {
        if(!isViewAvailable()){
            return;
        }
        if (isUp) {
            AndTools.hideKeyboard(activity, oneBoxView.getContentListView());
            updateStatusText(false);
            if (floatWindowAdapter != null) {
                floatWindowAdapter.foldFloatWindow(false);
            }
            // User drags pass persist true through onExpand and onCollapse; the automatic collapse
            // in onFloatWindowSuccess passes false.
            if (persist) {
                FloatWindowManager.updateFloatWindowState(conversation, true);
            }
            onResume();
        } else {
            updateStatusText(true);
            if (floatWindowAdapter != null) {
                floatWindowAdapter.foldFloatWindow(true);
            }
            if (persist) {
                FloatWindowManager.updateFloatWindowState(conversation, false);
            }
            onPause();
        }
    }

    public void unregistActionReciver() {}

    @Override
    public void onSuccess(OneBoxObject oneBoxObject, boolean canScrollLoadMore) {
        // 是否可以滚动loadMore
        mCanScrollLoadMore = canScrollLoadMore;
        this.oneBoxData = oneBoxObject;
        // A null object, or one with relation 0, is still stored in oneBoxData, but none of the
        // panel updates run.
        if (oneBoxObject != null && oneBoxObject.relation != 0) {
            relation = oneBoxObject.relation;
            miniProfile = oneBoxObject.miniProfile;
            if (miniProfile != null) {
                // The openid becomes the avatar click target, and the identity is cached for this
                // org and user pair.
                targetUserId = miniProfile.openid;
                sMiniCache.get().saveMiniTitle(miniProfile.orgId, targetUserId, miniProfile.identity);
            }
            oneBoxView.setShowOneBox(shouldShowOneBox());
            // Applies an avatar that setAvatar stored earlier, when the relation allows it.
            if (relation == 1 && !TextUtils.isEmpty(avatarUrl)) {
                oneBoxView.setAvatar(avatarUrl, avatarName);
            }
            if (miniProfile != null) {
                showMiniProfileSubtitle(miniProfile);
                if (miniProfile.tags != null && miniProfile.tags.size() > 0) {
                    tagsShown = true;
                    oneBoxView.showTagView(0);
                    List<OneBoxTagModel> oneBoxTagModels = new ArrayList<>();
                    for (TagModel model : miniProfile.tags) {
                        OneBoxTagModel oneBoxTagModel = new OneBoxTagModel();
                        oneBoxTagModel.text = model.text;
                        // Each tag's color goes through ConvertVoUtil.convertInteger before being
                        // handed to the panel's tag header.
                        oneBoxTagModel.color = ConvertVoUtil.convertInteger(model.color);
                        oneBoxTagModels.add(oneBoxTagModel);
                    }
                    oneBoxView.addTagHeader(oneBoxTagModels);
                }
            }
            // In float display mode, onSuccess stops here once the subtitle and tags have been
            // applied.
            if (isFloatDisplayMode()) {
                return;
            }
            shouldShowOneBox();
        }
    }

}
