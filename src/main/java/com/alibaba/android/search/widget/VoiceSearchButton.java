/*
 * Builds a floating pill-shaped voice-search button at the bottom center of its parent, and slides
 * it up so the software keyboard does not cover it. The constructors build a tree of root, a
 * ShadowWrapper that paints a blurred rounded shadow, and a horizontal gradient pill holding a
 * Lottie icon and a label. Taps on the pill are debounced and passed to the registered listener.
 * On API 30 and above, window-inset callbacks compute the shift from the IME inset; below that, a
 * global-layout listener compares the visible display frame with the root height. Both paths share
 * the translation, the play-once animation flag and the last-IME field.
 */
package com.alibaba.android.search.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.search.R;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.theme.extra.widget.ThemeFrameLayout;

import java.util.List;

/**
 * 搜索详情页悬浮语音搜索按钮
 * <p>
 * 结构：
 *   buttonView (LinearLayout) = 胶囊形状 + 渐变背景
 *     ├── lottieView（26dp）
 *     └── TextView "语音搜索"（白色, 16dp）
 */
public class VoiceSearchButton extends ThemeFrameLayout {

    private LinearLayout contentLayout;
    private LinearLayout buttonView;
    private SafeLottieAnimationView lottieView;
    private ShadowWrapper shadowWrapper;
    /**
     * True once the icon animation has started for the current keyboard-visible period; cleared
     * when the keyboard hides, so each appearance plays it once.
     */
    private boolean animationRunning = false;
    private OnVoiceSearchClickListener clickListener;
    /**
     * True between onPrepare and onEnd of an inset animation; during that time only onProgress
     * moves the button and onApplyInsets leaves the translation alone.
     */
    private boolean insetsAnimating = false;
    /**
     * On API 30+ holds the last applied IME bottom inset, 0 when hidden, to skip repeated insets
     * of the same height; the legacy path stores the overlap in pixels here instead.
     */
    private int lastImeBottom = 0;
    /**
     * Uptime of the last accepted click, used by the 500 ms debounce.
     */
    private long lastClickTime = 0;
    /**
     * Created only below API 30; added in onAttachedToWindow and removed in onDetachedFromWindow.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Invoked from onContentClick only for clicks that pass the debounce.
     */
    public interface OnVoiceSearchClickListener {
        void onVoiceSearchClick();
    }

    /**
     * Surrounds the pill with padding and draws its shadow behind it, so the blur falls inside the
     * padding instead of being clipped.
     */
    public class ShadowWrapper extends FrameLayout {
        private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF shadowBounds = new RectF();
        private int shadowColor;

        ShadowWrapper(@NonNull Context context) {
            super(context);
            // Draws in a software layer so the shadow layer set on the paint is rendered for a
            // rounded rect.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            setWillNotDraw(false);
            shadowPaint.setStyle(Paint.Style.FILL);
            // The fill is transparent, so only the shadow cast by setShadowLayer shows around the
            // pill.
            shadowPaint.setColor(Color.TRANSPARENT);
            applyShadowColor(SkinColorUtils.getColor(getContext(), R.color.skin_voice_search_shadow_color));
        }

        void applyShadowColor(int color) {
            // shadowColor starts at 0, so a resolved color of 0 never sets a shadow layer; an
            // unchanged color skips the invalidate on theme refresh.
            if (color == shadowColor) {
                return;
            }
            shadowColor = color;
            // 12dp blur shifted 6dp downward; at density 3 that is a 36px blur and an 18px offset,
            // both inside the 72px (24dp) padding set in initView.
            shadowPaint.setShadowLayer(dpToPx(12f), 0f, dpToPx(6f), color);
            invalidate();
        }

        @Override
        protected void dispatchDraw(@NonNull Canvas canvas) {
            // Child coordinates are relative to this wrapper, so the rect tracks the pill inside
            // the padding; nothing is drawn until the pill has a measured size.
            View child = getChildCount() > 0 ? getChildAt(0) : null;
            if (child != null && child.getWidth() > 0 && child.getHeight() > 0) {
                shadowBounds.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                // Capped at half the height so the ends are semicircles; a 120px-tall pill gets
                // radius 60 rather than 77dp.
                float radius = Math.min(dpToPx(77f), shadowBounds.height() / 2f);
                canvas.drawRoundRect(shadowBounds, radius, radius, shadowPaint);
            }
            // Runs after the shadow so the pill is painted on top of it.
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Each constructor runs initView, so the view tree exists however the button is created.
     */
    public VoiceSearchButton(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VoiceSearchButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceSearchButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 根据输入法弹出状态调整位置（兼容旧版布局监听）
     */
    private void adjustForKeyboard() {
        View rootView = getRootView();
        if (rootView == null) {
            return;
        }

        int totalHeight = rootView.getHeight();
        if (totalHeight <= 0) {
            return;
        }

        Rect visibleRect = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleRect);
        // Height of the root that the visible frame does not cover, taken up by the keyboard and
        // system bars.
        int heightDiff = totalHeight - visibleRect.bottom + visibleRect.top;

        // The division happens first: a 2400px root gives 2400/100*15 = 360, so more than 360
        // hidden pixels counts as a keyboard.
        boolean keyboardVisible = heightDiff > (totalHeight / 100 * 15);

        // 兼容：使用 shadowWrapper 或 buttonView 进行位移
        View targetView = shadowWrapper != null ? shadowWrapper : buttonView;
        if (targetView == null) {
            return;
        }

        if (keyboardVisible) {
            int buttonHeight = getHeight();
            if (buttonHeight <= 0) {
                return;
            }

            int[] location = new int[2];
            getLocationOnScreen(location);
            // Screen y of this view's bottom edge; the shift is applied to the child, so the
            // translation already set does not change this reading.
            int buttonTop = location[1] + buttonHeight;
            int keyboardTop = visibleRect.bottom;
            int overlap = Math.max(0, buttonTop - keyboardTop);

            // The two 12dp terms cancel, so the shift is minus the overlap; a bottom at 2000 and a
            // keyboard top at 1700 give overlap 300 and translationY -300.
            targetView.setTranslationY(Math.min(dpToPx(12f) - overlap - dpToPx(12f), 0));

            // Plays the icon once when the keyboard appears, not on every layout pass while it
            // stays up.
            if (!animationRunning) {
                animationRunning = true;
                playAnimation();
            }

            lastImeBottom = overlap;
        } else {
            // Keyboard gone: restore the resting position and re-arm the animation for the next
            // appearance.
            targetView.setTranslationY(0);
            animationRunning = false;
        }
    }

    /**
     * 应用窗口 Insets 到按钮位移（API 30+）
     */
    @RequiresApi(api = 30)
    private void applyInsetsTranslation(boolean imeVisible, int imeBottom, int navBottomInset) {
        View targetView = shadowWrapper != null ? shadowWrapper : buttonView;
        if (targetView == null) {
            return;
        }

        if (imeVisible) {
            int offset = calculateKeyboardOffset(imeBottom);
            // The upward shift equals the computed offset, since the two 12dp terms cancel.
            targetView.setTranslationY(Math.min(dpToPx(12f) - offset - dpToPx(12f), 0));
        } else {
            targetView.setTranslationY(0);
        }
    }

    /**
     * 计算键盘高度对按钮的遮挡量
     */
    private int calculateKeyboardOffset(int imeBottom) {
        if (imeBottom <= 0) {
            return 0;
        }

        int buttonHeight = getHeight();
        if (buttonHeight <= 0) {
            return 0;
        }

        int windowHeight = 0;
        // Prefers the activity's decor-view height, and falls back to the root view when the
        // context is not an Activity or the decor has no height yet.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                windowHeight = activity.getWindow().getDecorView().getHeight();
            }
        }

        if (windowHeight <= 0) {
            View rootView = getRootView();
            if (rootView != null) {
                windowHeight = rootView.getHeight();
            }
        }

        if (windowHeight <= 0) {
            return 0;
        }

        int[] location = new int[2];
        getLocationInWindow(location);
        // Window y of this view's top with its own translation removed, so repeated calls measure
        // from the resting position.
        int bottomInWindow = location[1] - (int) getTranslationY();
        int bottomWithButton = bottomInWindow + buttonHeight;
        // Pixels between the view's bottom and the window bottom that the keyboard can fill before
        // it reaches the button.
        int freeSpace = Math.max(0, windowHeight - bottomWithButton);

        // With window 2400, top 2100 and height 200, free space is 100; an IME inset of 900 then
        // gives an offset of 800.
        return Math.max(0, imeBottom - freeSpace);
    }

    private void initView(Context context) {
        // 根 FrameLayout 本身不可点击、不获取焦点
        setClickable(false);
        setFocusable(false);

        // 用 FrameLayout 包裹 buttonView，设置 clipChildren=false 让阴影不被裁切
        shadowWrapper = new ShadowWrapper(context);
        // 24dp on every side leaves room for the 12dp blur plus the 6dp downward offset of the
        // shadow.
        int padding = dpToPx(24f);
        shadowWrapper.setPadding(padding, padding, padding, padding);
        shadowWrapper.setClipToPadding(false);
        shadowWrapper.setClipChildren(false);

        // 内部按钮容器
        buttonView = buildContentLayout(context);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Centered so the padding around the pill is equal on all sides.
        contentParams.gravity = Gravity.CENTER;
        shadowWrapper.addView(buttonView, contentParams);

        // 放到根容器底部居中，底部留 12dp
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        rootParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // 12dp - 24dp = -12dp pulls the wrapper's padding below the parent edge, so the pill
        // itself ends 12dp above the bottom.
        rootParams.bottomMargin = dpToPx(12f) - padding;

        addView(shadowWrapper, rootParams);

        // 监听窗口 Insets 变化
        setupInsetsListener();
    }

    private LinearLayout buildContentLayout(Context context) {
        // Assigned before applyBackground, which does nothing while contentLayout is null.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Sizes go through scaledPx so the pill, icon and text grow with the app's font-size
        // factor.
        int hPadding = scaledPx(8f);
        contentLayout.setPadding(hPadding, hPadding, scaledPx(16f), hPadding);
        applyBackground();
        contentLayout.setClipToOutline(false);

        lottieView = new SafeLottieAnimationView(context);
        lottieView.setAnimation(R.raw.voice_search_anim);
        // A repeat count of 0 plays the animation once per playAnimation call.
        lottieView.setRepeatCount(0);
        lottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams lottieParams = new LinearLayout.LayoutParams(
                scaledPx(26f),
                scaledPx(26f)
        );
        contentLayout.addView(lottieView, lottieParams);

        TextView textView = new TextView(context);
        textView.setText(R.string.st_search_voice_search);
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textView.setTextColor(Color.WHITE);
        // Pixel unit, so the size is exactly scaledPx(16) and no sp conversion rescales it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledPx(16f));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        contentLayout.addView(textView, textParams);

        // Only the pill handles clicks; the root and wrapper stay non-clickable.
        contentLayout.setOnClickListener(this::onContentClick);
        return contentLayout;
    }

    /**
     * Converts dp to pixels and multiplies by FontSizeUtil's factor, truncating toward zero;
     * dpToPx is used for the shadow geometry, which does not scale.
     */
    private int scaledPx(float dp) {
        return (int) (AndTools.dp2px(getContext(), dp) * FontSizeUtil.getFontScaleSize());
    }

    private int dpToPx(float dp) {
        return AndTools.dp2px(getContext(), dp);
    }

    private void onContentClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Drops clicks that come less than 500 ms after the last accepted one: after an accepted
        // click at 1000, a tap at 1300 is ignored and one at 1600 goes through. Uptime is
        // monotonic, so wall-clock changes do not affect it.
        if (now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;

        // With no listener the click still counts for the debounce but does nothing.
        if (clickListener != null) {
            clickListener.onVoiceSearchClick();
        }
    }

    /**
     * Runs on each inset dispatch. It moves the button only when no inset animation is running and
     * the IME height changed or the IME is hidden; during an animation, onProgress does the moving
     * frame by frame.
     */
    @RequiresApi(api = 30)
    private WindowInsets onApplyInsets(View view, WindowInsets insets) {
        int imeHeight = insets.getInsets(WindowInsets.Type.ime()).bottom;
        int navHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        boolean imeVisible = insets.isVisible(WindowInsets.Type.ime());

        if (!insetsAnimating && (imeHeight != lastImeBottom || !imeVisible)) {
            applyInsetsTranslation(imeVisible, imeHeight, navHeight);
            // Stores 0 when hidden, so the next visible inset of any height counts as a change.
            lastImeBottom = imeVisible ? imeHeight : 0;
        }

        // Starts the icon once per keyboard appearance; the flag is reset only when the insets
        // report the IME hidden.
        if (imeVisible && !animationRunning) {
            animationRunning = true;
            playAnimation();
        } else if (!imeVisible) {
            animationRunning = false;
        }

        // Returned unconsumed so the rest of the dispatch still sees the insets.
        return insets;
    }

    private void applyRootInsets() {
        // Waits until the wrapper has been laid out, because the offset depends on measured
        // positions; scheduleInsetsUpdate calls this both before a draw and from a post.
        if (shadowWrapper == null || shadowWrapper.getHeight() <= 0) {
            return;
        }

        WindowInsets rootInsets = getRootWindowInsets();
        if (rootInsets == null) {
            return;
        }

        int imeHeight = rootInsets.getInsets(WindowInsets.Type.ime()).bottom;
        int navHeight = rootInsets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        boolean imeVisible = rootInsets.isVisible(WindowInsets.Type.ime());
        applyInsetsTranslation(imeVisible, imeHeight, navHeight);

        // Only marks the animation as played: onAttachedToWindow has just started it, so
        // onApplyInsets will not start it again while this keyboard stays up.
        if (imeVisible && !animationRunning) {
            animationRunning = true;
        }
    }

    @SuppressWarnings("deprecation")
    private void setupInsetsListener() {
        // Called from initView during construction. The API 30 path registers its callbacks now;
        // the legacy path only builds the listener, which onAttachedToWindow adds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            registerInsetsAnimationCallback();
        } else {
            registerLayoutListener();
        }
    }

    /**
     * Not added to any tree observer here; adding and removing follow the window attach lifecycle.
     */
    private void registerLayoutListener() {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustForKeyboard();
            }
        };
    }

    @RequiresApi(api = 30)
    private void registerInsetsAnimationCallback() {
        setOnApplyWindowInsetsListener(this::onApplyInsets);

        // DISPATCH_MODE_STOP keeps the inset animation from being dispatched on to the children.
        setWindowInsetsAnimationCallback(new WindowInsetsAnimation.Callback(
                WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {

            @Override
            public void onPrepare(@NonNull WindowInsetsAnimation animation) {
                // From here until onEnd, onApplyInsets leaves the translation to onProgress.
                insetsAnimating = true;
            }

            @Override
            public void onEnd(@NonNull WindowInsetsAnimation animation) {
                insetsAnimating = false;
                // Reapplies the final resting state and syncs lastImeBottom, so a later dispatch
                // with the same height is skipped.
                WindowInsets insets = getRootWindowInsets();
                if (insets != null) {
                    int imeHeight = insets.getInsets(WindowInsets.Type.ime()).bottom;
                    int navHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
                    boolean imeVisible = insets.isVisible(WindowInsets.Type.ime());
                    applyInsetsTranslation(imeVisible, imeHeight, navHeight);
                    lastImeBottom = imeVisible ? imeHeight : 0;
                }
            }

            @NonNull
            @Override
            public WindowInsets onProgress(@NonNull WindowInsets insets, @NonNull List<WindowInsetsAnimation> runningAnimations) {
                int imeHeight = insets.getInsets(WindowInsets.Type.ime()).bottom;
                int navHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
                boolean imeVisible = insets.isVisible(WindowInsets.Type.ime());
                // Applies each intermediate IME height, so the button follows the keyboard as it
                // slides.
                applyInsetsTranslation(imeVisible, imeHeight, navHeight);
                return insets;
            }
        });
    }

    @RequiresApi(api = 30)
    private void scheduleInsetsUpdate() {
        // Asks for a fresh inset dispatch, then also reads the root insets directly in case
        // positions were unknown when the earlier dispatch arrived.
        requestApplyInsets();
        final Runnable refresh = this::applyRootInsets;
        if (shadowWrapper != null) {
            shadowWrapper.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removes itself first so it runs only on the first pre-draw; returning true
                    // lets that frame draw.
                    shadowWrapper.getViewTreeObserver().removeOnPreDrawListener(this);
                    refresh.run();
                    return true;
                }
            });
        }
        // A second chance after layout; running applyRootInsets twice is harmless because it sets
        // an absolute translation.
        post(refresh);
    }

    private void scheduleKeyboardCheck() {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // One-shot, like the API 30 path: checks the keyboard once before the first draw
                // and once more from the posted run.
                getViewTreeObserver().removeOnPreDrawListener(this);
                adjustForKeyboard();
                return true;
            }
        });
        post(this::adjustForKeyboard);
    }

    private void applyBackground() {
        if (contentLayout == null) {
            return;
        }
        // Rebuilt each call from the current skin colors, so onThemeChanged can reuse it.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{
                        SkinColorUtils.getColor(getContext(), R.color.skin_voice_search_start_color),
                        SkinColorUtils.getColor(getContext(), R.color.skin_voice_search_end_color)
                }
        );
        gradientDrawable.setCornerRadius(scaledPx(77f));
        contentLayout.setBackground(gradientDrawable);
    }

    private void refreshShadowColor() {
        if (shadowWrapper == null) {
            return;
        }
        int color = SkinColorUtils.getColor(getContext(), R.color.skin_voice_search_shadow_color);
        shadowWrapper.applyShadowColor(color);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Plays the icon once every time the button is attached.
        playAnimation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            scheduleInsetsUpdate();
        } else {
            if (layoutListener != null) {
                getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
            scheduleKeyboardCheck();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the listener added in onAttachedToWindow, so a detached button stops reacting to
        // layout passes.
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        if (lottieView != null) {
            // Stops the icon; the next attach plays it again.
            lottieView.cancelAnimation();
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Rereads the skin colors for the gradient and the shadow after the theme switches.
        applyBackground();
        refreshShadowColor();
    }

    public void playAnimation() {
        if (lottieView == null) {
            return;
        }
        // Forces a single run per call.
        lottieView.setRepeatCount(0);
        lottieView.playAnimation();
    }

    /**
     * Passing null removes the callback; clicks are then only debounced.
     */
    public void setOnVoiceSearchClickListener(@Nullable OnVoiceSearchClickListener listener) {
        this.clickListener = listener;
    }
}
