/*
 * Hosts a FlutterBoost page in a fragment whose lifecycle callbacks catch failures from the boost
 * superclass and report them through AssertUtil.fail instead of letting them propagate. On attach
 * it may lazily set up the Flutter environment, then sends the user to the safe-mode page if
 * Flutter is still not running. On pause, while the view is on screen, a full-size ImageView is
 * laid over the view and filled with a snapshot of the FlutterView. On resume that overlay is
 * hidden again, and it is dropped when the view is destroyed.
 */
package cn.alrebex.android.flutter.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.alrebex.android.flutter.FlutterEnv;
import cn.alrebex.android.flutter.FlutterMediator;
import cn.alrebex.android.flutter.PageRouter;
import cn.alrebex.android.flutter.safemode.FlutterSafeStrategy;
import cn.alrebex.android.flutter.utils.FlutterTextureUtils;
import cn.alrebex.android.flutter.utils.PubViewUtils;

import com.bumptech.glide.Glide;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import io.flutter.embedding.android.FlutterView;

public class FlutterFragment extends FlutterBoostFragment {

    /**
     * Snapshot overlay, created lazily on the first visible pause and reused across pause and
     * resume cycles; onDestroyView resets it to null so a new view hierarchy gets a fresh one.
     */
    private ImageView cacheImageView;

    public static Fragment createFlutterFragment(@NonNull Class<? extends FlutterFragment> fragmentClass,
            @NonNull String url) {
        // A null class falls back to FlutterFragment itself; the builder inherited from the boost
        // superclass then instantiates that class with the page url.
        Class<? extends FlutterFragment> type = fragmentClass == null ? FlutterFragment.class : fragmentClass;
        return new CachedEngineFragmentBuilder(type).url(url).build();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showCacheImageView(View view) {
        if (view == null) {
            return;
        }
        // The overlay is created and added only once; the view must be the fragment's root
        // ViewGroup because it is cast, and MATCH_PARENT makes the overlay cover the whole page.
        if (cacheImageView == null) {
            cacheImageView = new ImageView(getContext());
            cacheImageView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            // A touch on the overlay means it stayed visible after the page came back: the touch
            // is reported, the overlay hides itself, and returning false leaves the event
            // unconsumed.
            cacheImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AssertUtil.fail("mCacheImageView not gone");
                    hideCacheImageView();
                    return false;
                }
            });
            PubViewUtils.safeAddView((ViewGroup) view, cacheImageView);
        }
        cacheImageView.setVisibility(View.VISIBLE);
    }

    private void hideCacheImageView() {
        if (cacheImageView != null && cacheImageView.getVisibility() == View.VISIBLE) {
            cacheImageView.setVisibility(View.GONE);
        }
    }

    private boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        // getLocalVisibleRect fills the visible part in the view's own coordinates; a fully shown
        // 1080x1920 view yields top 0 and left 0 and counts as visible, while a top below 0 or
        // beyond the height, or a left outside the width, counts as not shown.
        Rect clipBounds = new Rect();
        view.getLocalVisibleRect(clipBounds);
        if (clipBounds.top < 0 || clipBounds.top > view.getHeight()) {
            return false;
        }
        if (clipBounds.left < 0 || clipBounds.left > view.getWidth()) {
            return false;
        }
        return true;
    }

    private void jumpToSafeModeIfNeeded() {
        // Runs after onAttach; if the engine is still not running, the user is routed to the
        // safe-mode page.
        if (FlutterSafeStrategy.instance().flutterIsRunning()) {
            return;
        }
        PageRouter.jump2SafeMode(getContext());
    }

    private void initFlutterMediator() {
        // Builds a lazily loaded environment around the application and hands it to
        // FlutterMediator with a null second argument.
        final FlutterEnv flutterEnv = FlutterEnv.newBuilder().application(Foundation.getApplication()).lazyLoad(true)
                .build();
        FlutterMediator.init(flutterEnv, null);
    }

    protected FlutterView getFlutterView() {
        return FlutterBoostUtils.findFlutterView(getView());
    }

    /**
     * 获取屏幕截图
     */
    public void getScreenShotCacheBitmap(ImageView imageView) {
        // The snapshot is read from the FlutterView before the target and activity are checked; a
        // null bitmap, a null target, or a missing or destroyed activity ends the call without
        // touching the ImageView.
        Bitmap bitmap = FlutterTextureUtils.getDrawingCache(getFlutterView());
        if (bitmap == null) {
            return;
        }

        if (imageView == null) {
            return;
        }

        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        // Glide refuses loads for a destroyed activity, which the check above avoids; any other
        // load failure is reported rather than thrown.
        try {
            Glide.with(imageView).load(bitmap).into(imageView);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }

    }

    @Override
    public void onAttach(Context context) {
        // Environment setup runs before super.onAttach so the boost superclass attaches after the
        // mediator is initialized; it is tried only while Flutter is not running and the safe
        // strategy allows another lazy-load attempt.
        if (!FlutterSafeStrategy.instance().flutterIsRunning()
            && FlutterSafeStrategy.instance().retryLazyLoad()) {
            initFlutterMediator();
        }
        try {
            super.onAttach(context);
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
        jumpToSafeModeIfNeeded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            return super.onCreateView(inflater, container, savedInstanceState);
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
        // Reached only when the superclass threw; returning an empty View still gives the fragment
        // a view.
        return new View(getContext());
    }

    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        // The old overlay belongs to the destroyed hierarchy, so it is cleared and
        // showCacheImageView builds a new one for the next view.
        cacheImageView = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            super.onHiddenChanged(hidden);
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            View view = getView();
            if (view == null) {
                return;
            }
            // The snapshot is taken only when part of the view is on screen; the overlay is made
            // visible first and then filled, so a still image of the Flutter content covers the
            // view while the fragment is paused.
            if (isViewVisible(view)) {
                // 设置缓存
                showCacheImageView(view);
                getScreenShotCacheBitmap(cacheImageView);
            }
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Hiding after super.onResume lets the live FlutterView show again; on this normal
            // path the overlay's touch fallback never fires.
            hideCacheImageView();
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 仅在 FlutterView 已存在时转发
        if (getFlutterView() != null) {
            super.setUserVisibleHint(isVisibleToUser);
        }
    }

}
