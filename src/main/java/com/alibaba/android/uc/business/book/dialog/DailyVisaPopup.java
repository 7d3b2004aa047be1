/*
 * Builds and shows a full-window popup with a daily quote card: a background image, the date, the
 * quote, a book cover and title, a QR code for the article link, plus buttons to open the article
 * or share the card as an image. showDailyVisaPopup constructs the popup, and the constructor
 * inflates the layout, fills it from the DailyQuote, sizes the card to fit the window, registers a
 * resize receiver and records an exposure event. The card keeps a 300 by 649 design proportion,
 * recomputed whenever the resize broadcast arrives. Every method first checks whether a dispatch
 * is registered for its key and, if so, forwards the call there and returns without running its
 * own body. Closing goes through dismissPopup, which unregisters the resize receiver before
 * dismissing.
 */
package com.alibaba.android.uc.business.book.dialog;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.qrcode.encode.QRCodeEncoder;
import com.google.zxing.WriterException;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.DailyQuote;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyVisaPopup extends PopupWindow {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Host activity, used for inflation, window size queries, image loading and as the share
     * context.
     */
    private final FragmentActivity activity;
    private final DailyQuote quote;
    /**
     * Link encoded into the QR code, fixed at construction.
     */
    private final String qrUrl;
    private final ArticleItem article;
    /**
     * Optional external handler for the detail button, set through setListener; it is read only
     * when the button is clicked, so it may be set after the popup is shown.
     */
    private View.OnClickListener clickListener;
    /**
     * Resize receiver created in registerResizeReceiver and unregistered in dismissPopup.
     */
    private BroadcastReceiver receiver;
    /**
     * Design height of the card; together with the design width of 300 it fixes the card's aspect
     * ratio, and it also scales the detail button height.
     */
    private final int designHeight = 649;

    private DailyVisaPopup(@NonNull FragmentActivity activity, @NonNull ArticleItem article, @NonNull DailyQuote quote) {
        this.activity = activity;
        this.quote = quote;
        // TextUtils.isEmpty treats null as empty, so a null or empty share URL falls back to the
        // plain article URL.
        this.qrUrl = TextUtils.isEmpty(article.shareUrl) ? article.url : article.shareUrl;
        this.article = article;
        // initView runs from the constructor, so every field it reads (activity, quote, qrUrl,
        // article) must already be assigned.
        initView();
    }

    /**
     * Shared by the root view and the close bar; the throttled base class gates rapid repeated
     * taps before onSafeClick.
     */
    private View.OnClickListener closeListener = new ThrottleClickListener() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void onSafeClick(View v) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76058")) {
                ipChange.ipc$dispatch("76058", new Object[]{this, v});
                return;
            }
            dismissPopup();
        }
    };

    /**
     * Fits the card inside the window with a 16dp margin on each side while keeping the 300:649
     * proportion, capped at 300 by 649 dp. First the height is limited and the width derived from
     * it; if that width is too wide, the width is limited and the height derived again. Example at
     * density 2, window 540 by 1280 px: h = min(1280 - 64, 1298) = 1216, w = 1216 / 649 * 300 =
     * 562, designW = min(562, 540 - 64, 600) = 476, so h becomes 476 / 300 * 649 = 1029 and w =
     * 476.
     */
    private void adjustLayoutSize(ConstraintLayout cl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76085")) {
            ipChange.ipc$dispatch("76085", new Object[]{this, cl});
            return;
        }
        int screenW = FoldScreenUtil.getWindowWidth(activity);
        int screenH = FoldScreenUtil.getWindowHeight(activity);
        int h = Math.min(screenH - ResHelper.dpToPxI(16) * 2, ResHelper.dpToPxI(designHeight));
        int w = (int) (1.0f * h / designHeight * 300);
        int designW = Math.min(Math.min(w, screenW - ResHelper.dpToPxI(16) * 2), ResHelper.dpToPxI(300));
        if (w != designW) {
            h = (int) (1.0f * designW / 300 * designHeight);
            w = designW;
        }
        // Only the existing layout params object is changed; no new params are set here.
        ViewGroup.LayoutParams lp = cl.getLayoutParams();
        if (lp != null) {
            lp.width = w;
            lp.height = h;
        }
    }

    /**
     * Sends a click event in the popup module with the given element name, tagged with the
     * article's reco id, id and title.
     */
    private void trackClick(String element) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76088")) {
            ipChange.ipc$dispatch("76088", new Object[]{this, element});
            return;
        }
        ClickEvent event = new ClickEvent();
        event.setElement(element);
        event.setModule("my_check_popup_mdl");
        Map<String, String> args = new HashMap<>();
        args.put("reco_id", article.recoid);
        args.put("content_id", article.id);
        args.put("content_title", article.title);
        event.setBizArgs(args);
        Seer.getTracker().click(event);
    }

    /**
     * Renders the share area into a bitmap. Just before capture the cover's corners are squared
     * and the area gets a solid background; afterwards the rounded background and top-rounded
     * cover corners come back, so the on-screen look is unchanged. Returns null when clShare is
     * null.
     */
    private Bitmap createCardBitmap(RatioImageView coverView, View clShare) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76091")) {
            return (Bitmap) ipChange.ipc$dispatch("76091", new Object[]{this, coverView, clShare});
        } else if (clShare == null) {
            return null;
        } else {
            coverView.setRadius(0);
            // Same dark-mode check and colors as the on-screen share background, so the captured
            // card matches what is shown.
            int bgColor = ResHelper.getColor(
                    ViewUtils.isDarkModeForOppoAndOnePlus(clShare.getContext()) ? R.color.common_default_gray_color : R.color.common_default_white_color);
            clShare.setBackgroundColor(bgColor);
            clShare.setDrawingCacheEnabled(true);
            clShare.buildDrawingCache();
            // The bitmap is taken from the drawing cache before the cache is switched off on the
            // next line.
            Bitmap bitmap = Bitmap.createBitmap(clShare.getDrawingCache());
            clShare.setDrawingCacheEnabled(false);
            clShare.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(6), bgColor));
            int radius = ResHelper.dpToPxI(6);
            coverView.setRadius(radius, radius, 0, 0);
            return bitmap;
        }
    }

    /**
     * Unregisters the resize receiver before dismissing, so window-size broadcasts no longer
     * resize a dismissed popup.
     */
    private void dismissPopup() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76096")) {
            ipChange.ipc$dispatch("76096", new Object[]{this});
            return;
        }
        FoldScreenUtil.unregisterLocalBroadcastReceiver(receiver);
        dismiss();
    }

    /**
     * Records one exposure event; initView calls it once per constructed popup.
     */
    private void trackExposure() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76099")) {
            ipChange.ipc$dispatch("76099", new Object[]{this});
            return;
        }
        ExposureEvent event = new ExposureEvent();
        event.setModule("my_check_popup_mdl");
        event.setElement("my_check_popup_btn");
        Seer.getTracker().exposure(event);
    }

    /**
     * Sets up the popup to cover the whole window, with clipping disabled and focus taken, then
     * binds the content, wires the close handlers, registers the resize receiver and logs
     * exposure. bindContent must run before the close bar lookup and before any resize broadcast,
     * because both rely on the inflated views.
     */
    private void initView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76101")) {
            ipChange.ipc$dispatch("76101", new Object[]{this});
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the root's own layout params are not applied; the popup
        // itself is sized MATCH_PARENT below.
        View view = inflater.inflate(R.layout.dialog_daily_visa, null);
        setContentView(view);
        setClippingEnabled(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        bindContent(view);
        // A tap on the root, outside whatever child handles its own clicks, closes the popup.
        view.setOnClickListener(closeListener);
        view.findViewById(R.id.ift_close_bar).setOnClickListener(closeListener);
        registerResizeReceiver();
        trackExposure();
    }

    /**
     * Seven weekday labels in Calendar order, Sunday first, indexed by DAY_OF_WEEK minus one.
     */
    private String[] weeks = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void bindDate(DailyQuote quote, TextView tvMonthDay, TextView tvYearWeek, Typeface typeface) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76103")) {
            ipChange.ipc$dispatch("76103", new Object[]{this, quote, tvMonthDay, tvYearWeek, typeface});
            return;
        }
        tvMonthDay.setTypeface(typeface);
        tvYearWeek.setTypeface(typeface);
        long fixDate = quote.getFixDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(fixDate);
        // Calendar.MONTH is zero-based, hence the plus one.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        tvMonthDay.setText(String.format("%02d/%02d", month, day));
        String y = "" + calendar.get(Calendar.YEAR);
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so w - 1 stays within the seven-entry
        // array.
        int w = calendar.get(Calendar.DAY_OF_WEEK);
        tvYearWeek.setText(y + "\n" + weeks[w - 1]);
    }

    /**
     * On each broadcast from the fold-screen utility, the card is resized to the new window size
     * and the popup is set back to full window; nothing happens if the content view or the card is
     * missing.
     */
    private void registerResizeReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76107")) {
            ipChange.ipc$dispatch("76107", new Object[]{this});
            return;
        }
        receiver = new BroadcastReceiver() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76063")) {
                    ipChange.ipc$dispatch("76063", new Object[]{this, context, intent});
                } else if (getContentView() == null) {
                } else {
                    ConstraintLayout cl = getContentView().findViewById(R.id.cl_daily_visa);
                    if (cl == null) {
                        return;
                    }
                    adjustLayoutSize(cl);
                    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        };
        FoldScreenUtil.registerLocalBroadcastReceiver(receiver);
    }

    /**
     * Fills the inflated card from the quote. The card is sized first, so the detail button height
     * computed further down can be based on the card's final height. A null quote leaves the card
     * sized but empty, with no click handlers on the detail and share buttons.
     */
    private void bindContent(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76109")) {
            ipChange.ipc$dispatch("76109", new Object[]{this, view});
            return;
        }
        ConstraintLayout cl = view.findViewById(R.id.cl_daily_visa);
        adjustLayoutSize(cl);
        if (quote == null) {
            return;
        }
        Typeface typeface = TypeFaceUtil.createFZRYS(activity);
        RatioImageView coverView = view.findViewById(R.id.iv_bg_cover);
        Thumbnail thumbnail = quote.getBackgroundImage();
        // The background image loads only with a non-empty URL; otherwise the cover keeps its
        // layout defaults.
        if (thumbnail != null && !TextUtils.isEmpty(thumbnail.url)) {
            coverView.showBorder(false);
            int r = ResHelper.dpToPxI(6);
            coverView.setRadius(r, r, 0, 0);
            coverView.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray03_color));
            ImageView imageView = coverView.getInnerImageView();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageKnife.with(activity).url(thumbnail.url).into(imageView);
        }

        TextView tvMonthDay = view.findViewById(R.id.tv_month_day);
        TextView tvYearWeek = view.findViewById(R.id.tv_year_week);
        bindDate(quote, tvMonthDay, tvYearWeek, typeface);

        TextView tvGoldenQuote = view.findViewById(R.id.tv_golden_quote);
        tvGoldenQuote.setTypeface(typeface);
        tvGoldenQuote.setText(quote.getQuotableLine());
        // Color.parseColor throws on an unrecognised string. Any failure here is logged, and the
        // three texts keep their layout colors.
        try {
            int color = Color.parseColor(quote.getFontColor());
            tvMonthDay.setTextColor(color);
            tvYearWeek.setTextColor(color);
            tvGoldenQuote.setTextColor(color);
        } catch (Exception e) {
            STFeedsTraceUtils.error("DailyVisaDialog", TOCTrackerMsgBean.builder().setMsg("parseColor: " + e.getMessage()).build());
        }

        View llBook = view.findViewById(R.id.sl_book);
        List<Thumbnail> thumbnails = quote.getThumbnails();
        // Only the first thumbnail is used as the book cover.
        Thumbnail cover = CollectionUtil.isNotEmpty(thumbnails) ? thumbnails.get(0) : null;
        if (cover != null && !TextUtils.isEmpty(cover.url)) {
            String url = cover.url;
            // Falls back to a square ratio when either dimension is zero or negative.
            float ratio = cover.width > 0 && cover.height > 0 ? (float) cover.width / cover.height : 1.0f;
            RatioImageView ivBookCover = view.findViewById(R.id.iv_book_cover);
            ivBookCover.showBorder(false);
            ivBookCover.setBaseLint(2);
            int btm = ResHelper.dpToPxI(80);
            ViewGroup.LayoutParams iLP = ivBookCover.getLayoutParams();
            if (iLP != null) {
                // A landscape cover is drawn 72dp tall and any other cover 80dp.
                if (ratio > 1.0f) {
                    iLP.height = ResHelper.dpToPxI(72);
                } else {
                    iLP.height = ResHelper.dpToPxI(80);
                }
            }
            // 根据比例设置imageView的高度和ViewContainer的marginBtm
            ViewGroup.MarginLayoutParams cvLp = (ViewGroup.MarginLayoutParams) llBook.getLayoutParams();
            // Keeps the book block's total height at 80dp by turning the height shortfall into
            // bottom margin; a 72dp landscape cover gets an 8dp margin, an 80dp cover none.
            if (iLP.height < btm) {
                cvLp.bottomMargin = btm - iLP.height;
                llBook.setLayoutParams(cvLp);
            }

            ivBookCover.setRatio(ratio);
            ivBookCover.setRadius(ResHelper.dpToPxI(3));
            ivBookCover.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray03_color));

            ImageView ivCover = ivBookCover.getInnerImageView();
            ImageKnife.with(activity).url(url).into(ivCover);
        } else {
            llBook.setVisibility(View.GONE);
        }

        TextView tvBookTitle = view.findViewById(R.id.tv_book_title);
        tvBookTitle.setTypeface(typeface);
        tvBookTitle.setText(quote.getTitle());

        // 如果没有封面就增加与icon左边距16dp
        if (llBook.getVisibility() == View.GONE) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvBookTitle.getLayoutParams();
            lp.setMarginStart(ResHelper.dpToPxI(16));
            tvBookTitle.setLayoutParams(lp);
        }

        Typeface defaultTypeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        TextView tvLogo = view.findViewById(R.id.tv_logo);
        tvLogo.setTypeface(defaultTypeface);

        TextView tvBookAuthor = view.findViewById(R.id.tv_book_author);
        tvBookAuthor.setText(quote.getDescription());
        tvBookAuthor.setTypeface(defaultTypeface);

        ImageView iv = view.findViewById(R.id.iv_qr_code);
        Bitmap qrCodeBitmap = null;
        try {
            // On a WriterException the error is logged and the QR image view keeps its default
            // content.
            qrCodeBitmap = QRCodeEncoder.getQRCodeBitmap(qrUrl, 0);
        } catch (WriterException e) {
            STFeedsTraceUtils.error("DailyVisaDialog", TOCTrackerMsgBean.builder().setMsg("getQRCodeBitmap: " + e.getMessage()).build());
        }
        if (qrCodeBitmap != null) {
            iv.setImageBitmap(qrCodeBitmap);
        }

        TextView tvDetail = view.findViewById(R.id.tv_detail);
        // Light or dark fill picked by the same dark-mode check used for the share area.
        int detailBgColor = ViewUtils.isDarkModeForOppoAndOnePlus(tvDetail.getContext()) ? R.color.common_default_gray_color : R.color.common_default_white_color;
        tvDetail.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3), ResHelper.getColor(detailBgColor)));
        ViewGroup.LayoutParams flp = tvDetail.getLayoutParams();
        ViewGroup.LayoutParams lp = cl.getLayoutParams();
        if (flp != null && lp != null) {
            // Scales the button's 44-unit design height by the card's actual height; a card 1947
            // px tall gives 1947 / 649 * 44 = 132 px.
            flp.height = (int) (1.0f * lp.height / designHeight * 44);
        }
        tvDetail.setTypeface(defaultTypeface);
        tvDetail.setOnClickListener(new ThrottleClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76071")) {
                    ipChange.ipc$dispatch("76071", new Object[]{this, v});
                    return;
                }
                // The popup closes first, then the external listener (if any) runs, then the click
                // is tracked.
                dismissPopup();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                trackClick("open_detail_btn");
            }
        });

        ConstraintLayout clShare = view.findViewById(R.id.cl_share);
        int shareBgColor = ViewUtils.isDarkModeForOppoAndOnePlus(clShare.getContext()) ? R.color.common_default_gray_color : R.color.common_default_white_color;
        clShare.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(6), ResHelper.getColor(shareBgColor)));

        TextView tvShare = view.findViewById(R.id.tv_share);
        tvShare.setTypeface(defaultTypeface);
        tvShare.setOnClickListener(new ThrottleClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            // Callback from the share flow; the channel and code are not used, and the popup
            // simply closes.
            private void dismissFromShare(String channel, String code) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76072")) {
                    ipChange.ipc$dispatch("76072", new Object[]{this, channel, code});
                    return;
                }
                dismissPopup();
            }

            @Override
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76075")) {
                    ipChange.ipc$dispatch("76075", new Object[]{this, v});
                    return;
                }
                // The card bitmap is built at click time, so it reflects the current size and
                // contents.
                Bitmap bitmap = createCardBitmap(coverView, clShare);
                ShareReverseInterface shareInterface = InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class);
                int code = shareInterface.shareNativeImageWithSave(activity, bitmap, "", true, (channel, state) -> {
                    // dismiss
                    dismissFromShare(channel, state);
                });

                // Only a result of 0 or -2 produces a toast; other results show nothing, and the
                // popup stays open until the share callback fires.
                if (code == 0) {
                    AndTools.showToast(R.string.share_no_apps);
                } else if (code == -2) {
                    AndTools.showToast(R.string.share_not_support);
                }

                trackClick("open_share_btn");
            }
        });
    }


    /**
     * Creating the popup already binds content and registers the resize receiver, then it is shown
     * centred over the activity's decor view. The instance is returned so the caller can attach a
     * detail listener.
     */
    public static DailyVisaPopup showDailyVisaPopup(
            @NonNull FragmentActivity activity,
            @NonNull ArticleItem article,
            @NonNull DailyQuote quote) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76115")) {
            return (DailyVisaPopup) ipChange.ipc$dispatch("76115", new Object[]{activity, article, quote});
        }
        DailyVisaPopup preview = new DailyVisaPopup(activity, article, quote);
        preview.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        return preview;
    }

    /**
     * Replaces any earlier listener; null means the detail button only closes and tracks.
     */
    public void setListener(View.OnClickListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76105")) {
            ipChange.ipc$dispatch("76105", new Object[]{this, listener});
            return;
        }
        clickListener = listener;
    }
}
