/*
 * Builds the floating audio bar entirely in code and keeps it in step with the player. A caller
 * registers one converter per item class and a single listener, then pushes items through setData.
 * setData finds a converter by walking up the item's class chain, turns the item into an
 * InnerAudioModel, refreshes title, badge, language, cover, time and play icon, and keeps the
 * original item. Button taps reach the listener through notifyListener with that kept item, and
 * they do nothing until both a listener and an item exist. updateElapsedTime and syncStatus
 * refresh time and play state between setData calls; expand and collapse switch between the full
 * bar and the cover alone.
 */
package com.alibaba.android.uc.service.floating.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.roundedimageview.RoundedImageView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.base.SimpleFloatingView;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingManager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The floating audio bar shown over the app while something plays (an article read aloud, a
 * radio or music item, a listened video).
 * <p>
 * Expanded, the bar shows close, title with elapsed time, play/pause, the play list with its
 * size, and the cover at its right end; collapsed, only the cover. The data comes in as the
 * player's own item type and is turned into an {@link InnerAudioModel} by the converter
 * registered for that type; taps go to the {@link OnAudioFloatingListener} with the original item.
 */
public class AudioFloatingView extends SimpleFloatingView {

    /** Height of the bar in pixels. */
    public static final int HEIGHT = ResHelper.dpToPxI(56);

    /** What the bar shows of one item. */
    public static class InnerAudioModel {
        public String id;
        public String title;
        /** Cover image URL. */
        public String thumbnail;
        /** Length in milliseconds. */
        public long duration;
        /** Size of the play list, 0 for none. */
        public int badge;
        /** 1 article read aloud, 2 radio, 3 music or video, 4 article in a web page. */
        public int type;
        /** Short name of the reading voice's language, when it can be switched. */
        public String langName;
        public boolean isSingleAudio;
    }

    /** Turns the player's item type into what the bar shows. */
    public abstract static class AbstractDataConverter<T> {
        public abstract InnerAudioModel onConvert(T data);
    }

    /** Hears the bar's buttons; each call carries the item the bar shows. */
    public interface OnAudioFloatingListener<T> {
        void onPlay(T data);

        void onPause(T data);

        void onNext(T data);

        void onStop(T data);

        void onToDetail(T data);

        void onToLangSelect(T data);

        void onToList(T data);
    }

    private final Map<Class<?>, AbstractDataConverter<?>> converters = new HashMap<>();
    private OnAudioFloatingListener listener;
    private Object currentData;
    private InnerAudioModel currentModel;
    private int playState;
    private boolean expanded = true;

    private final LinearLayout contentRow;
    private final TextView titleView;
    private final LinearLayout timerContainer;
    private final TextView elapsedView;
    private final TextView langView;
    protected final ImageView mPlayBtn;
    private final FrameLayout listBtn;
    private final AudioBadgeView badgeView;
    private final ImageView closeBtn;
    private final RoundedImageView thumbnailView;
    private final int widthExpand;

    /**
     * Runs the overridable hooks createThumbnailView, getRightPadding and
     * getTimerContainerTopMargin while it is still constructing, so an override must not rely on
     * fields of the subclass.
     */
    public AudioFloatingView(@NonNull Context context) {
        super(context);
        widthExpand = ResHelper.getDimenInt(R.dimen.st_audio_floating_with);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6222222);
        // A radius of half the height turns both short ends into semicircles, giving a pill shape.
        bg.setCornerRadius(HEIGHT / 2f);
        setBackground(bg);

        contentRow = new LinearLayout(context);
        contentRow.setOrientation(LinearLayout.HORIZONTAL);
        contentRow.setGravity(Gravity.CENTER_VERTICAL);
        int padLeft = ResHelper.dpToPxI(10);
        // This padding is provisional: once the cover size is known, the right padding is widened
        // further down.
        contentRow.setPadding(padLeft, 0, getRightPadding(), 0);

        closeBtn = new ImageView(context);
        closeBtn.setImageDrawable(new SymbolDrawable(SymbolDrawable.CLOSE));
        // The close tap both tells the listener STOP and takes the bar off screen; see
        // closeFloatingView.
        closeBtn.setOnClickListener(v -> closeFloatingView());
        int btn = ResHelper.dpToPxI(28);
        contentRow.addView(closeBtn, new LinearLayout.LayoutParams(btn, btn));

        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textColumn.addView(titleView);
        timerContainer = new LinearLayout(context);
        timerContainer.setOrientation(LinearLayout.HORIZONTAL);
        elapsedView = new TextView(context);
        elapsedView.setTextColor(0x99FFFFFF);
        elapsedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        timerContainer.addView(elapsedView);
        langView = new TextView(context);
        langView.setTextColor(0x99FFFFFF);
        langView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        langView.setPadding(ResHelper.dpToPxI(6), 0, 0, 0);
        // The language label stays hidden until setData receives a non-empty langName.
        langView.setVisibility(GONE);
        langView.setOnClickListener(v -> notifyListener(Action.LANG));
        timerContainer.addView(langView);
        LinearLayout.LayoutParams timerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        timerLp.topMargin = getTimerContainerTopMargin();
        textColumn.addView(timerContainer, timerLp);
        textColumn.setOnClickListener(v -> notifyListener(Action.DETAIL));
        // Width 0 with weight 1 gives the text column all the room left after the fixed 28dp
        // buttons, so a long title is cut with an ellipsis instead of pushing the buttons out.
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        textLp.leftMargin = ResHelper.dpToPxI(6);
        contentRow.addView(textColumn, textLp);

        mPlayBtn = new ImageView(context);
        mPlayBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The action is chosen from the stored playState at tap time: states 1 and 3 send PAUSE,
        // and any other value sends PLAY.
        mPlayBtn.setOnClickListener(v -> notifyListener(isPlayingState(playState) ? Action.PAUSE : Action.PLAY));
        contentRow.addView(mPlayBtn, new LinearLayout.LayoutParams(btn, btn));

        listBtn = new FrameLayout(context);
        ImageView listIcon = new ImageView(context);
        listIcon.setImageDrawable(new SymbolDrawable(SymbolDrawable.LIST));
        listBtn.addView(listIcon, new FrameLayout.LayoutParams(btn, btn, Gravity.CENTER));
        badgeView = new AudioBadgeView(context);
        listBtn.addView(badgeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        listBtn.setOnClickListener(v -> notifyListener(Action.LIST));
        contentRow.addView(listBtn, new LinearLayout.LayoutParams(btn, btn));

        // The row gets a fixed width and height rather than wrapping its content, so the bar keeps
        // one size whatever the title.
        addView(contentRow, new FrameLayout.LayoutParams(widthExpand, HEIGHT));

        // The cover is added after the row, so it is drawn above it, pinned to the right end of
        // the frame.
        thumbnailView = createThumbnailView();
        // Tapping the cover of a collapsed bar only expands it; the listener hears nothing until a
        // later tap.
        thumbnailView.setOnClickListener(v -> {
            if (expanded) {
                notifyListener(Action.DETAIL);
            } else {
                expand();
            }
        });
        int thumb = ResHelper.getDimenInt(R.dimen.st_audio_floating_thumbnail_size);
        FrameLayout.LayoutParams thumbLp = new FrameLayout.LayoutParams(thumb, thumb, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        thumbLp.rightMargin = ResHelper.dpToPxI(6);
        addView(thumbnailView, thumbLp);
        // The cover overlaps the row, so the row's right padding covers it. With the default 4dp
        // hook this is 4 + thumb + 12dp, while the cover spans 6dp to 6dp + thumb from the right
        // edge. That leaves the list button ending 10dp left of the cover.
        contentRow.setPadding(padLeft, 0, getRightPadding() + thumb + ResHelper.dpToPxI(12), 0);
        // State 0 is not a playing state, so the bar starts out showing the paused icon.
        syncStatus(null, 0);
    }

    // ---- hooks for subclasses ----

    /** The cover view; round by default. */
    public RoundedImageView createThumbnailView() {
        // The radius is half the cover size, which makes the cover a circle.
        RoundedImageView view = new RoundedImageView(getContext());
        view.setCornerRadius(ResHelper.getDimenInt(R.dimen.st_audio_floating_thumbnail_size) / 2f);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    protected int getRightPadding() {
        return ResHelper.dpToPxI(4);
    }

    protected int getTimerContainerTopMargin() {
        return ResHelper.dpToPxI(2);
    }

    /** Statistics arguments for the bar's clicks. */
    protected Map<String, String> buildTrackParams() {
        // Empty until setData has stored a model. After that both keys are always present, because
        // a null id becomes an empty string.
        Map<String, String> params = new HashMap<>();
        if (currentModel != null) {
            params.put("item_id", currentModel.id == null ? "" : currentModel.id);
            params.put("audio_type", String.valueOf(currentModel.type));
        }
        return params;
    }

    /** Shows the play state: 1 and 3 are playing. */
    public void syncStatus(InnerAudioModel model, int playState) {
        // Storing the state here is what the play button reads when it picks between PAUSE and
        // PLAY.
        this.playState = playState;
        boolean playing = isPlayingState(playState);
        mPlayBtn.setImageDrawable(tintDrawable(ResHelper.getDrawable(playing
                ? R.drawable.st_audio_notification_icon_playing : R.drawable.st_audio_notification_icon_paused)));
        mPlayBtn.setVisibility(VISIBLE);
        relayout();
    }

    protected Drawable tintDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the white SRC_IN filter recolours only this
        // copy and not other users of the same resource.
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        return tinted;
    }

    protected void relayout() {
        contentRow.requestLayout();
        invalidate();
    }

    protected void updateThumbnailLayoutParams(FrameLayout.LayoutParams params) {
        thumbnailView.setLayoutParams(params);
    }

    protected void updateThumbnailSize(int width, int height) {
        // Only minimum sizes are set; the actual size still comes from the layout params. The
        // radius is an eighth of the smaller side, e.g. 48 by 40 px gives 5 px, a rounded square
        // rather than the default circle.
        thumbnailView.setMinimumWidth(width);
        thumbnailView.setMinimumHeight(height);
        thumbnailView.setCornerRadius(Math.min(width, height) / 8f);
    }

    /** Keeps the system dark mode from recolouring the cover. */
    protected void enableIgnoreForceDark() {
        // setForceDarkAllowed only exists from API 29 onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            thumbnailView.setForceDarkAllowed(false);
        }
    }

    // ---- data ----

    public <T> void registerConverter(Class<T> type, AbstractDataConverter<T> converter) {
        // There is one converter per exact class; registering the same class again replaces the
        // earlier one.
        converters.put(type, converter);
    }

    /**
     * Only one listener is kept; a new one replaces the old.
     */
    public void registerListener(OnAudioFloatingListener listener) {
        this.listener = listener;
    }

    /**
     * Any early return below (null data, no converter, null model) leaves the previous item, play
     * state and views untouched.
     */
    @SuppressWarnings("unchecked")
    public <T> void setData(T data, int playState) {
        if (data == null) {
            return;
        }
        AbstractDataConverter<T> converter = findConverter(data.getClass());
        if (converter == null) {
            return;
        }
        InnerAudioModel model = converter.onConvert(data);
        if (model == null) {
            return;
        }
        this.currentData = data;
        this.playState = playState;
        // The item counts as new when there is no model yet or when the id or cover URL differs.
        // Only then is the cover reloaded, so repeated calls for the same item keep the loaded
        // image.
        boolean newItem = currentModel == null || !TextUtils.equals(currentModel.id, model.id)
                || !TextUtils.equals(currentModel.thumbnail, model.thumbnail);
        this.currentModel = model;
        titleView.setText(model.title == null ? "" : model.title);
        badgeView.setBadgeNum(model.badge);
        // A badge of 0 or less hides the list button entirely.
        listBtn.setVisibility(model.badge > 0 ? VISIBLE : GONE);
        if (!TextUtils.isEmpty(model.langName)) {
            langView.setText(model.langName);
            langView.setVisibility(VISIBLE);
        } else {
            langView.setVisibility(GONE);
        }
        // When the new item has no cover URL, the previous cover stays on screen.
        if (newItem && !TextUtils.isEmpty(model.thumbnail)) {
            ImageKnife.with(getContext()).url(model.thumbnail).into(thumbnailView);
        }
        // Every setData resets the time to zero, even for the same item, so progress must be
        // pushed again afterwards.
        updateElapsedTime(0, model.duration);
        syncStatus(model, playState);
    }

    /**
     * Checks the exact class first, then each superclass up to Object. A subclass of a registered
     * class therefore uses the parent's converter. Interfaces are not searched; returns null when
     * nothing matches.
     */
    @SuppressWarnings("unchecked")
    private <T> AbstractDataConverter<T> findConverter(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            AbstractDataConverter<?> converter = converters.get(c);
            if (converter != null) {
                return (AbstractDataConverter<T>) converter;
            }
        }
        return null;
    }

    /** Elapsed time with the item's own length. */
    public void updateElapsedTime(long elapsedMs) {
        // Before any data the duration is 0, so only the elapsed part is shown.
        updateElapsedTime(elapsedMs, currentModel != null ? currentModel.duration : 0);
    }

    /**
     * With a positive duration both parts are shown, e.g. 65000 and 3725000 ms give "01:05 /
     * 1:02:05". With 0 or a negative duration only "01:05" is shown.
     */
    public void updateElapsedTime(long elapsedMs, long durationMs) {
        if (durationMs > 0) {
            elapsedView.setText(formatTime(elapsedMs) + " / " + formatTime(durationMs));
        } else {
            elapsedView.setText(formatTime(elapsedMs));
        }
    }

    /** A text in place of the elapsed time, until the next update. */
    public void forceShowElapsedText(String text) {
        // The next updateElapsedTime or setData overwrites this text.
        elapsedView.setText(text);
    }

    /**
     * Integer division drops the milliseconds and negatives clamp to 0, so 59999 gives "00:59".
     * Hours appear, unpadded, only from 3600 s on.
     */
    static String formatTime(long ms) {
        long totalSeconds = Math.max(0, ms / 1000);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    // ---- show, fold, close ----

    @Override
    public void expand() {
        // Restores full background alpha, undoing collapse, which made the pill invisible.
        super.expand();
        expanded = true;
        contentRow.setVisibility(VISIBLE);
        setBackgroundAlpha(255);
    }

    @Override
    public void collapse() {
        // With the row gone and the background alpha at 0, only the cover stays visible.
        super.collapse();
        expanded = false;
        contentRow.setVisibility(GONE);
        setBackgroundAlpha(0);
    }

    /**
     * Does nothing when the view has no background.
     */
    private void setBackgroundAlpha(int alpha) {
        if (getBackground() != null) {
            getBackground().setAlpha(alpha);
        }
    }

    /** The close button: playback stops and the bar goes away. */
    public void closeFloatingView() {
        // The listener hears STOP before the bar hides, while the current item is still set.
        notifyListener(Action.STOP);
        close();
    }

    /** Takes the bar off the screen. */
    public void close() {
        // Hides the bar without telling the listener, so this path alone does not stop playback.
        Services.get(IFloatingManager.class).hide(1);
        hide();
    }

    private boolean isPlayingState(int state) {
        return state == 1 || state == 3;
    }

    private enum Action { PLAY, PAUSE, NEXT, STOP, DETAIL, LANG, LIST }

    @SuppressWarnings("unchecked")
    private void notifyListener(Action action) {
        OnAudioFloatingListener l = listener;
        Object data = currentData;
        if (l == null || data == null) {
            return;
        }
        switch (action) {
            case PLAY:
                l.onPlay(data);
                break;
            case PAUSE:
                l.onPause(data);
                break;
            case NEXT:
                l.onNext(data);
                break;
            case STOP:
                l.onStop(data);
                break;
            case DETAIL:
                l.onToDetail(data);
                break;
            case LANG:
                l.onToLangSelect(data);
                break;
            case LIST:
                l.onToList(data);
                break;
            default:
                break;
        }
    }

    /** The close cross and the list mark, drawn in white. */
    private static final class SymbolDrawable extends Drawable {
        static final int CLOSE = 0;
        static final int LIST = 1;
        private final int symbol;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * Round caps and a stroke-only paint make the marks rounded lines; the width is set per
         * draw from the bounds.
         */
        SymbolDrawable(int symbol) {
            this.symbol = symbol;
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect b = getBounds();
            float w = b.width();
            float h = b.height();
            // The stroke is one fourteenth of the smaller side, at least 1 px, e.g. 28 by 28 px
            // gives 2 px.
            paint.setStrokeWidth(Math.max(1f, Math.min(w, h) / 14f));
            if (symbol == CLOSE) {
                // Both diagonals are inset 32% from each edge, forming a centred cross.
                canvas.drawLine(b.left + w * 0.32f, b.top + h * 0.32f, b.right - w * 0.32f, b.bottom - h * 0.32f, paint);
                canvas.drawLine(b.right - w * 0.32f, b.top + h * 0.32f, b.left + w * 0.32f, b.bottom - h * 0.32f, paint);
            } else {
                for (int i = 0; i < 3; i++) {
                    // Three bars sit at 32%, 50% and 68% of the height, each inset 28% from the
                    // sides.
                    float y = b.top + h * (0.32f + 0.18f * i);
                    canvas.drawLine(b.left + w * 0.28f, y, b.right - w * 0.28f, y, paint);
                }
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only thin strokes are drawn, so most of the bounds stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
