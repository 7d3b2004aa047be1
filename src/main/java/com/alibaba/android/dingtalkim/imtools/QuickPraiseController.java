/*
 * Drives a press-and-hold quick praise button. A touch listener on the press view grows and
 * wobbles a sticker image while the finger is held, and on release sends a small, medium or large
 * sticker depending on how far it had grown; holding to the end also sends. Touch events flow from
 * LongPressClickListener into the guide animation and then into startSendAnimation, which calls
 * sendPraise once. sendPraise hands the chosen sticker detail to the QuickPraiseListener, and the
 * button stays disabled until handleSendDone resets the animations and clears the sending flag.
 * Sticker configuration comes from ImEmotionManager snapshots, falls back to built-in defaults,
 * and is narrowed per conversation by PraiseBelongOrgManager.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkim.base.praise.IQuickPraiseController;
import com.alibaba.android.dingtalkim.mgr.emotion.AbstractImEmotionListener;
import com.alibaba.android.dingtalkim.mgr.emotion.ImEmotionManager;
import com.alibaba.android.dingtalkim.models.LikeEmotionObject;
import com.alibaba.android.dingtalkim.models.LikeEmotionResultObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Conversation;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速点赞控制器，点赞的状态管理将放在此处
 *
 */
public class QuickPraiseController implements IQuickPraiseController {
    // 点赞贴图大小
    public final static int MODE_SMALL = 0;
    public final static int MODE_MIDDLE = 1;
    public final static int MODE_BIG = 2;

    public final static String QUICK_PARSE_HOST = "im_";
    public final static String QUICK_PARSE_KEY = "praise_story_info";
    public static final String QUICK_PARSE_CURRENT_TIME = "expTime";
    public static final String QUICK_PARSE_CID = "cid";
    public static final long QUICK_PARSE_EXPIRE_TIME_DELTA = 5000;

    private final String tag = getClass().getSimpleName();
    private final String guidePrefKey = "pref_key_show_quick_guide";

    private LikeEmotionObject emotionObject;
    private LikeEmotionResultObject praiseResult;
    private ImEmotionManager emotionManager;

    private View guideView;

    private Activity activity;
    private View pressView, translatedView;
    private ImageView praiseImage;
    private ImageMagician imageMagician;
    private LongPressClickListener longPressListener;
    private ValueAnimator sendAnimator;
    private ValueAnimator guideAnimator;
    private Conversation conversation;
    private PraiseBelongOrgManager belongOrgManager;
    private IQuickPraiseController.QuickPraiseListener listener;

    // 当前按钮按下的时间
    private long pressTime;
    /**
     * Time of the last sendPraise call; onTouch swallows any gesture that starts less than 1000 ms
     * after it.
     */
    private long lastSendTime;

    /**
     * Set by sendPraise and cleared only by handleSendDone; while true the send animator stops
     * scaling, no second send fires, and touches on the button are swallowed.
     */
    private boolean sending;
    private boolean touching;
    /**
     * One-shot flag: the only assignment sets it to true, so requestRefresh calls checkRefresh at
     * most once for the life of this controller.
     */
    private boolean refreshRequested;
    // 防止点赞按钮还未释放就又开始了新的点赞
    private boolean pressReady = true;

    // 获取默认大小，避免后面重复计算
    private int baseSize;
    /**
     * Window touch slop in pixels; isPointInside widens the button bounds by this much on every
     * side before deciding the finger left it.
     */
    private int touchSlop;
    /**
     * Sizes used by both animations for translation offsets of size*0.5*(1-scale)^2, which shrink
     * to 0 as scale reaches 1; at scale 0.5 the offset is size*0.125.
     */
    private int sizeY, sizeX;

    /**
     * Only translatedView, guideView and imEmotionManager may be null, and a null manager is
     * replaced by a new one. The listener is registered before the snapshot is read, so when no
     * snapshot exists the later loadFromLocal completion still reaches refreshFromSnapshot.
     */
    public QuickPraiseController(Activity activity, View pressView, ImageView praiseImage, View translatedView, View guideView, ImEmotionManager imEmotionManager) {
        if (activity == null || pressView == null || praiseImage == null) {
            throw new RuntimeException("QuickPraiseController params cannot be null, except GuideView");
        }
        this.activity = activity;
        this.pressView = pressView;
        this.praiseImage = praiseImage;
        this.translatedView = translatedView;
        this.guideView = guideView;

        // 135 dp in pixels; baseSize is the only source of sizeX and sizeY.
        baseSize = AndTools.dp2px(praiseImage.getContext(), 135f);
        longPressListener = new LongPressClickListener();
        this.pressView.setOnTouchListener(longPressListener);
        touchSlop = ViewConfiguration.get(this.activity).getScaledWindowTouchSlop();
        sizeY = baseSize;
        sizeX = baseSize;

        if (guideView != null) {
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideGuide();
                }
            });
        }

        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        emotionManager = ((null != imEmotionManager) ? imEmotionManager : new ImEmotionManager());
        emotionManager.addImEmotionListener(emotionListener);

        praiseImage.setVisibility(View.GONE);

        // A missing snapshot triggers a local load whose result arrives through
        // onLoadFromLocalSucceed; an invalid one is replaced by the defaults without reloading.
        praiseResult = emotionManager.getQuickPraiseSnapshot();
        if (praiseResult == null) {
            praiseResult = createDefaultResult();
            emotionManager.loadFromLocal();
        } else if (!praiseResult.isValid()) {
            praiseResult = createDefaultResult();
        }
    }

    /**
     * 开始发送动画
     */
    private void startSendAnimation() {
        // Only one send animation runs at a time, so the guide's automatic start and a release
        // cannot both start one.
        if (this.sendAnimator != null && this.sendAnimator.isStarted()) {
            return;
        }

        float scale = praiseImage.getScaleX();
        float shadow = 0;

        // 已放大到最大但刚按下或未记录按下时间时，从头开始
        if (scale >= 1 && (System.currentTimeMillis() - pressTime < 20 || pressTime == 0)) {
            scale = 0;
        }
        // 取消快速点赞的引导动画，并从当前缩放继续
        if (guideAnimator != null) {
            guideAnimator.cancel();
            // shadow is the scale the guide animation reached, so sending continues from there
            // instead of restarting; without a guide animation shadow stays 0.
            shadow = scale;
        }
        // The target scale is 0.4 above the start. With no guide, all=0.4 gives MODE_SMALL; a
        // guide at 0.4 gives all=0.8 and MODE_MIDDLE; a guide fully grown to 0.8 gives all=1.2 and
        // MODE_BIG.
        float all = 0.4f + shadow;
        int mode = MODE_SMALL;

        if (all < 0.7f) {
            mode = MODE_SMALL;
        } else if (all < 1.0f) {
            mode = MODE_MIDDLE;
        } else {
            mode = MODE_BIG;
        }

        int maxProgress1, maxProgress2, endValue;
        // Progress is scale times 500. For shadow 0.8 the animator runs from 400 to 600+5000=5600
        // with endValue 600; the extra 5000 keeps it alive after growth so the wobble continues
        // until handleSendDone cancels it.
        maxProgress1 = (int) (shadow * 500);
        maxProgress2 = (int) (all * 500);
        endValue = maxProgress2;

        maxProgress2 = maxProgress2 + 5000;

        sendAnimator = ValueAnimator.ofInt(maxProgress1, maxProgress2);
        sendAnimator.setInterpolator(new LinearInterpolator());
        final int finalEndValue = endValue;
        final float finalAll = all;
        final int finalMode = mode;
        sendAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Growth phase: scale follows value/500 and the follower view rises by the same
                // fraction of sizeY. Sending fires once the scale is within 0.05 of the target,
                // e.g. at 1.15 (value 575) for target 1.2.
                if (value <= finalEndValue && !sending) {
                    float updateProgress = value * 1.0f / 500;
                    praiseImage.setTranslationX(sizeX * 0.5f * (1 - updateProgress) * (1 - updateProgress));
                    praiseImage.setTranslationY(sizeY * 0.5f * (1 - updateProgress) * (1 - updateProgress));
                    praiseImage.setScaleX(updateProgress);
                    praiseImage.setScaleY(updateProgress);

                    setTranslatedY(-sizeY * updateProgress);

                    if (updateProgress > finalAll || finalAll - updateProgress < 0.05) {
                        sendPraise(finalMode);
                    }
                } else if (value > finalEndValue && !sending) {
                    sendPraise(finalMode);
                }
                // Rotation updates on every frame, after sending too: 20 degrees amplitude, one
                // cycle per 1000 progress units, phase π/2, giving 20° at value 0 and 0° at 250.
                float rot = computeWobble(value, 1000, 20f, (float) (Math.PI / 2));
                praiseImage.setRotation(rot);
            }
        });
        sendAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // ValueAnimator.cancel() also calls onAnimationEnd, so cancelling while sending is
                // false still sends. For that reason destroy removes the listeners first, and
                // handleSendDone cancels while sending is still true.
                if (!sending) {
                    sendPraise(finalMode);
                }
            }
        });

        // The 5500 ms duration covers the whole range, so units are not exactly milliseconds:
        // 400→5600 runs at about 0.95 units per ms.
        sendAnimator.setDuration(5500);
        sendAnimator.setTarget(praiseImage);
        sendAnimator.start();
    }

    /**
     * 确保点赞贴图可用，否则使用默认贴图
     */
    private void ensureEmotionObject() {
        // Falls back to the built-in default stickers when no sticker is set or checkAllExists
        // reports a missing one.
        if (emotionObject != null && emotionObject.checkAllExists()) {
            return;
        }

        emotionObject = createDefaultEmotion();
    }

    /**
     * Payload for MODE_BIG. The three create*Detail methods differ only in media id and emotionId
     * (1 large, 2 medium, 3 small), and type is 2 when that media id is a GIF.
     */
    private QuickPraiseEmotionDetail createLargeDetail() {
        ensureEmotionObject();

        QuickPraiseEmotionDetail detail = new QuickPraiseEmotionDetail();
        detail.emotionId = 1;
        detail.emotionMediaId = emotionObject.largeMediaId;
        detail.packageId = -10;
        detail.type = getEmotionObjectType(detail.emotionMediaId);
        detail.praiseType = emotionObject.praiseType;
        detail.urlPrefix = emotionObject.urlPrefix;
        detail.praiseUuid = emotionObject.praiseUuid;
        detail.name = emotionObject.title;
        return detail;
    }

    private QuickPraiseEmotionDetail createMediumDetail() {
        ensureEmotionObject();

        QuickPraiseEmotionDetail detail = new QuickPraiseEmotionDetail();
        detail.emotionId = 2;
        detail.emotionMediaId = emotionObject.mediumMediaId;
        detail.packageId = -10;
        detail.type = getEmotionObjectType(detail.emotionMediaId);
        detail.praiseType = emotionObject.praiseType;
        detail.urlPrefix = emotionObject.urlPrefix;
        detail.praiseUuid = emotionObject.praiseUuid;
        detail.name = emotionObject.title;
        return detail;
    }

    private QuickPraiseEmotionDetail createSmallDetail() {
        ensureEmotionObject();


        QuickPraiseEmotionDetail detail = new QuickPraiseEmotionDetail();
        detail.emotionId = 3;
        detail.emotionMediaId = emotionObject.smallMediaId;
        detail.packageId = -10;
        detail.type = getEmotionObjectType(detail.emotionMediaId);
        detail.praiseType = emotionObject.praiseType;
        detail.urlPrefix = emotionObject.urlPrefix;
        detail.praiseUuid = emotionObject.praiseUuid;
        detail.name = emotionObject.title;
        return detail;
    }

    /**
     * sending is set first so the animator's later frames and its end callback do not send again;
     * pressTime is cleared so the next press starts fresh.
     */
    private void sendPraise(int mode) {
        sending = true;
        lastSendTime = System.currentTimeMillis();
        pressView.setEnabled(false);
        pressTime = 0;

        QuickPraiseEmotionDetail detail = null;
        switch (mode) {
            case MODE_SMALL:
                detail = createSmallDetail();
                break;
            case MODE_MIDDLE:
                detail = createMediumDetail();
                break;
            case MODE_BIG:
                detail = createLargeDetail();
                break;
        }

        // With a listener the button stays disabled until the host calls handleSendDone or
        // resetController; without one the send completes at once.
        if (listener != null) {
            listener.onSendMessage(detail);
        } else {
            // 模拟发送完毕
            handleSendDone();
        }
    }

    /**
     * 隐藏引导界面
     */
    private void hideGuide() {
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
        }
    }

    /* 刷新点赞界面 */
    private void refreshFromSnapshot() {
        // Same fallback as the constructor, but a null snapshot does not trigger another local
        // load.
        praiseResult = emotionManager.getQuickPraiseSnapshot();
        if (praiseResult == null) {
            praiseResult = createDefaultResult();
        } else if (!praiseResult.isValid()) {
            praiseResult = createDefaultResult();
        }

        // Filtering is only possible after setConversation created the manager; a filtered result
        // may also arrive later through filterListener via the EventButler callback built with the
        // activity.
        if (belongOrgManager != null) {
            EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
            praiseResult = belongOrgManager.filter(praiseResult, eventButler
                    .newCallback(filterListener, PraiseBelongOrgManager.PraiseBelongOrgFilterListener.class, activity));
        }

        // 如果不在长按中且没有正在发送才更新状态
        if (!longPressListener.IsInValidTouching() && !sending) {
            updateState();
        }
    }

    /* 请求刷新点赞配置 */
    private void requestRefresh() {
        if (refreshRequested) {
            return;
        }
        refreshRequested = true;
        emotionManager.checkRefresh(false);
    }

    /**
     * 默认的点赞内容
     */
    private LikeEmotionResultObject createDefaultResult() {
        // Version 0 with a single default sticker, used whenever no valid snapshot exists.
        LikeEmotionResultObject resultObject = new LikeEmotionResultObject();
        resultObject.version = 0;
        List<LikeEmotionObject> likeEmotionObjectList = new ArrayList<>();
        likeEmotionObjectList.add(createDefaultEmotion());
        resultObject.likeEmotionObjectList = likeEmotionObjectList;
        return resultObject;
    }

    /**
     * Only the three media ids are filled; praiseType, urlPrefix, praiseUuid and title keep
     * LikeEmotionObject's defaults, which create*Detail copies as they are.
     */
    private LikeEmotionObject createDefaultEmotion() {
        LikeEmotionObject emotionObject = new LikeEmotionObject();
        // 默认的贴图地址
        emotionObject.largeMediaId = "@lALPWNFeF2r69sHNAQ7NAQ4";
        emotionObject.mediumMediaId = "@lALPWNFeF2r69s_MtMy0";
        emotionObject.smallMediaId = "@lALPWNFeF2r69tRqag";
        return emotionObject;
    }

    /**
     * 触发动画事件
     */
    private void notifyAnimating(MotionEvent event) {
        // touching changes only when a listener is set. Every event passes through here before the
        // guards in onTouch, so the host sees start and end even for swallowed gestures.
        if (event == null || listener == null) {
            return;
        }
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                listener.onAnimatingStart();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                listener.onAnimatingEnd();
                break;
            default:
                break;
        }
    }

    /**
     * 内部当前按钮如果是不可用的，则等到恢复可用才可点击
     */
    private void resetPressReady(MotionEvent event) {
        // Only the end of a gesture re-arms the button, so everything from a swallowed DOWN to its
        // UP or CANCEL is ignored.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressReady = true;
                break;
        }
    }

    /**
     * 重置点赞动画
     */
    private void resetAnimation() {
        // Both animators are cancelled and nulled so the next gesture builds fresh ones;
        // startGuideAnimation only creates an animator when the field is null.
        setTranslatedY(0);
        praiseImage.setVisibility(View.GONE);
        // 取消快速点赞的引导动画
        if (guideAnimator != null) {
            guideAnimator.cancel();
        }
        guideAnimator = null;
        if (sendAnimator != null) {
            sendAnimator.cancel();
        }
        sendAnimator = null;
        pressTime = 0;
    }

    private void showImage() {
        praiseImage.setVisibility(View.VISIBLE);
    }

    /**
     * 如果需要，显示引导
     */
    private void showGuideIfFirst() {
        if (guideView == null) {
            return;
        }

        // A quick tap toggles: a visible guide is hidden; otherwise the guide appears only the
        // first time, since the preference (default true) is set to false before showing.
        if (guideView.getVisibility() == View.VISIBLE) {
            // 再次点击就隐藏
            guideView.setVisibility(View.GONE);
        } else if (PreferenceUtils.getBoolean(activity, guidePrefKey, true)) {
            PreferenceUtils.setBoolean(activity, guidePrefKey, false);
            guideView.setVisibility(View.VISIBLE);

            int[] buttonPos = new int[2];
            pressView.getLocationOnScreen(buttonPos);
            // Right margin equals the gap from the button's right edge to the screen's right edge;
            // a 1080 px screen with the button at x=900 and width 120 gives 60.
            int indentRight = AndTools.getScreenWidth(activity) - buttonPos[0] - pressView.getWidth();

            ViewGroup.LayoutParams guideParams = guideView.getLayoutParams();
            if (guideParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mGuideParams = (ViewGroup.MarginLayoutParams) guideParams;
                mGuideParams.setMargins(mGuideParams.leftMargin, mGuideParams.topMargin, indentRight, mGuideParams.bottomMargin);
            }
        }
    }

    /**
     * 设置跟随视图的Y轴位移
     */
    private void setTranslatedY(float value) {
        if (translatedView != null) {
            translatedView.setTranslationY(value);
        }
    }

    /**
     * 获取贴图的类型
     *
     * @param picUrl
     * @return 1. 非gif类型 2. gif类型
     */
    public static int getEmotionObjectType(String picUrl) {
        // Empty input counts as non-GIF (1).
        if (TextUtils.isEmpty(picUrl)) {
            return 1;
        }
        // Media ids are decoded and compared with MediaType.IMAGE_GIF; a decoding error falls
        // through to the final return 1.
        if (MediaIdManager.isMediaIdUri(picUrl)) {
            try {
                if (MediaIdManager.transferToMediaIdObj(picUrl).getType() != MediaType.IMAGE_GIF) {
                    return 1;
                } else {
                    return 2;
                }
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        } else {
            picUrl = picUrl.toLowerCase();
            if (picUrl.endsWith(".gif")) {
                return 2;
            }

            // The path segment check catches GIF URLs with a query, e.g. .../a.gif?w=100, whose
            // full string does not end in .gif.
            Uri uri = Uri.parse(picUrl);
            String lastUrl = uri.getLastPathSegment();
            if (lastUrl != null && lastUrl.endsWith(".gif")) {
                return 2;
            }
        }

        return 1;
    }

    /**
     * 计算快速点赞速动值
     *
     * @param progress   进度
     * @param interval   间隔
     * @param amplitude  振幅
     * @param constValue 相位
     */
    private float computeWobble(int progress, int interval, float amplitude, float constValue) {
        // interval is the period in progress units and amplitude the peak in degrees; interval
        // 100, amplitude 5 and progress 25 give 5·sin(π/2)=5.
        return (float) (amplitude * Math.sin(2 * Math.PI / interval * progress + constValue));
    }

    private void startGuideAnimation() {
        // Built once per gesture; repeated MOVE events after 200 ms call this again and are
        // ignored while the animator exists.
        if (guideAnimator == null) {
            // The guide grows the image only to 0.8, using 80% of the size for offsets; only the
            // send animation takes it further.
            int maxHeight = (int) (sizeY * 0.8f);
            int maxWidth = (int) (sizeX * 0.8f);
            guideAnimator = ValueAnimator.ofInt(0, 5000);
            guideAnimator.setInterpolator(new LinearInterpolator());

            guideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Growth takes the first 1500 units: at 750 the scale is 0.4 and the follower
                    // view has risen half of maxHeight; afterwards only the wobble changes.
                    if (value <= 1500) {
                        float updateProgress = value * 1.0f / 1500;
                        float allprogress = 0.8f * updateProgress;

                        praiseImage.setTranslationX(maxWidth * 0.5f * (1 - allprogress) * (1 - allprogress));
                        praiseImage.setTranslationY(maxHeight * 0.5f * (1 - allprogress) * (1 - allprogress));
                        praiseImage.setScaleX(allprogress);
                        praiseImage.setScaleY(allprogress);


                        setTranslatedY(-maxHeight * updateProgress);
                    } else if (value == 5000) {
                        startSendAnimation();
                    }
                    // Fast small wobble: ±5 degrees, one cycle per 100 units.
                    float rot = computeWobble(value, 100, 5f, 0);
                    praiseImage.setRotation(rot);
                }
            });

            guideAnimator.setDuration(5000);
            guideAnimator.setTarget(praiseImage);
            guideAnimator.start();
        }
    }

    /**
     * 确定是否需要隐藏引导界面
     */
    public void checkHideGuide() {
        hideGuide();
    }

    @Override
    public void destroy() {
        // handleSendDone finishes any pending send first; listeners are then removed because
        // cancel() in resetAnimation would otherwise fire onAnimationEnd and send a new praise.
        handleSendDone();
        if (sendAnimator != null) {
            sendAnimator.removeAllListeners();
            sendAnimator.removeAllUpdateListeners();
        }
        resetAnimation();
        emotionManager.removeImEmotionListener(emotionListener);
    }

    public View getPressView() {
        return pressView;
    }

    @Override
    public void handleSendDone() {
        // No-op when not sending, so destroy and resetController can call it at any time.
        if (!sending) {
            return;
        }

        // The send animator is cancelled while sending is still true, so its end callback does not
        // send again; only afterwards is sending cleared.
        resetAnimation();
        pressView.setEnabled(true);
        sending = false;
        updateState();

        // The first completed send asks the manager once for fresh configuration.
        if (!refreshRequested) {
            requestRefresh();
        }
    }

    @Override
    public boolean isSending() {
        return sending;
    }

    @Override
    public boolean isTouching() {
        return touching;
    }

    @Override
    public void resetController() {
        handleSendDone();
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
        // The manager is created on the first call and reused afterwards.
        if (belongOrgManager == null) {
            belongOrgManager = new PraiseBelongOrgManager(conversation);
        } else {
            belongOrgManager.setConversation(conversation);
        }
        EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        // The returned result replaces praiseResult now; filterListener may replace it again
        // later.
        praiseResult = belongOrgManager.filter(praiseResult, eventButler
                .newCallback(filterListener, PraiseBelongOrgManager.PraiseBelongOrgFilterListener.class, activity));
    }

    @Override
    public void setQuickPraiseListener(QuickPraiseListener listener) {
        this.listener = listener;
    }

    private PraiseBelongOrgManager.PraiseBelongOrgFilterListener filterListener =
            new PraiseBelongOrgManager.PraiseBelongOrgFilterListener() {
                @Override
                public void onFilter(LikeEmotionResultObject result, Conversation conversation) {
                    // Results for any other conversation are dropped, so a filter started before a
                    // conversation switch cannot overwrite the current one.
                    if (conversation != null && QuickPraiseController.this.conversation != null &&
                            TextUtils.equals(conversation.conversationId(), QuickPraiseController.this.conversation.conversationId())) {
                        QuickPraiseController.this.praiseResult = result;
                    }
                }
            };

    /**
     * Touch state machine for the press view: DOWN records pressTime, MOVE after 200 ms inside the
     * slop area starts the guide animation, UP sends unless the gesture is marked longPressed, and
     * CANCEL resets. onTouch returns true for every event, so the view consumes them all.
     */
    public class LongPressClickListener implements View.OnTouchListener {
        /**
         * When true the current gesture ends without sending; set by a tap of 200 ms or less or by
         * moving outside the area.
         */
        private boolean longPressed;
        /**
         * Reported through IsInValidTouching so refreshFromSnapshot does not update state
         * mid-gesture.
         */
        private boolean validTouching; // 判断是否进入动画

        public LongPressClickListener() {
            resetState();
        }

        private void markLongPressed() {
            longPressed = true;
        }

        private void handleRelease() {
            // A release within 200 ms of DOWN counts as a tap: it sends nothing and may show the
            // first-use guide.
            if (pressTime > 0 && System.currentTimeMillis() - pressTime <= 200) {
                markLongPressed();
                showGuideIfFirst();
            }

            // Held longer: the image is shown and the send animation picks up from the guide
            // animation's current scale.
            if (!longPressed) {
                showImage();
                startSendAnimation();
                validTouching = false;
            } else {
                resetState();
                resetAnimation();
                validTouching = false;
            }
        }

        private boolean isPointInside(View v, MotionEvent motionEvent) {
            // 判断坐标是否超过了
            Rect rect = new Rect(0 - touchSlop, 0 - touchSlop, v.getWidth() + touchSlop, v.getHeight() + touchSlop);
            // Coordinates are rounded half up by adding 0.5 before truncation.
            return rect.contains((int) (motionEvent.getX() + 0.5), (int) (motionEvent.getY() + 0.5));
        }

        private void resetState() {
            longPressed = false;
            pressReady = true;
        }

        public boolean IsInValidTouching() {
            return validTouching;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 发送状态机变化通知
            notifyAnimating(event);

            // 发送还没释放
            if (!pressReady) {
                // 当前按钮不可按
                resetPressReady(event);
                // Events are still consumed so the view gets no click from a swallowed gesture.
                return true;
            }

            // 发送中
            if (sending) {
                // 当前按钮不可按
                pressReady = false;
                resetPressReady(event);
                return true;
            }

            // 减少连续的点赞为1s
            if (System.currentTimeMillis() - lastSendTime < 1000) {
                // A gesture starting 600 ms after a send is ignored entirely, even once the 1000
                // ms pass mid-gesture, because pressReady only returns on UP or CANCEL.
                pressReady = false;
                resetPressReady(event);
                return true;
            }

            // 不在进行中，正常执行
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN://按下事件
                    // Marks a gesture that passed every guard; cleared on release and cancel.
                    validTouching = true;
                    pressTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE://移动事件
                    // pressTime > 0 skips moves after a reset. Leaving the area marks the gesture
                    // longPressed and drops any animation, so the later UP sends nothing.
                    if (!longPressed && isPointInside(v, event) && pressTime > 0) {
                        if (System.currentTimeMillis() - pressTime > 200) {
                            showImage();
                            startGuideAnimation();
                            hideGuide();
                        }
                    } else {
                        markLongPressed();
                        resetAnimation();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL://取消事件
                    resetState();
                    resetAnimation();
                    validTouching = false;
                    break;
                case MotionEvent.ACTION_UP://抬起事件
                    handleRelease();
                    break;
            }

            return true;
        }
    }

    private void updateState() {
    }

    /**
     * Both manager events reload the snapshot; the listener is registered in the constructor and
     * removed in destroy.
     */
    private ImEmotionManager.ImEmotionListener emotionListener = new AbstractImEmotionListener() {
        @Override
        public void onLoadFromLocalSucceed() {
            refreshFromSnapshot();
        }

        @Override
        public void onQuickPraiseUpdated() {
            refreshFromSnapshot();
        }
    };

}
