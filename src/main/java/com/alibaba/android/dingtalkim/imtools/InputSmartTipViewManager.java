/*
 * Watches chat input text for a web address and shows a preview card that the user can tap to send
 * the link. Each text change hides the current tip and cancels earlier work, then parses the text
 * at once or posts a delayed message to the handler. requestTip takes the first URL and answers it
 * from shareCache or asks the share service through a cancellable wrapper. The data listener calls
 * back into showLinkCard or showErrorPanel, which resize the shared background to the chosen panel
 * and then fade that panel in. All animations run through the single cacheAnimator field, so each
 * new one cancels the one before.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.shimmer.ShimmerFrameLayout;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.chat.ChatUtil;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.dingtalk.sharebase.idl.ShareModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.image.ImageMagician;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 识别聊天输入框中的文本, 做出相应的处理
 * 该管理类负责 输入框中的文本 为 网址 或者含有网址 时, 请求remoting api获取分享 以及展示
 */
public class InputSmartTipViewManager {

    /** URL正则表达式 匹配裸域名与http(s)网址 */
    public static final String URL_PATTERN =
            "(^[a-z0-9._-]+\\.(com|cn|net|org|edu|gov|mil|biz|info|name|museum|us|ca|uk|hk|tw|jp|it|io|me)(/[a-zA-Z0-9&%_./-~-,'+$#]*)?$)|((http|https)://(([a-zA-Z0-9._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})?(/[a-zA-Z0-9&%_./-~-,'+$#]*)?)";

    private ChatMsgBaseActivity activity;
    private View rootView;
    /**
     * Package-visible so InputSmartTipAlphaListener can fade it; here it is only hidden, behind a
     * null check, whenever a card or error panel appears.
     */
    View loadingPanel;
    private View errorPanel;
    private View contentPanel;
    private TextView titleText;
    private TextView descText;
    private ImageView linkImage;
    /**
     * Holds whichever animation is running now: resize, fade-in or fade-out.
     */
    private ValueAnimator cacheAnimator;

    /**
     * Background view that is resized to fit whichever panel is shown; package-visible for the
     * alpha listener.
     */
    View bgView;

    private ChatMessageSender messageSender;
    /**
     * Wrapper for the request in flight; cancelPending clears its delegate so a late reply cannot
     * touch the tip.
     */
    private ApiEventListenerWrap<ShareModel> pending;
    private InputSmartTipListener listener;

    private ShimmerFrameLayout shimmerFrameLayout;

    /**
     * 是否开启输入识别
     */
    private boolean detectEnabled;

    // 已获取的分享缓存
    Map<String, ShareModel> shareCache = new HashMap<String, ShareModel>();

    /**
     * Image service looked up from Doraemon with the "IMAGE" key in the constructor.
     */
    private ImageMagician imageLoader;

    /** 处理延时识别与隐藏的消息 */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what 1 carries the typed text that onTextChange posted one second earlier; what 2 is
            // posted by the data listener three seconds after an error.
            switch (msg.what) {
                case 1:
                    if (msg.obj != null && msg.obj instanceof String) {
                        requestTip((String)msg.obj);
                    }
                    break;
                case 2:
                    fadeOutAndHide();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing in
            // a plain Handler.
            return false;
        }
    });

    /**
     * Called when the card is tapped, right after sending is handed to a worker thread, not after
     * the send completes.
     */
    public interface InputSmartTipListener {
        void sendShareSuccess();
    }

    /**
     * rootView may be a ViewStub that showRootView later swaps for the inflated view; detection
     * starts enabled.
     */
    public InputSmartTipViewManager(ChatMsgBaseActivity activity,
                                    View rootView,
                                    ChatMessageSender messageSender,
                                    InputSmartTipListener listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.messageSender = messageSender;
        this.listener = listener;
        this.imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");
        this.detectEnabled = true;
    }

    /**
     * Listeners are removed before cancel because Android's cancel also fires onAnimationEnd,
     * which would otherwise start a follow-up fade-in or hide the root view.
     */
    private void cancelAnimator() {
        if (cacheAnimator != null) {
            cacheAnimator.removeAllListeners();
            cacheAnimator.cancel();
            cacheAnimator = null;
        }
    }

    /**
     * Drops both a queued parse (1) and a queued hide (2), then detaches the running request; the
     * wrapper only forgets its delegate, so a reply that still arrives is ignored.
     */
    private void cancelPending() {
        // 取消handle未发送的消息
        handler.removeMessages(1);
        handler.removeMessages(2);

        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }

    /**
     * Worker thread used to send the link off the main thread.
     */
    private com.alibaba.doraemon.threadpool.Thread createWorkerThread() {
        return ChatUtil.createThread();
    }

    /**
     * Does nothing unless the root is visible, so a hidden tip is not animated again.
     */
    private void fadeOutAndHide() {
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            cancelAnimator();

            cacheAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 0);
            // Duration scales with the current alpha, so a partly faded view keeps the same speed:
            // alpha 1 gives 200 ms, alpha 0.5 gives 100 ms.
            cacheAnimator.setDuration((long) (rootView.getAlpha() * 200));
            cacheAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The end callback can arrive after the activity has started finishing; view
                    // changes are skipped then.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    // Set to GONE only once the fade ends, so the view does not vanish partway
                    // through the animation.
                    rootView.setVisibility(View.GONE);

                    if (shimmerFrameLayout != null) {
                        shimmerFrameLayout.stopShimmer();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            cacheAnimator.start();
        }
    }

    /**
     * Runs on every text change, on an outside tap and when detection is turned off.
     */
    private void dismissTip() {
        // 取消上一次的调用
        cancelPending();

        fadeOutAndHide();
    }

    /**
     * Two stages: the background grows from its current layout size to the error panel's size over
     * 200 ms, then the error panel fades from 0 to 1 over 200 ms; the loading and content panels
     * are hidden at once.
     */
    final void showErrorPanel() {
        if (activity != null) {
            cancelAnimator();

            showRootView();

            // 错误提示
            if (errorPanel == null) {
                errorPanel = activity.findViewById(R.id.input_smart_tip_error_panel);
            }
            // Made visible at alpha 0 so it is laid out and reports the size the background
            // resizes to, while staying unseen until the fade.
            errorPanel.setVisibility(View.VISIBLE);
            errorPanel.setAlpha(0);

            if (bgView == null) {
                bgView = activity.findViewById(R.id.input_smart_tip_bg);
            }
            bgView.setVisibility(View.VISIBLE);
            bgView.setAlpha(1);

            // 初始值
            final float startWidth = bgView.getLayoutParams().width;
            final float startHeight = bgView.getLayoutParams().height;

            cacheAnimator = ValueAnimator.ofFloat(0f, 1f);
            cacheAnimator.setDuration(200);
            cacheAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    // The cast requires bgView's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
                    // Linear interpolation: start 100 px, panel 300 px and fraction 0.5 give 200
                    // px; negative results, which would read as layout constants such as
                    // MATCH_PARENT, are clamped to 0.
                    int width = (int) (startWidth + (errorPanel.getWidth() - startWidth) * ((float) animation.getAnimatedValue()));
                    params.width = width >= 0 ? width : 0;
                    int height = (int) (startHeight + (errorPanel.getHeight() - startHeight) * ((float) animation.getAnimatedValue()));
                    params.height = height >= 0 ? height : 0;
                    bgView.setLayoutParams(params);
                }
            });
            cacheAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The fade-in is stored in cacheAnimator as well, so the next cancelAnimator
                    // call can stop it.
                    cacheAnimator = ObjectAnimator.ofFloat(errorPanel, "alpha", 1);
                    cacheAnimator.setDuration(200);
                    cacheAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            cacheAnimator.start();

            if (loadingPanel != null) {
                loadingPanel.setVisibility(View.GONE);
            }
            if (shimmerFrameLayout != null) {
                shimmerFrameLayout.stopShimmer();
            }

            if (contentPanel != null) {
                contentPanel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills the title, description and thumbnail, sets the tap-to-send action, then runs the same
     * two-stage resize and fade as the error panel, fitted to the content panel.
     */
    final void showLinkCard(final ShareModel share) {
        if (activity != null && share != null) {
            cancelAnimator();

            showRootView();

            // The panel and its three children are looked up together the first time only, so the
            // child fields are set whenever contentPanel is.
            if (contentPanel == null) {
                contentPanel = activity.findViewById(R.id.input_smart_tip_content_panel);
                titleText = (TextView) contentPanel.findViewById(R.id.input_smart_tip_content_link_title);
                descText = (TextView) contentPanel.findViewById(R.id.input_smart_tip_content_link_desc);
                linkImage = (ImageView) contentPanel.findViewById(R.id.input_smart_tip_content_link_img);
            }

            // Empty text is set explicitly so the previous card's title or description does not
            // stay in the reused views.
            if (!TextUtils.isEmpty(share.title)) {
                titleText.setText(share.title);
            } else {
                titleText.setText("");
            }

            if (!TextUtils.isEmpty(share.content)) {
                descText.setText(share.content);
            } else {
                descText.setText("");
            }

            // The default image shows first and is replaced only if the media id converts to a URL
            // that loads.
            linkImage.setImageResource(R.drawable.link_default_bg);
            if (!TextUtils.isEmpty(share.mediaId)) {
                String url = null;
                try{
                    // If the conversion throws, url stays null and the loader is still called with
                    // it.
                    url = MediaIdManager.transferToHttpUrl(share.mediaId);
                }catch (Throwable t){}
                imageLoader.setImageDrawable(linkImage, url, null, 26, true, false, null);
            }

            // The click listener is replaced on each call, so a tap always sends the share shown
            // last.
            contentPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoraemonTools.getStatistics().ctrlClicked("chat_imagetext_send_click");
                    if (activity != null && messageSender != null){
                        // Sends at immediate priority on a worker thread; the media id is
                        // converted again there and becomes a null url if that throws.
                        com.alibaba.doraemon.threadpool.Thread thread = createWorkerThread();
                        thread.setPriority(Priority.IMMEDIATE);
                        thread.start(new Runnable() {
                            @Override
                            public void run() {
                                String url = null;
                                try{
                                    url = MediaIdManager.transferToHttpUrl(share.mediaId);
                                }catch (Throwable t){}
                                messageSender.sendLink(share.url, share.title, share.content, url, false);
                            }
                        });
                    }

                    // Hiding and notifying happen as soon as the thread starts, without waiting
                    // for sendLink to finish.
                    fadeOutAndHide();

                    if (listener != null) {
                        listener.sendShareSuccess();
                    }

                }
            });
            // Visible at alpha 0 so the panel has a measured size for the background resize before
            // it fades in.
            contentPanel.setVisibility(View.VISIBLE);
            contentPanel.setAlpha(0);

            if (bgView == null) {
                bgView = activity.findViewById(R.id.input_smart_tip_bg);
            }
            bgView.setVisibility(View.VISIBLE);
            bgView.setAlpha(1);

            // 初始值
            final float startWidth = bgView.getLayoutParams().width;
            final float startHeight = bgView.getLayoutParams().height;

            cacheAnimator = ValueAnimator.ofFloat(0f, 1f);
            cacheAnimator.setDuration(200);
            cacheAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
                    int width = (int) (startWidth + (contentPanel.getWidth() - startWidth) * ((float) animation.getAnimatedValue()));
                    params.width = width >= 0 ? width : 0;
                    int height = (int) (startHeight + (contentPanel.getHeight() - startHeight) * ((float) animation.getAnimatedValue()));
                    params.height = height >= 0 ? height : 0;
                    bgView.setLayoutParams(params);
                }
            });
            cacheAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    cacheAnimator = ObjectAnimator.ofFloat(contentPanel, "alpha", 1);
                    cacheAnimator.setDuration(200);
                    cacheAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            cacheAnimator.start();

            if (loadingPanel != null) {
                loadingPanel.setVisibility(View.GONE);
            }
            if (shimmerFrameLayout != null) {
                shimmerFrameLayout.stopShimmer();
            }

            if (errorPanel != null) {
                errorPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Setting a ViewStub to VISIBLE inflates it and removes the stub from the view tree, so the
     * field is swapped for the inflated root found by id.
     */
    private void showRootView() {
        // 全部公共View显示
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            if (rootView instanceof ViewStub) {
                rootView = activity.findViewById(R.id.input_smart_tip_root);
            }
            // Resets alpha in case an earlier fade-out left the root partly or fully transparent.
            rootView.setAlpha(1);
        }
    }

    /**
     * Drops queued messages and detaches the pending request so no reply reaches this manager
     * after teardown.
     */
    public void destroy() {
        cancelPending();
    }

    /**
     * Acts only on a real change; turning detection off also hides any visible tip and cancels
     * queued work.
     */
    public void enableDetect(boolean toggle) {
        if (toggle != detectEnabled) {
            detectEnabled = toggle;
            if (!detectEnabled) {
                dismissTip();
            }
        }
    }

    public void onOutSideTap() {
        dismissTip();
    }

    /**
     * Arguments follow TextWatcher.onTextChanged: count new characters starting at start replaced
     * before old ones.
     */
    public void onTextChange(CharSequence s, int start, int before, int count) {
        if(!detectEnabled){
            return;
        }

        try {
            dismissTip();

            // 从开头一次输入多个字符时立即识别, 否则延时识别
            if (start == 0 && count > 1) {
                // For example, pasting a whole URL into an empty box gives start 0 and count above
                // 1, so the tip appears without waiting.
                requestTip(s.toString());
            } else {
                // dismissTip above has already removed the previous what-1 message, so while
                // typing only the text after a one-second pause is parsed.
                Message msg = handler.obtainMessage(1, s.toString());
                handler.sendMessageDelayed(msg, 1000);
            }
        } catch (Exception e) {
            TraceUtils.trace("im", "InputSmartTipViewManager", StringUtils.getStackTraceAsString(e));
        }
    }

    public void setMessageSender(ChatMessageSender messageSender) {
        this.messageSender = messageSender;
    }

    /**
     * The first URL in the text (URL_PATTERN) is answered from shareCache, else asked of the share
     * service; the answer goes through pending, so cancelPending can detach it.
     */
    private void requestTip(String s) {
        // find() takes the first match anywhere; the bare-domain branch is anchored with ^ and $,
        // so it matches only when the whole text is a lowercase domain, while an http(s) address
        // can sit inside other text.
        Matcher matcher = Pattern.compile(URL_PATTERN).matcher(s);
        if (!matcher.find()) {
            return;
        }
        // The matched text is the cache key, so typing the same URL again shows the card from the
        // cache without a request.
        String url = matcher.group();
        if (shareCache.containsKey(url)) {
            showLinkCard(shareCache.get(url));
            return;
        }
        InputSmartTipDataListener dataListener = new InputSmartTipDataListener();
        dataListener.manager = this;
        dataListener.shareKey = url;
        // Kept in pending so the next text change, outside tap or destroy can detach this
        // request's callback.
        pending = new ApiEventListenerWrap<ShareModel>(dataListener);
        ShareReverseInterface.getInterfaceImpl().parseUrlFilter(url, pending);
    }

    /**
     * Forwards each callback to its delegate until cancel() clears it, after which every callback
     * is dropped.
     */
    public static class ApiEventListenerWrap<T> implements ApiEventListener<T> {
        private ApiEventListener<T> delegate;

        public ApiEventListenerWrap(ApiEventListener<T> delegate){
            this.delegate = delegate;
        }

        public void cancel(){
            delegate = null;
        }

        @Override
        public void onDataReceived(T t) {
            if(delegate != null){
                delegate.onDataReceived(t);
            }
        }

        @Override
        public void onException(String s, String s1) {
            if(delegate != null){
                delegate.onException(s, s1);
            }
        }

        @Override
        public void onProgress(Object o, int i) {
            if(delegate != null){
                delegate.onProgress(o, i);
            }
        }
    }

}
