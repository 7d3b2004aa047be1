/*
 * Builds and runs the screen for a live broadcast room: a video area on top, a middle strip
 * holding either a tab bar or an article header, and a content area holding a menu pager or a
 * status view. A bundle supplies the room id, and the room key is looked up from it; the presenter
 * made in bindPresenter later passes an article to bindArticle, which rebuilds the middle and
 * content areas and starts playback. Loading, error and empty states share one StatusView in the
 * content container, added when first needed and removed by hideLoading. Every method first checks
 * the static $ipChange hook and, when it is set, forwards the call there as a signature string
 * plus arguments instead of running its own body; ipc$super lets that hook reach the superclass
 * versions. A nested factory, registered under a navigation uri, creates the window.
 */
package com.alibaba.android.uc.business.broadcast;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.business.broadcast.view.STLikeView;
import com.alibaba.android.uc.framework.core.environment.windowmanager.BaseMvpWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.ocnfigura.LaunchMode;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.ArticleHeaderView;
import unnamed.ArticleItem;
import unnamed.ArticleWrapper;
import unnamed.BroadcastRoomPresenter;
import unnamed.BroadcastRoomView;
import unnamed.DrawableUtils;
import unnamed.EventHandler;
import unnamed.EventParams;
import unnamed.FeedsTabLayout;
import unnamed.ListUtils;
import unnamed.MenuPagerAdapter;
import unnamed.MenuViewPager;
import unnamed.Presenter;
import unnamed.ResourceUtils;
import unnamed.RoomManager;
import unnamed.ShareHelper;
import unnamed.StatusView;
import unnamed.TrackUtils;
import unnamed.TypefaceUtils;
import unnamed.VideoContainerView;
import unnamed.VideoController;
import unnamed.VideoPlayer;
import unnamed.ViewUtils;
import unnamed.WindowContract;
import unnamed.WindowFactory;

/**
 * Acts as the view for BroadcastRoomPresenter, which it casts presenter to in several methods, so
 * bindPresenter must keep returning that type.
 */
public class BroadcastRoomWindow extends BaseMvpWindow
        implements BroadcastRoomView, WindowContract, EventHandler {
    /**
     * Static, so it is shared by all instances: while it is null each method runs its own body,
     * and once set every guarded call goes to it instead.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Looked up from roomId in readBundle and handed to the article header view in bindArticle.
     */
    private String roomKey;
    private String roomId;
    private FrameLayout contentContainer;
    private FrameLayout videoContainer;
    private FrameLayout middleContainer;
    private VideoContainerView videoView;
    private StatusView statusView;
    private FeedsTabLayout tabLayout;
    private MenuPagerAdapter menuAdapter;
    /**
     * Replaced only when bindArticle gets a non-null article, so a null argument keeps the
     * previous wrapper; the share button reads it.
     */
    private ArticleWrapper article;
    /**
     * Built once by getHideShareTask, so the Runnable that is posted is the same one that
     * removeCallbacks can cancel.
     */
    private Runnable hideShareTask;
    private View shareContainer;

    public BroadcastRoomWindow(Context context) {
        super(context);
    }

    @Override
    public Presenter bindPresenter() {
        // The presenter keeps this window as its view; it is the object the rest of the class
        // casts presenter to.
        return new BroadcastRoomPresenter(this);
    }

    @Override
    public void onCreateBundle(Bundle bundle) {
        IpChange change = $ipChange;
        if (change == null) {
            // The superclass runs first, then the room id is read, and only then is content_id
            // reported, so the page property holds the new id.
            super.onCreateBundle(bundle);
            readBundle(bundle);
            reportContentId();
        } else {
            change.ipc$dispatch("onCreateBundle.(Landroid/os/Bundle;)V", new Object[]{this, bundle});
        }
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        IpChange change = $ipChange;
        if (change == null) {
            super.onNewBundle(bundle);
            readBundle(bundle);
            reportContentId();
            ((BroadcastRoomPresenter) presenter).reload();
        } else {
            change.ipc$dispatch("onNewBundle.(Landroid/os/Bundle;)V", new Object[]{this, bundle});
        }
    }

    private void readBundle(Bundle bundle) {
        IpChange change = $ipChange;
        if (change == null) {
            this.roomId = bundle.getString("room_id");
            // The key depends on the id just read; Bundle.getString gives null when room_id is
            // absent, and that null is what getLiveKey receives.
            this.roomKey = RoomManager.Holder.instance.getLiveKey(roomId);
            // An adapter left from an earlier bindArticle belongs to the previous room and is
            // released; it stays null until a bind that has menus.
            if (menuAdapter != null) {
                menuAdapter.release();
            }
        } else {
            change.ipc$dispatch("a.(Landroid/os/Bundle;)V", new Object[]{this, bundle});
        }
    }

    @Override
    public void initViews() {
        IpChange change = $ipChange;
        if (change == null) {
            super.initViews();

            TrackUtils.setPageName(this, "live_broadcast_room_page", "native");
            TrackUtils.setPageCategory(this, "feeds");
            setStatusBarColor(-16777216);

            // The layout is inflated into this window itself, so the three containers looked up
            // next are children of it.
            LayoutInflater.from(getContext()).inflate(R.layout.window_broadcast_room, this);
            videoContainer = (FrameLayout) findViewById(R.id.lay_video);
            middleContainer = (FrameLayout) findViewById(R.id.lay_middle_container);
            contentContainer = (FrameLayout) findViewById(R.id.lay_content_container);
            videoView = new VideoContainerView(getContext(), this);
            // The video view fills its container; its video manager is passed to the presenter
            // right after, which onWindowStateChange later reads as videoManager.
            videoContainer.addView(videoView, new FrameLayout.LayoutParams(-1, -1));
            ((BroadcastRoomPresenter) presenter).videoManager = videoView.getVideoManager();

            ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
            btnBack.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.st_web_container_back,
                    ResourceUtils.getColor(R.color.common_default_white_color)));
            btnBack.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    onBackPressed();
                }
            });

            shareContainer = findViewById(R.id.share_container);
            // Two-stop vertical gradient from black at the alpha_50 alpha at the top down to
            // colour 0, which is fully transparent, behind the share icon.
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    ResourceUtils.getColorWithAlpha(R.integer.alpha_50,
                            R.color.common_default_black_color), 0});
            shareContainer.setBackground(drawable);
            ImageView shareIcon = (ImageView) shareContainer.findViewById(R.id.share_icon);
            ImageKnifeResLoader.fillBitmapRes(R.drawable.st_video_landing_more, shareIcon);
            shareIcon.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Reads the article through the static getArticle accessor at click time, so
                    // it shares whatever bindArticle last stored.
                    ShareHelper.share((Activity) context(), getArticle(BroadcastRoomWindow.this), true);
                }
            });
        } else {
            change.ipc$dispatch("initViews.()V", new Object[]{this});
        }
    }

    @Override
    public String getRoomId() {
        IpChange change = $ipChange;
        if (change == null) {
            return roomId;
        }
        return (String) change.ipc$dispatch("getRoomId.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public final void showOfflineOrErrorView(OnClickListener onClickListener, boolean offline) {
        IpChange change = $ipChange;
        if (change == null) {
            super.showErrorView(onClickListener);
            // Reuses an existing status view when there is one, so repeated error calls do not
            // stack views.
            addStatusView(contentContainer);
            statusView.showError(offline ? R.drawable.st_content_offline : R.drawable.st_net_error_has_bg,
                    offline ? R.string.st_feeds_content_offline : R.string
                    .st_feeds_list_load_fail);
            statusView.setOnErrorViewClickListener(onClickListener);
            // Only the offline case is reported: for room "42" this sends live_life_state with
            // content_id "42"; a network error sends nothing.
            if (offline) {
                Map<String, String> map = new HashMap<>(1);
                map.put("content_id", this.roomId);
                Analytics.track("live_life_state", false, map);
            }
        } else {
            change.ipc$dispatch("a.(Landroid/view/View$OnClickListener;Z)V",
                    new Object[]{this, onClickListener, new Boolean(offline)});
        }
    }

    @Override
    public void showLoading() {
        IpChange change = $ipChange;
        if (change == null) {
            super.showLoading();
            // Shares the status view with the error and empty states; whichever show call comes
            // last decides what it displays.
            addStatusView(contentContainer);
            statusView.showLoading();
        } else {
            change.ipc$dispatch("showLoading.()V", new Object[]{this});
        }
    }

    @Override
    public void hideLoading() {
        IpChange change = $ipChange;
        if (change == null) {
            super.hideLoading();
            // Nulling the field makes the next show call build a fresh status view, since
            // addStatusView only creates one when the field is null.
            ViewUtils.removeFromParent(statusView);
            statusView = null;
        } else {
            change.ipc$dispatch("hideLoading.()V", new Object[]{this});
        }
    }

    @Override
    public void showEmptyView() {
        IpChange change = $ipChange;
        if (change == null) {
            super.showEmptyView();
            addStatusView(contentContainer);
            statusView.showEmpty();
        } else {
            change.ipc$dispatch("showEmptyView.()V", new Object[]{this});
        }
    }

    @Override
    public final void showShareButton() {
        IpChange change = $ipChange;
        if (change == null) {
            // Shown only when an article is bound and its item has shareEnabled set; the bar then
            // hides itself 3000 ms later through the shared task.
            if (!(article == null || !((ArticleItem) article.getItem()).shareEnabled)) {
                shareContainer.setVisibility(View.VISIBLE);
                postDelayed(getHideShareTask(), 3000L);
            }
        } else {
            change.ipc$dispatch("a.()V", new Object[]{this});
        }
    }

    @Override
    public final void hideShareButton() {
        IpChange change = $ipChange;
        if (change == null) {
            // Cancels a pending auto-hide so it does not run again after this manual hide.
            removeCallbacks(hideShareTask);
            shareContainer.setVisibility(View.GONE);
        } else {
            change.ipc$dispatch("b.()V", new Object[]{this});
        }
    }

    @Override
    public LaunchMode getLaunchMode() {
        IpChange change = $ipChange;
        if (change == null) {
            // The navigation framework receives singleInstance for this window.
            return LaunchMode.singleInstance;
        }
        return (LaunchMode) change.ipc$dispatch(
                "getLaunchMode.()Lcom/alibaba/android/uc/framework/core/environment/windowmanager/ocnfigura/LaunchMode;",
                new Object[]{this});
    }

    @Override
    public void onDetachedFromWindow() {
        IpChange change = $ipChange;
        if (change == null) {
            super.onDetachedFromWindow();
            // Clears the video view's children, releases any menu adapter, frees the cached entry
            // for this roomId and reports content_id again.
            videoView.removeAllViews();
            if (menuAdapter != null) {
                menuAdapter.release();
            }
            RoomManager roomManager = RoomManager.Holder.instance;
            roomManager.roomCache.release(this.roomId);
            reportContentId();
        } else {
            change.ipc$dispatch("onDetachedFromWindow.()V", new Object[]{this});
        }
    }

    @Override
    public void onWindowStateChange(byte stateFlag) {
        IpChange change = $ipChange;
        if (change == null) {
            super.onWindowStateChange(stateFlag);
            StringBuilder sb = new StringBuilder("onWindowStateChange:");
            sb.append(stateFlag);
            // Only state 1 is acted on; all other values do nothing beyond the superclass call.
            switch (stateFlag) {
                case 1: {
                    BroadcastRoomPresenter roomPresenter = (BroadcastRoomPresenter) this.presenter;
                    // The player is reactivated only on the first state-1 change, while shown is
                    // still false, and only when the switch helper is enabled and the player is
                    // available.
                    if (!roomPresenter.shown) {
                        VideoController videoManager = roomPresenter.videoManager;
                        if (WindowSwitchHelper.isEnabled() && videoManager.getPlayer().isAvailable()) {
                            ((VideoPlayer) videoManager.getPlayer()).setActive(true);
                        }
                    }
                    roomPresenter.shown = true;
                    // Playback is requested on every state-1 change with no callback, unlike
                    // bindArticle, which passes a listener.
                    roomPresenter.play((Runnable) null);
                    break;
                }
                default:
                    break;
            }
        } else {
            change.ipc$dispatch("onWindowStateChange.(B)V", new Object[]{this, new Byte(stateFlag)});
        }
    }

    @Override
    public final void bindArticle(ArticleItem article) {
        IpChange change = $ipChange;
        if (change == null) {
            // A null argument keeps the earlier wrapper, so the view, tracking and header below
            // may still use the previous article.
            if (article != null) {
                this.article = new ArticleWrapper(article);
            }
            ArticleWrapper current = this.article;

            TrackUtils.setPageProperty(this, "content_id", this.roomId);
            if (this.article != null) {
                // content_type is set only when there is a wrapper; content_id is set either way
                // and may be null before any bundle is read.
                TrackUtils.setPageProperty(this, "content_type", String.valueOf(current.getType()));
            }

            videoView.setArticle(this.article);

            BroadcastRoomPresenter presenter = (BroadcastRoomPresenter) this.presenter;
            presenter.play(new BroadcastRoomPresenter.OnPlayerListener(presenter));
            List<LiveMenu> liveMenus = null;
            // Menus come from the argument, not the stored wrapper: a null argument gives hasMenus
            // false even if the kept article has menus.
            if (article != null && article.liveInfo != null) {
                liveMenus = article.liveInfo.menus;
            }
            boolean hasMenus = !ListUtils.isEmpty(liveMenus);

            // Goes backwards because removeViewAt shifts later children down; from the end, the
            // remaining indexes stay valid. This clears the previous bind's tab bar or header.
            for (int i = middleContainer.getChildCount() - 1; i >= 0; i--) {
                View child = middleContainer.getChildAt(i);
                if (child instanceof FeedsTabLayout || child instanceof ArticleHeaderView) {
                    middleContainer.removeViewAt(i);
                }
            }

            if (this.article != null) {
                // With menus the middle strip gets a tab bar that drives the pager below; without
                // menus it gets a header with the title and like control.
                if (hasMenus) {
                    tabLayout = new FeedsTabLayout(getContext(), new FeedsTabLayout.ColorConfig(R.color.common_default_gray25_color,
                            R.color.common_default_red_color, R.color.common_default_red_color, R.color.common_default_red_color));
                    tabLayout.setNeedShowSingleTab(true);
                    tabLayout.setNormalTextColor(ResourceUtils.getColor(R.color.common_default_gray50_color));
                    tabLayout.setBackgroundColor(ResourceUtils.getColor(R.color.common_default_white_color));
                    // Full width, with a fixed height taken from the infoflow_common_dimen_44
                    // dimension.
                    middleContainer.addView(tabLayout, new FrameLayout.LayoutParams(-1, (int)
                            ResourceUtils.getDimension(true, R.dimen.infoflow_common_dimen_44)));
                } else {
                    ArticleHeaderView headerView = new ArticleHeaderView(getContext());
                    headerView.setBackgroundColor(ResourceUtils.getColor(R.color.common_default_white_color));
                    ArticleWrapper headerArticle = this.article;
                    // The header's fields are set directly, and its views are then filled by hand
                    // from the same wrapper.
                    headerView.article = headerArticle;
                    headerView.liveKey = this.roomKey;
                    Context context = headerView.getContext();
                    TextView nameView = (TextView) headerView.findViewById(R.id.tv_name);
                    TextView subNameView = (TextView) headerView.findViewById(R.id.tv_sub_name);
                    nameView.setText(headerArticle.getTitle());
                    nameView.setTypeface(TypefaceUtils.getTypeface(context));
                    // The sub-name is set only when sub info exists; otherwise the text view keeps
                    // whatever its layout gives it.
                    if (headerArticle.getSubInfo() != null) {
                        subNameView.setText(headerArticle.getSubInfo().text);
                    }
                    STLikeView likeView = (STLikeView) headerView.findViewById(R.id.lay_like);
                    likeView.init(headerView.likeInfo);
                    // The like control is shown only when the item has likeEnabled set.
                    if (!((ArticleItem) headerArticle.getItem()).likeEnabled) {
                        likeView.setVisibility(View.GONE);
                    } else {
                        likeView.setVisibility(View.VISIBLE);
                    }
                    // Full width, with the height wrapping the header's content.
                    middleContainer.addView(headerView, new FrameLayout.LayoutParams(-1, -2));
                }
            }

            // Same backwards removal as above, here dropping pagers left from an earlier bind.
            for (int i = contentContainer.getChildCount() - 1; i >= 0; i--) {
                if (contentContainer.getChildAt(i) instanceof MenuViewPager) {
                    contentContainer.removeViewAt(i);
                }
            }

            // Without menus no pager is built and the empty view fills the content area;
            // menuAdapter keeps its earlier value.
            if (!hasMenus) {
                showEmptyView();
                return;
            }

            MenuViewPager viewPager = new MenuViewPager(getContext());
            menuAdapter = new MenuPagerAdapter();
            viewPager.setAdapter(menuAdapter);
            // Uses the tab bar created above in this call, which links tab selection with paging.
            tabLayout.setupWithViewPager(viewPager);
            contentContainer.addView(viewPager, new FrameLayout.LayoutParams(-1, -1));

            ArticleWrapper adapterArticle = this.article;
            menuAdapter.article = adapterArticle;
            menuAdapter.roomId = this.roomId;
            // Menus are read again from the stored wrapper's item, which is the argument's menus
            // when a non-null article came in.
            menuAdapter.menus = ((ArticleItem) adapterArticle.getItem()).liveInfo.menus;
            // Notified only after article, roomId and menus are all set, so the pager sees a
            // complete adapter.
            menuAdapter.notifyDataSetChanged();
        } else {
            change.ipc$dispatch("a.(Ljjf;)V", new Object[]{this, article});
        }
    }

    private void addStatusView(ViewGroup viewGroup) {
        IpChange change = $ipChange;
        if (change == null) {
            // The group argument is used only when a new view is created; later calls keep the
            // view in its first parent.
            if (statusView == null) {
                statusView = new StatusView(context());
                FrameLayout.LayoutParams statusLp = new FrameLayout.LayoutParams(-1, -1);
                viewGroup.addView(statusView, statusLp);
            }
        } else {
            change.ipc$dispatch("a.(Landroid/view/ViewGroup;)V", new Object[]{this, viewGroup});
        }
    }

    private void reportContentId() {
        IpChange change = $ipChange;
        if (change == null) {
            // Writes the current roomId as the content_id page property; called after each bundle
            // and again on detach.
            TrackUtils.setPageProperty(this, "content_id", roomId);
        } else {
            change.ipc$dispatch("c.()V", new Object[]{this});
        }
    }

    // Lazily creates the task that hides the share bar again
    private Runnable getHideShareTask() {
        IpChange change = $ipChange;
        if (change == null) {
            // Returning one cached instance lets hideShareButton cancel exactly the task that
            // showShareButton posted.
            if (hideShareTask == null) {
                hideShareTask = new Runnable() {
                    @Override
                    public final void run() {
                        hideShareButton();
                    }
                };
            }
            return hideShareTask;
        }
        return (Runnable) change.ipc$dispatch("getHideShareTask.()Ljava/lang/Runnable;", new Object[]{this});
    }

    @Override
    public boolean handleEvent(int id, EventParams params, EventParams result) {
        IpChange change = $ipChange;
        if (change == null) {
            // Without the hook no event is handled here, and false is returned for every id.
            return false;
        }
        return ((Boolean) change.ipc$dispatch("handleEvent.(ILjoi;Ljoi;)Z",
                new Object[]{this, new Integer(id), params, result})).booleanValue();
    }

    /**
     * Static accessor for the share click listener; it returns whatever article the window holds,
     * null before the first non-null bind.
     */
    public static ArticleWrapper getArticle(BroadcastRoomWindow broadcastRoomWindow) {
        return broadcastRoomWindow.article;
    }

    // Lets hot-patched code reach the superclass implementations
    public static Object ipc$super(BroadcastRoomWindow window, String s, Object... os) {
        try {
            // Picks the superclass method by the hash of the signature string; an unknown string
            // throws InstantReloadException naming the string, its hash and this class.
            switch (s.hashCode()) {
                case -1736570596:
                    window.super$showEmptyView();
                    break;
                case -1451851728:
                    window.super$onCreateBundle((Bundle) os[0]);
                    break;
                case -1360743135:
                    window.super$hideLoading();
                    break;
                case -1309717910:
                    window.super$onNewBundle((Bundle) os[0]);
                    break;
                case -3136315:
                    window.super$initViews();
                    break;
                case 698869475:
                    window.super$onWindowStateChange(((Number) os[0]).byteValue());
                    break;
                case 949399698:
                    window.super$onDetachedFromWindow();
                    break;
                case 1812295170:
                    window.super$showErrorView((View.OnClickListener) os[0]);
                    break;
                case 1939039366:
                    window.super$showLoading();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()),
                            "com/alibaba/android/uc/business/broadcast/BroadcastRoomWindow"));
            }
            return null;
        } catch (Throwable undeclared$) {
            // Rethrows any failure unchanged, checked exceptions included, without wrapping them.
            throw rethrow$(undeclared$);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each wrapper calls the superclass method directly, so ipc$super can run it even when the
     * override is forwarded to the hook.
     */
    private void super$showEmptyView() {
        super.showEmptyView();
    }

    private void super$onCreateBundle(Bundle p0) {
        super.onCreateBundle(p0);
    }

    private void super$hideLoading() {
        super.hideLoading();
    }

    private void super$onNewBundle(Bundle p0) {
        super.onNewBundle(p0);
    }

    private void super$initViews() {
        super.initViews();
    }

    private void super$onWindowStateChange(byte p0) {
        super.onWindowStateChange(p0);
    }

    private void super$onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void super$showErrorView(View.OnClickListener p0) {
        super.showErrorView(p0);
    }

    private void super$showLoading() {
        super.showLoading();
    }

    @Navi(uri = "window/broadcast_room")
    public final static class BroadcastRoomWindowFactory implements WindowFactory {
        public static transient volatile IpChange $ipChange;

        @Override
        public final WindowContract createWindow(Context context) {
            IpChange change = $ipChange;
            if (change == null) {
                // Without the hook each call gives a new window; its views come later from
                // initViews and its room from the bundle.
                return new BroadcastRoomWindow(context);
            }
            return (WindowContract) change.ipc$dispatch("a.(Landroid/content/Context;)Lejc;", new Object[]{this,
                    context});
        }
    }
}
