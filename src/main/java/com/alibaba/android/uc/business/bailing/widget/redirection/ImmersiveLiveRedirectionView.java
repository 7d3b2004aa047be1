/*
 * Shows a live-stream redirection card: a cover, a title from the redirection config, a start-time
 * line and a reserve button tied to the live room's subscription state. bindData stores the
 * article pair and calls updateViews, which hides the card unless the room is bookable and a
 * redirection config exists; otherwise it fills the title, the time and the button. The button's
 * click handler and the registered status listener keep the button text, its selected state and
 * the room's appointmentStatus in step with LiveSubscribeManager. The listener for an old room is
 * removed only by clear(), which reads the room id before it drops the article. Most methods first
 * ask AndroidInstantRuntime.support whether to forward the call to ipc$dispatch, and they skip
 * their own body when it does.
 */
package com.alibaba.android.uc.business.bailing.widget.redirection;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.audio.util.RedirectionConfigUtils;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.feeds.liveSubscribe.LiveSubscribeManager;
import com.alibaba.android.uc.business.feeds.liveSubscribe.LiveSubscribeService;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.uc.utils.MallStatisticHandleUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.RedirectionActions;

/**
 * Description: 导流直播样式的view
 */
public class ImmersiveLiveRedirectionView extends LinearLayout implements IImmersiveRedirectionView {
    private static transient IpChange $ipChange;
    
    /**
     * Clickable root from the inflated layout; it also receives the subscribe button created in
     * code.
     */
    private LinearLayout wholeLayout;
    
    private ImageView coverView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView subscribeButton;
    
    /**
     * Bound card, read by every handler when the handler runs, so clicks and listener callbacks
     * act on whatever is bound at that moment, or on null after clear().
     */
    private Article article;
    /**
     * Companion article, passed to the tracker and used to hold the floating-button flag written
     * in bindData.
     */
    private Article extraArticle;
    
    /**
     * Pixel gaps computed once when the class loads: 8dp before the button, 4dp before the title
     * and the time text.
     */
    private static final int buttonMarginLeft = ResHelper.dpToPxI(8);
    private static final int textMarginLeft = ResHelper.dpToPxI(4);
    
    public ImmersiveLiveRedirectionView(Context context){
        super(context);
        initView(context);
    }
    
    /**
     * Returns null if any link of article, bean or liveRoom is missing.
     */
    private LiveRoom getLiveRoom(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75826")){
            return (LiveRoom) ipChange.ipc$dispatch("75826",new Object[]{this,article});
        }
        if (article != null && article.getBean() != null && article.getBean().liveRoom != null) {
            return article.getBean().liveRoom;
        }
        return null;
    }
    
    /**
     * Returns "" rather than null when the chain is broken, so callers can use equals or
     * isEmptyWithNull without a null check; onChange compares this "" against the incoming id.
     */
    private String getRoomId(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75830")){
            return (String) ipChange.ipc$dispatch("75830",new Object[]{this,article});
        }
        if (article != null && article.getBean() != null && article.getBean().liveRoom != null) {
            return article.getBean().liveRoom.getRoomId();
        }
        return "";
    }
    
    /**
     * Builds the reserve button in code as a 48x28dp view with an 8dp left margin, vertically
     * centred and appended after the layout's existing children. Its text is set later by
     * syncSubscribeStatus or by the listener, not here.
     */
    private void addSubscribeButton(ViewGroup contentLayout){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75834")){
            ipChange.ipc$dispatch("75834",new Object[]{this,contentLayout});
            return;
        }
        subscribeButton = new TextView(getContext());
        subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        subscribeButton.setIncludeFontPadding(false);
        subscribeButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        subscribeButton.setGravity(Gravity.CENTER);
        subscribeButton.setTextColor(ResHelper.getColorStateList(R.color.live_redirection_button_text_color));
        subscribeButton.setBackground(ResHelper.getDrawable(R.drawable.live_redirection_button_text_bg));
        LayoutParams layoutParams =
                new LayoutParams(ResHelper.dpToPxI(48),ResHelper.dpToPxI(28));
        layoutParams.leftMargin = buttonMarginLeft;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.addView(subscribeButton,layoutParams);    
    }

    private void initView(Context context){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75838")){
            ipChange.ipc$dispatch("75838",new Object[]{this,context});
            return;
        }
        // Inflating with this as root attaches the layout's views directly to this LinearLayout,
        // so the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.bailing_business_live_redirection_layout,this);
        coverView = findViewById(R.id.iv_cover);
        titleView = findViewById(R.id.tv_title_first);
        titleView.setIncludeFontPadding(false);
        subTitleView = findViewById(R.id.tv_sub_title);
        subTitleView.setIncludeFontPadding(false);
        wholeLayout = findViewById(R.id.ll_whole_layout);
        // The throttled click reads the article field at click time and routes it through
        // performRedirectionWholeClick.
        wholeLayout.setOnClickListener(new ThrottleClickListener(){
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v){
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"75798")){
                    ipChange.ipc$dispatch("75798",new Object[]{this,v});
                    return;
                }
                performRedirectionWholeClick(article);
            }
        });
        // The button is created during construction, so subscribeButton is non-null for every
        // later method.
        addSubscribeButton(wholeLayout);
    }

    /**
     * Bookable only when LiveRoomStatusAdapter.adapt returns exactly 0 for the room's status and
     * start time; any other result, or any missing link, gives false. Both canShow and the button
     * click depend on this check.
     */
    private boolean isBookable(Article article){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75848")){
           return (boolean) ipChange.ipc$dispatch("75848",new Object[]{this,article});
        }
        if (article == null
                || article.getBean() == null
                || article.getBean().liveRoom == null
                || LiveRoomStatusAdapter.adapt(article.getBean().liveRoom.getLiveStatus(), article.getBean().liveRoom.getStartTime()) != 0) {
            return false;
        }
        return true;
    }
    
    private void updateViews(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75858")){
            ipChange.ipc$dispatch("75858",new Object[]{this});
            return;
        }
        // updateViews never sets VISIBLE itself; the container calls setVisible(true) before
        // bindData, so this method can only hide the card.
        RedirectionConfigUtils.RedirectionInfo redirectionInfo = RedirectionConfigUtils.getRedirectionInfo(article);
        if (canShow() && redirectionInfo != null){
            updateTitleView(redirectionInfo);
            updateTimeView();
            setupSubscribeButton();
        } else {
            setVisibility(GONE);
        }
    }
    
    private void setupSubscribeButton(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75864")){
            ipChange.ipc$dispatch("75864",new Object[]{this});
            return;
        }
        // An empty room id hides the whole card, not just the button, and leaves no listener or
        // click handler set.
        String roomId = getRoomId(article);
        if (StringUtil.isEmptyWithNull(roomId)) {
            setVisible(false);
            return;
        }
        // The listener is removed and re-added for the current room on each bind; a registration
        // for a previously bound room is dropped only by clear().
        LiveSubscribeManager.removeSubscribeStatusListener(roomId, subscribeStatusListener);
        LiveSubscribeManager.addLiveSubscribeStatusListener(roomId, subscribeStatusListener);
        // Seeds the button from the manager's current state. syncSubscribeStatus also writes that
        // value back to the manager and to appointmentStatus.
        syncSubscribeStatus(roomId, LiveSubscribeManager.isSubscribed(roomId));

        subscribeButton.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"75805")){
                    ipChange.ipc$dispatch("75805",new Object[]{this,v});
                    return;
                }
                // The network check comes first, so an offline tap neither toggles the
                // subscription nor tracks.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_common_network_not_connect),Toast.LENGTH_SHORT);
                    return;
                }
                final String roomId = getRoomId(article);
                // The state read before the toggle decides its direction: if subscribed,
                // unsubscribe; otherwise subscribe.
                final boolean isSubscribed = LiveSubscribeManager.isSubscribed(roomId);
                // A room that is not bookable gets a toast and no toggle or tracking, even though
                // the subscription state was already read.
                if (!isBookable(article)) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_live_card_status_finish),Toast.LENGTH_SHORT);
                    return;
                }
                if (isSubscribed) {
                    LiveSubscribeManager.unSubscribe(roomId);
                } else {
                    LiveSubscribeManager.subscribe(getContext(), roomId);
                }
                if (article != null){
                    // localExt is created lazily and attached to the article so the tracker call
                    // below can read the module and element keys.
                    Map localExt = article.getLocalExt();
                    if (localExt == null) {
                        localExt = new HashMap<>();
                        article.setLocalExt(localExt);
                    }
                    localExt.put("module", "immersive_biz_guide");
                    // The element is chosen by asking the manager again after the subscribe or
                    // unsubscribe call, not from isSubscribed captured before it.
                    localExt.put("element", !LiveSubscribeManager.isSubscribed(roomId) ? "live_booking_confirm_btn" : "live_booking_cancel_btn");
                }
                BailingTracker.statRedirectionClickOrExposure(article, extraArticle, true, false);
            }
        });
    }
    
    private void updateTimeView(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75867")){
            ipChange.ipc$dispatch("75867",new Object[]{this});
            return;
        }
        String timeText = "";
        LiveRoom liveRoom = getLiveRoom(article);
        if (liveRoom != null){
            // The start time is used as Date's millisecond value and formatted in the default time
            // zone as month, day, hour and minute, then followed by a suffix. For example, a start
            // on 5 March at 20:00 gives "03月05日 20:00 直播".
            timeText = new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(liveRoom.getStartTime())) + " " +"直播";
        }

        // timeText is empty only when there is no liveRoom, because the format branch always
        // produces text.
        if (StringUtil.isEmpty(timeText)){
            subTitleView.setVisibility(GONE);
        } else {
            subTitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            subTitleView.setVisibility(VISIBLE);
            // The cast needs subTitleView's parent in the inflated layout to give it
            // LinearLayout.LayoutParams.
            LayoutParams subLayoutParams = (LayoutParams) subTitleView.getLayoutParams();
            subLayoutParams.leftMargin = textMarginLeft;
            subTitleView.setLayoutParams(subLayoutParams);
            subTitleView.setText(timeText);
        }
    }
    
    private void updateTitleView(@NonNull RedirectionConfigUtils.RedirectionInfo redirectionInfo){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75871")){
            ipChange.ipc$dispatch("75871",new Object[]{this, redirectionInfo});
            return;
        }
        String title = redirectionInfo.title;
        // An empty config title hides the title view; otherwise the title gets the same 4dp left
        // gap as the time line.
        if (StringUtil.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            titleView.setVisibility(VISIBLE);
            LayoutParams titleLayoutParams = (LayoutParams) titleView.getLayoutParams();
            titleLayoutParams.leftMargin = textMarginLeft;
            titleView.setLayoutParams(titleLayoutParams);
            titleView.setText(title);
        }
    }

    @Override
    public void bindData(Article article, Article extraArticle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75818")){
            ipChange.ipc$dispatch("75818",new Object[]{this,article,extraArticle});
            return;
        }
        // Both fields are stored before updateViews because every update step reads them rather
        // than taking parameters.
        this.article = article;
        this.extraArticle = extraArticle;
        // Records the floating-button flag in extraArticle so that performRedirectionWholeClick
        // can read it back when the card is clicked.
        ArticleUtil.putClickFloatingBtnShowFloatingInLoaclExt(extraArticle);
        updateViews();
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before any bind
     * can register it.
     */
    private final LiveSubscribeService.LiveSubscribeStatusListener subscribeStatusListener = new LiveSubscribeService.LiveSubscribeStatusListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onChange(String roomId, boolean isSubscribed) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"75812")){
                ipChange.ipc$dispatch("75812",new Object[]{this,roomId,isSubscribed});
                return;
            }
            // Ignores changes for other rooms; with no bound article the id compared is "".
            if (getRoomId(article).equals(roomId)) {
                // Mirrors the new state into the model and the button, as syncSubscribeStatus
                // does, but without writing back to the manager.
                article.getBean().liveRoom.appointmentStatus = isSubscribed ? 1 : 0;
                subscribeButton.setText(isSubscribed ? ResHelper.getString(R.string.st_live_room_had_reservation) : ResHelper.getString(R.string.st_live_room_reservation));
                subscribeButton.setSelected(isSubscribed);
            }
        }
    };

    @Override
    public boolean canShow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75819")){
            return (boolean) ipChange.ipc$dispatch("75819",new Object[]{this});
        }

        // Only bookability counts here; the redirection config is not checked, so canShow can be
        // true while updateViews has hidden the card because it found no config.
        if (article != null){
            if (isBookable(article)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void clear() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75822")){
            ipChange.ipc$dispatch("75822",new Object[]{this});
            return;
        }
        // Reads the room id before the article is nulled; in the reverse order the removal would
        // use "" and leave the old room's listener registered.
        LiveSubscribeManager.removeSubscribeStatusListener(getRoomId(article), subscribeStatusListener);
        article = null;
    }

    @Override
    public boolean isVisible() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75840")){
            return (boolean) ipChange.ipc$dispatch("75840",new Object[]{this});
        }
        // Reports only this view's own visibility, which setVisible and updateViews set.
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75851")){
            ipChange.ipc$dispatch("75851",new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        // Measures exactly as LinearLayout does.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void performRedirectionWholeClick(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75854")){
            ipChange.ipc$dispatch("75854",new Object[]{this, article});
            return;
        }
        // The parameter is ignored; the bound article is used. A null or empty URL only logs a
        // trace, with no tracking or navigation.
        if (this.article != null && !StringUtil.isEmptyWithNull(this.article.getUrl())){
            if (this.extraArticle != null){
                // extraArticle is marked before the tracking call so the stat sees the mark.
                this.extraArticle.setPortraitRecommend(true);
            }
            BailingTracker.statRedirectionClickOrExposure(this.article,this.extraArticle,true,false);
            // 同时跳转
            String jumpUrl = getRedirectionUrl(this.article);
            MallStatisticHandleUtils.printLog("百灵业务导流卡跳转链接:" + jumpUrl);
            Bundle extrasbundle = new Bundle();
            // The nested "extras_bundle" is added only when a flag was stored; otherwise
            // navigation gets an empty extras bundle.
            if (ArticleUtil.getClickFloatingBtnShowFloating(extraArticle) != null) {
                Bundle bundle = new Bundle();
                bundle.putString("only_click_floating_btn_show_floating_when_activity_destroy",
                        ArticleUtil.getClickFloatingBtnShowFloating(extraArticle));
                extrasbundle.putBundle("extras_bundle", bundle);
            }
            STPageNavigation.navigate(jumpUrl, getContext(), extrasbundle);
        } else {
            ImmersiveTraceUtils.windowTraceInfo("业务导流卡点击跳转失败，url为空，请检查");
        }
    }

    @Override
    public void refreshUIIfNeed(boolean needRefresh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75856")){
            ipChange.ipc$dispatch("75856",new Object[]{this, needRefresh});
            return;
        }
        // Only the time line is refreshed, and only while the room is bookable; the title and the
        // button are left as they are.
        if (canShow() && needRefresh){
            updateTimeView();
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75857")){
            ipChange.ipc$dispatch("75857",new Object[]{this, isVisible});
            return;
        }
        // Hiding uses GONE, never INVISIBLE, so a hidden card takes no layout space.
        setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 同步订阅状态
     */
    public void syncSubscribeStatus(String roomId, boolean subscribed) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75861")){
            ipChange.ipc$dispatch("75861",new Object[]{this, roomId, subscribed});
            return;
        }
        // The value goes to the manager first, then into appointmentStatus as 1 or 0, then into
        // the button's text and selected state.
        LiveSubscribeManager.updateSubscribeStatus(roomId, subscribed);
        if (article != null && article.getBean() != null && article.getBean().liveRoom != null) {
            article.getBean().liveRoom.appointmentStatus = subscribed ? 1 : 0;
        }
        subscribeButton.setText(subscribed ? ResHelper.getString(R.string.st_live_room_had_reservation) : ResHelper.getString(R.string.st_live_room_reservation));
        subscribeButton.setSelected(subscribed);
    }

    @Override
    public String getRedirectionUrl(Article article){
        // The URL is built by RedirectionActions, which receives this view along with the article.
        return RedirectionActions.getRedirectionUrl(this,article);
    }

}
