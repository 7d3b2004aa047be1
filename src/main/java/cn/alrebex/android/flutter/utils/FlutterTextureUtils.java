/*
 * Finds the FlutterView in a view tree and the child that draws its frames, either a
 * FlutterImageView or a TextureView. It can copy that child's content into a Bitmap or return it
 * as a TextureView. findRenderView is the shared step: getDrawingCache uses a FlutterView from the
 * caller. getTextureView first finds one by searching the activity window's decor view with
 * FlutterBoostUtils.
 */
package cn.alrebex.android.flutter.utils;

import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.idlefish.flutterboost.FlutterBoostUtils;
import com.calteno.open.foundation.utils.lang.GcUtil;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterImageView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterTextureUtils {
    @Nullable
    private static View findRenderView(@NonNull FlutterView flutterView) {
        if (flutterView.getChildCount() < 1) {
            return null;
        }
        final int count = flutterView.getChildCount();
        // Returns the first rendering child in index order, so if both kinds are present, the one
        // added earlier wins.
        for (int i = 0; i < count; ++i) {
            final View view = flutterView.getChildAt(i);
            if (view instanceof FlutterImageView || view instanceof TextureView) {
                return view;
            }
        }
        return null;
    }

    /**
     * Depth-first search that checks each view before its children and returns the first
     * FlutterView met. A null view fails both instanceof tests and yields null.
     */
    public static FlutterView findFlutterView(View view) {
        if (view instanceof FlutterView) {
            return (FlutterView) view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                FlutterView flutterView = findFlutterView(viewGroup.getChildAt(i));
                if (flutterView != null) {
                    return flutterView;
                }
            }
        }
        return null;
    }

    public static Bitmap getDrawingCache(FlutterView flutterView) {
        final View view = findRenderView(flutterView);
        if (view != null) {
            try {
                if (view instanceof FlutterImageView) {
                    // A FlutterImageView is read through its attached renderer; with no renderer
                    // attached, the method falls through to null.
                    final FlutterRenderer renderer = ((FlutterImageView) view).getAttachedRenderer();
                    if (renderer != null) {
                        return renderer.getBitmap();
                    }
                } else if (view instanceof TextureView) {
                    return ((TextureView) view).getBitmap();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                GcUtil.gc(100L);
            }
        }
        return null;
    }

    @Nullable
    public static TextureView getTextureView(@NonNull FlutterActivity flutterView) {
        // The window may be null, for example before the activity is attached, and then there is
        // nothing to search.
        final View rootView = flutterView.getWindow() != null ? flutterView.getWindow().getDecorView() : null;
        if (rootView == null) {
            return null;
        }
        FlutterView flutterView2 = FlutterBoostUtils.findFlutterView(rootView);
        if (flutterView2 == null) {
            return null;
        }
        final View view = findRenderView(flutterView2);
        // A FlutterImageView render child gives null here, because only a TextureView is returned.
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        return null;
    }
}
