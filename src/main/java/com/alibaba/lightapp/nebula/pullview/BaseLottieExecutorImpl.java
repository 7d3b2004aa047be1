/*
 * Implements LottieViewExecutor for LottieAnimationView. Each operation casts the passed view and
 * calls the matching Lottie method. When the view is null or of another type, it does nothing, and
 * getDuration and getProgress return 0. It keeps no fields, so the one instance held by
 * AntUIExecutorManager can serve every view. createLottieAnimation is the only method that builds
 * a view, and it always returns a LottieAnimationView, so views made here pass every check.
 */
package com.alibaba.lightapp.nebula.pullview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;

import java.io.File;

public class BaseLottieExecutorImpl implements LottieViewExecutor {

    @Override
    public void addAnimatorListener(View animationView, Animator.AnimatorListener listener) {
        // A null view fails instanceof, so calls made before any view exists are skipped.
        if (animationView instanceof LottieAnimationView) {
            ((LottieAnimationView) animationView).addAnimatorListener(listener);
        }
    }

    @Override
    public void addAnimatorUpdateListener(View animationView, ValueAnimator.AnimatorUpdateListener listener) {
        if (animationView instanceof LottieAnimationView) {
            ((LottieAnimationView) animationView).addAnimatorUpdateListener(listener);
        }
    }

    @Override
    public void cancelAnimation(View animationView) {
        if (animationView instanceof LottieAnimationView) {
            ((LottieAnimationView) animationView).cancelAnimation();
        }
    }

    @Override
    public View createLottieAnimation(Context context, String assetName) {
        LottieAnimationView animationView = new LottieAnimationView(context);
        // The name is an asset path that Lottie loads from the app's assets, for example the
        // "rolling_data.json" used by AntLoadingViewExt.
        animationView.setAnimation(assetName);
        return animationView;
    }

    @Override
    public long getDuration(View animationView) {
        if (animationView instanceof LottieAnimationView) {
            return ((LottieAnimationView) animationView).getDuration();
        } else {
            // 0 is returned for a missing or non-Lottie view, and callers cannot tell it apart
            // from a real zero.
            return 0;
        }
    }

    @Override
    public float getProgress(View animationView) {
        if (animationView instanceof LottieAnimationView) {
            return ((LottieAnimationView) animationView).getProgress();
        } else {
            return 0;
        }
    }

    @Override
    public void loop(View animationView, boolean loop) {
        if (animationView instanceof LottieAnimationView) {
            ((LottieAnimationView) animationView).loop(loop);
        }
    }

    @Override
    public void pauseAnimation(View animationView) {
        if (animationView instanceof LottieAnimationView) {
            ((LottieAnimationView) animationView).pauseAnimation();
        }
    }

    @Override
    public void playAnimation(View animationView) {
        if (animationView instanceof LottieAnimationView) {
            ((LottieAnimationView) animationView).playAnimation();
        }
    }

    @Override
    public void setImageAssetsDelegateFolder(View animationView, final String folder) {
        // Replaces any earlier delegate. Lottie then asks this delegate for each image the
        // animation names.
        if (animationView instanceof LottieAnimationView) {
            ((LottieAnimationView) animationView).setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    // The path joins the folder, the separator and the image's file name, so
                    // folder "img" with asset "a.png" reads "img/a.png". BitmapFactory returns
                    // null when the file is missing or cannot be decoded.
                    return BitmapFactory.decodeFile(folder + File.separator + asset.getFileName());
                }
            });
        }
    }

    @Override
    public void setMinAndMaxProgress(View animationView, float minProgress, float maxProgress) {
        if (animationView instanceof LottieAnimationView) {
            ((LottieAnimationView) animationView).setMinAndMaxProgress(minProgress, maxProgress);
        }
    }

    @Override
    public void setProgress(View animationView, float progress) {
        if (animationView instanceof LottieAnimationView) {
            ((LottieAnimationView) animationView).setProgress(progress);
        }
    }

    @Override
    public void setScale(View animationView, float scale) {
        if (animationView instanceof LottieAnimationView) {
            ((LottieAnimationView) animationView).setScale(scale);
        }
    }
}
