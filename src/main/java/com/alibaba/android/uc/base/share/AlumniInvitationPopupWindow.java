/*
 * Shows a full-screen poster popup that invites people to join alumni circles, and also has a
 * work-sharing look chosen by posterInfo.posterStyle: 0 shows a description text and image, any
 * other value shows the current user's info row. The constructor sets up the window, finds and
 * styles the views, builds the share buttons and then fills the views from PosterInfo. After the
 * first layout, a pre-draw hook waits briefly and then snapshots the poster card into PNG bytes on
 * a worker thread. The share buttons send either the link data or those captured bytes to the
 * share panel. If the bytes are not ready yet, the picture share retries through the handler until
 * they are.
 */
package com.alibaba.android.uc.base.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.base.share.model.PosterInfo;
import com.alibaba.android.uc.base.share.poster.PosterUtil;
import com.alibaba.android.uc.base.share.poster.PosterViewUtil;
import com.alibaba.android.uc.business.tracker.CircleTracker;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.framework.ui.widget.customview.StrokeCircleImageView;
import com.alibaba.android.uc.utils.BitmapUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.qrcode.encode.QRCodeEncoder;
import com.google.zxing.WriterException;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

/**
 * 校友邀请海报弹窗，同时兼容工作分享样式
 */
public class AlumniInvitationPopupWindow extends PopupWindow {
    /**
     * Every method below checks this dispatcher first; when it reports support for the method's
     * key, the call is forwarded with the same arguments and the method's own body is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    private static final String logTag = AlumniInvitationPopupWindow.class.getSimpleName();
    private final Context context;
    private final PosterInfo posterInfo;
    private final View rootView;
    private LinearLayout middleContainer;
    private ConstraintLayout userInfoLayout;
    private ImageView qrCodeImage;
    private TextView descText;
    private ImageView descImage;
    private ImageView logoImage;
    private StrokeCircleImageView headImage;
    private TextView titleText;
    private TextView infoText;
    private ImageView closeButton;
    private AvatarImageView avatarImage;
    private RoundedFrameLayout containerLayout;
    private ImageView topBgImage;
    /**
     * Created when the popup is built, so it posts to the looper of the constructing thread; it
     * runs the delayed capture and the picture-share retries, and dismiss() drains it.
     */
    private MyHandler handler = new MyHandler();
    private TextView shareText;
    /**
     * PNG bytes of the poster card, written by BitmapBuildRunnable and read by sharePic(); null
     * until the capture finishes and again after dismiss().
     */
    private byte[] captureBytes;
    private LinearLayout shareActionContainer;

    public AlumniInvitationPopupWindow(Context context, PosterInfo posterInfo) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.alumni_invitation_layout, null);
        this.posterInfo = posterInfo;
        // The order matters: posterInfo must be set before initViews and setupShareActions read
        // it, and bindData can only run once initViews has filled in every view field.
        configurePopup();
        initViews(rootView);
        setContentView(rootView);
        bindData();
    }

    private void loadBackgroundImage() {
        if (AndroidInstantRuntime.support($ipChange, "27254")) {
            $ipChange.ipc$dispatch("27254", new Object[]{this});
            return;
        }
        // Remote background, with the bundled top background used both while it loads and if the
        // load fails.
        Muses.with(ImageMagicianLoader.class)
                .strategy(ImageMagicianStrategy.class)
                .load(posterInfo.bgImageUrl)
                .into(topBgImage)
                .placeholder(R.drawable.poster_top_bg)
                .errorholder(R.drawable.poster_top_bg)
                .display();
    }

    private void loadLogoImage() {
        if (AndroidInstantRuntime.support($ipChange, "27272")) {
            $ipChange.ipc$dispatch("27272", new Object[]{this});
            return;
        }
        // When no logo URL is given, the bundled logo is tinted with the default red color instead
        // of being loaded.
        if (StringUtil.isEmptyWithNull(posterInfo.logoImageUrl)) {
            // 前端默认展示
            logoImage.setImageDrawable(ResHelper.getDyeDrawable(R.drawable.invite_xuexi_logo, R.color.common_default_red_color));
        } else {
            Muses.with(ImageMagicianLoader.class)
                    .strategy(ImageMagicianStrategy.class)
                    .load(posterInfo.logoImageUrl)
                    .into(logoImage)
                    .display();
        }
    }

    private void loadDescImage() {
        if (AndroidInstantRuntime.support($ipChange, "27281")) {
            $ipChange.ipc$dispatch("27281", new Object[]{this});
            return;
        }
        if (posterInfo.descImage != null && !StringUtil.isEmptyWithNull(posterInfo.descImage.url)) {
            // The request is sized to the view's 128×32 dp box, so the loader decodes the image at
            // that size and not at full size.
            int width = ResHelper.dpToPxI(128);  // descImage 控件的宽度 单位为px
            int height = ResHelper.dpToPxI(32);    // descImage 控件的高度 单位为px
            Muses.with(ImageMagicianLoader.class)
                    .size(width, height)
                    .strategy(ImageMagicianStrategy.class)
                    .load(posterInfo.descImage.url)
                    .into(descImage)
                    .display();
        }
    }

    private void loadHeadImage() {
        if (AndroidInstantRuntime.support($ipChange, "27303")) {
            $ipChange.ipc$dispatch("27303", new Object[]{this});
            return;
        }
        // The sources are tried in order: the URL first, then the decoded base64 bitmap carried in
        // PosterInfo, then the bundled school logo.
        if (StringUtil.isEmptyWithNull(posterInfo.headImageUrl)) {
            if (posterInfo.mHeadBase64Bitmap != null) {
                headImage.setImageBitmap(posterInfo.mHeadBase64Bitmap);
            } else {
                // 前端默认展示
                headImage.setImageDrawable(ResHelper.getDrawable(R.drawable.school_logo));
            }
        } else {
            Muses.with(ImageMagicianLoader.class)
                    .strategy(ImageMagicianStrategy.class)
                    .load(posterInfo.headImageUrl)
                    .into(headImage)
                    .placeholder(R.drawable.head_bg)
                    .errorholder(R.drawable.school_logo)
                    .transform(1)
                    .display();
        }
    }

    // 二维码
    private void showQrCode(String qrCodeString) {
        if (AndroidInstantRuntime.support($ipChange, "27323")) {
            $ipChange.ipc$dispatch("27323", new Object[]{this, qrCodeString});
            return;
        }
        // An empty or null string leaves the QR view as it was in the layout.
        if (TextUtils.isEmpty(qrCodeString)) {
            return;
        }
        // The bitmap side length is the view's laid-out height; before the first layout pass the
        // encode waits for a global layout.
        int height = qrCodeImage.getHeight();
        if (height <= 0) {
            qrCodeImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener can fire before the view has a real size, so it stays
                    // registered until the height is positive. It then removes itself and calls
                    // showQrCode again, which now takes the encode path.
                    if (qrCodeImage.getHeight() <= 0) {
                        return;
                    }
                    qrCodeImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    showQrCode(qrCodeString);
                }
            });
            return;
        }
        Bitmap qrbitmap = null;
        try {
            // The requested side equals the measured height. For example, a 300 px tall view gives
            // a 300 px code.
            qrbitmap = QRCodeEncoder.getQRCodeBitmap(qrCodeString, height, null, 0);
        } catch (WriterException e) {
            // 二维码数据转换异常, 生成二维码失败
            AssertUtil.fail(e);
            e.printStackTrace();
            Toast.makeText(context, ResHelper.getString(R.string.st_generate_qr_code_error), Toast.LENGTH_SHORT).show();
        }
        // On an encode failure qrbitmap is still null here, so the view is cleared after the
        // toast.
        qrCodeImage.setImageBitmap(qrbitmap);
    }

    // 分享按钮点击事件监听
    @NonNull
    private ThrottleClickListener createShareClickListener() {
        if (AndroidInstantRuntime.support($ipChange, "27332")) {
            return (ThrottleClickListener) $ipChange.ipc$dispatch("27332", new Object[]{this});
        }
        // A new listener is made for each button. It sends the click by the Integer tag that
        // PosterViewUtil puts on the view: 1 shares the link, 0 shares the picture, and any other
        // tag or a missing tag is ignored.
        return new ThrottleClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                if (AndroidInstantRuntime.support($ipChange, "27075")) {
                    $ipChange.ipc$dispatch("27075", new Object[]{this, view});
                    return;
                }
                Object tag = view.getTag();
                if (!(tag instanceof Integer)) {
                    return;
                }
                int actionId = (int) tag;
                if (actionId == 1) {
                    shareLink();
                } else if (actionId == 0) {
                    sharePic();
                }
            }
        };
    }

    private void configurePopup() {
        if (AndroidInstantRuntime.support($ipChange, "27337")) {
            $ipChange.ipc$dispatch("27337", new Object[]{this});
            return;
        }
        // Focusable together with outside-touchable lets a touch outside the content or the back
        // key dismiss the window. On older platforms this also needs the background drawable set
        // next.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(ResHelper.getDrawable(R.drawable.st_alumni_pop_bg));
        configureWindowHeight();
    }

    private void setupShareActions(View view) {
        if (AndroidInstantRuntime.support($ipChange, "27340")) {
            $ipChange.ipc$dispatch("27340", new Object[]{this, view});
            return;
        }
        shareActionContainer = view.findViewById(R.id.ll_share_action_container);
        if (!CollectionUtil.isEmpty(posterInfo.shareActions)) {
            // A lone button gets flexible spacers of weight 1 on both sides. With a weight sum of
            // 6 it stays centered at 4/6 of the row's width. This cast needs createShareTextView
            // to have already given the view LinearLayout params.
            if (posterInfo.shareActions.size() == 1) {
                // 单个按钮权重为4，居中占 4/6 宽度
                shareActionContainer.setWeightSum(6f);
                TextView actionView = PosterViewUtil.createShareTextView(context, posterInfo.shareActions.get(0));
                actionView.setOnClickListener(createShareClickListener());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionView.getLayoutParams();
                params.weight = 4f;
                shareActionContainer.addView(new Space(context), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                shareActionContainer.addView(actionView, params);
                shareActionContainer.addView(new Space(context), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            } else {
                // With two or more actions the buttons keep their own layout params and are added
                // in list order. Every button after the first gets a 17 dp left gap from
                // adjustShareItemLayout.
                for (int i = 0; i < posterInfo.shareActions.size(); i++) {
                    TextView actionView = PosterViewUtil.createShareTextView(context, posterInfo.shareActions.get(i));
                    adjustShareItemLayout(actionView, i);
                    actionView.setOnClickListener(createShareClickListener());
                    shareActionContainer.addView(actionView);
                }
            }
        }
    }

    // UI绑定
    private void bindData() {
        if (AndroidInstantRuntime.support($ipChange, "27345")) {
            $ipChange.ipc$dispatch("27345", new Object[]{this});
            return;
        }

        loadBackgroundImage();  // 背景图
        loadHeadImage();  // 头像
        titleText.setText(posterInfo.headTitle);  // 标题
        descText.setText(posterInfo.desc);  // 描述
        // Only the bottom padding changes: style 0 keeps the layout's value, and the other styles
        // pull it in to 6 dp.
        middleContainer.setPadding(
                middleContainer.getPaddingLeft(),
                middleContainer.getPaddingTop(),
                middleContainer.getPaddingRight(),
                posterInfo.posterStyle == 0 ? middleContainer.getPaddingBottom() : ResHelper.dpToPxI(6)
        );
        loadDescImage();  // 描述图片
        // This runs after the title text is set, so the work-share size rule applies to the same
        // string that is shown.
        adjustTitleSize(posterInfo.headTitle);
        showQrCode(posterInfo.qrCodeString);  // 二维码
        // The root and the card share this listener, but it only dismisses for the close button's
        // id. Taps on the card or the backdrop are therefore taken up without closing the window.
        closeButton.setOnClickListener(closeClickListener);  // 关闭按钮点击事件
        loadUserAvatar();  // 用户头像
        rootView.setOnClickListener(closeClickListener);
        containerLayout.setOnClickListener(closeClickListener);
        // 转发文案
        updateShareText();
        // The logo is loaded last, after the share text; nothing here depends on that order.
        loadLogoImage();
    }

    // 布局初始化
    private void initViews(View rootView) {
        if (AndroidInstantRuntime.support($ipChange, "27348")) {
            $ipChange.ipc$dispatch("27348", new Object[]{this, rootView});
            return;
        }

        topBgImage = rootView.findViewById(R.id.iv_top_bg);  // 背景图
        headImage = rootView.findViewById(R.id.iv_head);  // 头像
        closeButton = rootView.findViewById(R.id.bt_close);  // 关闭按钮
        // When the stroke is disabled, the padding and stroke width are both 0, so the avatar
        // fills its frame. Otherwise the padding equals the stroke, which keeps the image inside
        // the ring.
        int strokeWidth = posterInfo.disableHeadImageStroke ? 0 : ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3);  // 头像描边宽度
        headImage.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        headImage.setStrokeWidth(strokeWidth);
        headImage.setStrokeColor(posterInfo.disableHeadImageStroke ? ResHelper.getColor(R.color.common_default_translate) : -1);  // 如果禁用描边则颜色设置为透明否则为白色

        titleText = rootView.findViewById(R.id.tv_title);  // 标题
        descText = rootView.findViewById(R.id.tv_desc);  // 描述
        descText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The description text and image appear only in style 0. The user info row below is shown
        // in exactly the opposite case, so only one of the two blocks is ever visible.
        descText.setVisibility(posterInfo.posterStyle == 0 ? View.VISIBLE : View.GONE);
        descImage = rootView.findViewById(R.id.iv_desc);
        descImage.setVisibility(posterInfo.posterStyle == 0 ? View.VISIBLE : View.GONE);  // 描述图片

        userInfoLayout = rootView.findViewById(R.id.cl_user_info);  // 工作分享用户头像信息区域
        userInfoLayout.setVisibility(posterInfo.posterStyle == 0 ? View.GONE : View.VISIBLE);
        infoText = rootView.findViewById(R.id.tv_info);
        infoText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        avatarImage = rootView.findViewById(R.id.iv_avatar);  // 工作分享用户的头像

        qrCodeImage = rootView.findViewById(R.id.iv_qr_code);
        containerLayout = rootView.findViewById(R.id.rfl_container);
        // This 16 corner radius is the same value that generateCapture restores after its
        // square-cornered snapshot.
        containerLayout.setRadius(16);
        logoImage = rootView.findViewById(R.id.iv_xuexi_logo);
        shareText = rootView.findViewById(R.id.tv_share_text);
        middleContainer = rootView.findViewById(R.id.ll_middle_container);

        shareText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The title uses the bundled display typeface when it can be created and falls back to the
        // system bold face when it can't.
        Typeface boldTf = TypeFaceUtil.createFZTEYS(context);
        if (boldTf != null) {
            titleText.setTypeface(boldTf);
        } else {
            titleText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        }

        // The buttons are built here, before bindData, because their number and labels depend only
        // on posterInfo.shareActions.
        setupShareActions(rootView);

        // 首次绘制前延迟生成截图
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public boolean onPreDraw() {
                if (AndroidInstantRuntime.support($ipChange, "27057")) {
                    return (boolean) $ipChange.ipc$dispatch("27057", new Object[]{this});
                }
                // 调用移除方法，防止重复回调
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                // This is a remote switch that defaults to true, so with no config the capture
                // waits 800 ms after the first pre-draw. When the switch is off the wait is 50 ms.
                Boolean needChangeUgcGenerateCaptureDelayTime = AguaEntry.getInstance().getDictValue("poster_share", "need_change_ugc_generate_capture_delay_time", true);
                // 根据配置决定截图延迟时间
                long delayMillis = needChangeUgcGenerateCaptureDelayTime ? 800 : 50;
                handler.postDelayed(new Runnable() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "27036")) {
                            $ipChange.ipc$dispatch("27036", new Object[]{this});
                            return;
                        }
                        // 生成截屏
                        generateCapture();
                    }
                }, delayMillis);

                // Returning false cancels this one drawing pass. The listener is already removed,
                // so later frames draw normally.
                return false;
            }
        });
    }

    /**
     * The corner radius is set to 0 only for the snapshot, so the captured image has square
     * corners. The radius goes back to 16 right away, and PNG encoding of the bitmap is passed to
     * a ThreadManager worker to keep it off this thread.
     */
    public void generateCapture() {
        if (AndroidInstantRuntime.support($ipChange, "27316")) {
            $ipChange.ipc$dispatch("27316", new Object[]{this});
            return;
        }
        containerLayout.setRadius(0);
        Bitmap bitmap = BitmapUtils.getBitmapFromView(containerLayout, null);
        containerLayout.setRadius(16);
        ThreadManager.post(1, new BitmapBuildRunnable(bitmap));
    }

    /**
     * Title sizes for the work-share style: more than 20 characters gives 18×0.6 = 10.8 dip, 16 to
     * 20 characters give 14.4 dip, and 15 or fewer keep 18 dip. All other styles always use 18
     * dip.
     */
    private void adjustTitleSize(String title) {
        if (AndroidInstantRuntime.support($ipChange, "27356")) {
            $ipChange.ipc$dispatch("27356", new Object[]{this, title});
            return;
        }
        if (StringUtil.isEmpty(title)) {
            return;
        }
        if (posterInfo.posterStyle == 1) {
            // 工作分享 标题大小动态缩放
            if (title.length() > 20) {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18 * 0.6f);
            } else if (title.length() > 15) {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18 * 0.8f);
            } else {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }
        } else {
            // 其它样式 标题大小固定
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
    }

    // 设置窗口大小
    private void configureWindowHeight() {
        if (AndroidInstantRuntime.support($ipChange, "27361")) {
            $ipChange.ipc$dispatch("27361", new Object[]{this});
            return;
        }
        // Only levels above LOLLIPOP, so from API 22 up, turn clipping off to let the MATCH_PARENT
        // window cover the system bars. At LOLLIPOP and below, the height is set to the full
        // screen height instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // 允许弹窗超出屏幕边界，全屏显示
            setClippingEnabled(false);
        } else {
            setHeight(DisplayUtil.getScreenHeight(context));
        }
    }

    // 关闭按钮点击监听
    ThrottleClickListener closeClickListener = new ThrottleClickListener() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void onSafeClick(View view) {
            if (AndroidInstantRuntime.support($ipChange, "27089")) {
                $ipChange.ipc$dispatch("27089", new Object[]{this, view});
                return;
            }
            // Clicks from the root view and from the card reach this listener too, but their ids
            // fail this check, so only the close button dismisses.
            if (view.getId() == R.id.bt_close) {
                dismiss();
            }
        }
    };

    // 分享内容-链接
    private void shareLink() {
        if (AndroidInstantRuntime.support($ipChange, "27366")) {
            $ipChange.ipc$dispatch("27366", new Object[]{this});
            return;
        }
        // The network check comes first, so an offline tap shows a toast and neither opens the
        // share panel nor sends tracking.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
            return;
        }

        // 分享链接默认模式 直接透传分享数据
        if (posterInfo.inviteInfo == null) {
            // Without inviteInfo there is nothing to share, so only a trace is fired and the click
            // is not tracked.
            PosterUtil.fireTrace("shareLinkUrl，下发的InviteInfo数据为空，无法分享执行分享链接动作");
            return;
        }
        ShareEntity shareEntity = new ShareEntity.Builder()
                .setUrl(posterInfo.inviteInfo.shareUrl)
                .setTitle(posterInfo.inviteInfo.shareTitle)
                .setDesc(posterInfo.inviteInfo.shareContent)
                .setIconUrl(posterInfo.inviteInfo.shareIcon)
                .build();

        Bundle extra = new Bundle();
        // 关闭分享入口刷新
        extra.putBoolean("SHARE_ITEM_REFRESH_ENTRY_SWITCH", false);
        // Setting the refresh switch to false and onlyShare to true makes the panel a plain share
        // of the link entity.
        ShareConfig shareConfig = new ShareConfig.Builder()
                .setExtra(extra)
                // 分享链接
                .setOnlyShare(true)
                .build();

        // The cast means the popup must have been built with an Activity context, or a
        // ClassCastException is thrown here.
        ShareUtil.showShareView((Activity) context, shareEntity, shareConfig, new OnShareCallback() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onCallback(String shareUnit, ShareEntity shareEntity) {
                if (AndroidInstantRuntime.support($ipChange, "27130")) {
                    $ipChange.ipc$dispatch("27130", new Object[]{this, shareUnit, shareEntity});
                    return;
                }
                // After a share, only the work-share styles close the popup; the alumni style
                // stays open for more shares. Both cases record the share with the circle_id from
                // extraInfo.
                if (posterInfo.posterStyle != 0) {
                    dismiss();
                }
                CircleTracker.trackShare("pop_levitate_mdl", shareUnit, shareEntity, posterInfo.extraInfo.get("circle_id"));
            }

        });

        // The click is tracked right after the panel is requested, whatever the user then picks.
        // The stat key 1 matches the link action's tag.
        PosterInfo.ShareAction.StatInfo statInfo = PosterUtil.getStatInfo(posterInfo, 1);
        if (statInfo != null) {
            CircleTracker.trackClickEvent(statInfo.moduleName, statInfo.elementName, statInfo.bizArgs.get("circle_id"));
        }

    }

    // 分享内容-图片
    private void sharePic() {
        if (AndroidInstantRuntime.support($ipChange, "27372")) {
            $ipChange.ipc$dispatch("27372", new Object[]{this});
            return;
        }
        // As with the link share, an offline tap stops here before any retry is queued.
        if (!NetworkUtil.isNetworkConnected()) {
            Toast.makeText(context, ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        if (captureBytes == null) {
            // 截图尚未生成，稍后重试
            Message msg = Message.obtain();
            // While the capture is still being encoded, the click is replayed to MyHandler 20 ms
            // later. Each replay checks the network and the bytes again, so retries continue until
            // captureBytes is set or dismiss() clears the queue.
            msg.what = 101;
            msg.obj = this;
            handler.sendMessageDelayed(msg, 20);
            return;
        }
        // 分享绘制图片默认模式 直接透传分享数据
        ShareEntity shareEntity = new ShareEntity.Builder()
                .setResourceType(1)
                .setBitmapBytes(captureBytes)
                .setUrl(posterInfo.shareInfo.shareLinkUrl)
                .setTitle(posterInfo.shareInfo.shareLinkTitle)
                .setDesc(posterInfo.shareInfo.shareLinkDesc)
                .setCanSaveImageToDevice(PosterUtil.canSaveImageToDevice(posterInfo, 0))
                .build();

        // The entity above sends the captured PNG bytes together with the link fields from
        // shareInfo; PosterUtil decides whether saving the image to the device is offered.
        Bundle extra = new Bundle();
        // 关闭分享入口刷新
        extra.putBoolean("SHARE_ITEM_REFRESH_ENTRY_SWITCH", false);
        // Style 0 limits the panel to sharing only. The work-share styles pass false, so the panel
        // can offer more than plain sharing.
        ShareConfig shareConfig = new ShareConfig.Builder()
                .setExtra(extra)
                // 分享图片
                .setOnlyShare(posterInfo.posterStyle != 0 ? false : true)
                .build();

        ShareUtil.showShareView((Activity) context, shareEntity, shareConfig, new OnShareCallback() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onCallback(String shareUnit, ShareEntity shareEntity) {
                if (AndroidInstantRuntime.support($ipChange, "27174")) {
                    $ipChange.ipc$dispatch("27174", new Object[]{this, shareUnit, shareEntity});
                    return;
                }
                // The result is handled as in the link share: work-share styles close the popup,
                // and every share is tracked with the circle_id.
                if (posterInfo.posterStyle != 0) {
                    dismiss();
                }
                CircleTracker.trackShare("pop_levitate_mdl", shareUnit, shareEntity, posterInfo.extraInfo.get("circle_id"));
            }
        });

        // Stat key 0 matches the picture action's tag. This tracking runs only once the bytes
        // exist, not on queued retries.
        PosterInfo.ShareAction.StatInfo statInfo = PosterUtil.getStatInfo(posterInfo, 0);
        if (statInfo != null) {
            CircleTracker.trackClickEvent(statInfo.moduleName, statInfo.elementName, statInfo.bizArgs.get("circle_id"));
        }
    }

    private void updateShareText() {  // 更新转发文字
        if (AndroidInstantRuntime.support($ipChange, "27382")) {
            $ipChange.ipc$dispatch("27382", new Object[]{this});
            return;
        }
        // The share caption uses the configured link title and falls back to the built-in invite
        // title when that is empty.
        if (!TextUtils.isEmpty(posterInfo.shareInfo.shareLinkTitle)) {
            shareText.setText(posterInfo.shareInfo.shareLinkTitle);
        } else {
            shareText.setText(ResHelper.getString(R.string.st_circle_invite_title));
        }
    }

    private void loadUserAvatar() {  // 用户头像
        if (AndroidInstantRuntime.support($ipChange, "27390")) {
            $ipChange.ipc$dispatch("27390", new Object[]{this});
            return;
        }
        // Only style 1 fills the user row, with the signed-in user's nick and avatar and the
        // description. When no profile is available, the row keeps its layout defaults.
        if (posterInfo.posterStyle == 1) {
            UserProfileObject user = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            if (user != null) {
                avatarImage.setAvatar(user.nick, user.avatarMediaId);
                infoText.setText(posterInfo.desc);  // 下发的描述
            }
            return;
        }
    }


    private void adjustShareItemLayout(TextView itemView, int position) {
        if (AndroidInstantRuntime.support($ipChange, "27417")) {
            $ipChange.ipc$dispatch("27417", new Object[]{this, itemView, position});
            return;
        }
        // Bad input is ignored: a null view, an empty action list, or a position outside 0..size-1
        // leaves the params as they are.
        if (itemView == null || CollectionUtil.isEmpty(posterInfo.shareActions) || position < 0
                || position > posterInfo.shareActions.size() - 1) {
            return;
        }
        if (posterInfo.shareActions.size() == 1) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            lp.weight = 2f;
            itemView.setLayoutParams(lp);
        }
        // Every button after the first gets a 17 dp left margin, so three buttons have two gaps
        // between them.
        if (position > 0) {
            // 非首项增加左间距
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            lp.leftMargin = ResHelper.dpToPxI(17f);
            itemView.setLayoutParams(lp);
        }
    }

    @Override
    public void dismiss() {
        if (AndroidInstantRuntime.support($ipChange, "27246")) {
            $ipChange.ipc$dispatch("27246", new Object[]{this});
            return;
        }
        // After the window closes, every pending capture Runnable and sharePic retry is removed,
        // and the bytes are dropped. A late capture or retry then can't share from a closed popup.
        super.dismiss();
        // 清空所有message
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        captureBytes = null;
    }

    /**
     * Runs on a ThreadManager worker. It turns the snapshot into PNG bytes and publishes them to
     * the outer captureBytes, which sharePic reads.
     */
    public final class BitmapBuildRunnable implements Runnable {
        private static transient /* synthetic */ IpChange $ipChange;

        private Bitmap bitmap;

        public BitmapBuildRunnable(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "27187")) {
                $ipChange.ipc$dispatch("27187", new Object[]{this});
                return;
            }
            // A null or already recycled bitmap leaves captureBytes unset and reports an assertion
            // failure.
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                ByteArrayOutputStream os = null;
                try {
                    os = new ByteArrayOutputStream();
                    // The bitmap is recycled as soon as compress returns, and the bytes are
                    // published only after that step. Because of this, sharePic never sees a
                    // half-written buffer; it sees either null or the complete PNG.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    bitmap.recycle();
                    captureBytes = os.toByteArray();
                } catch (Exception e) {
                    AssertUtil.fail(e);
                } finally {
                    IOUtil.safeClose(os);
                }
            } else {
                AssertUtil.fail("mBitmapInner invalid");
            }
        }

    }

    /**
     * Static, so the handler does not keep the popup alive by itself. The target popup arrives in
     * each message's obj.
     */
    public static class MyHandler extends Handler {
        private static transient /* synthetic */ IpChange $ipChange;

        /**
         * This is reset on every retry message to a weak reference to that message's popup.
         */
        WeakReference<AlumniInvitationPopupWindow> activityRef;

        private MyHandler() {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (AndroidInstantRuntime.support($ipChange, "27212")) {
                $ipChange.ipc$dispatch("27212", new Object[]{this, msg});
                return;
            }
            // Message 101 is the sharePic retry queued when the capture is not ready. It calls
            // sharePic again on the same popup, which either shares or queues another retry.
            if (msg.what == 101) {
                activityRef = new WeakReference<>((AlumniInvitationPopupWindow) (msg.obj));
                activityRef.get().sharePic();
            }
            super.handleMessage(msg);
        }
    }


}
