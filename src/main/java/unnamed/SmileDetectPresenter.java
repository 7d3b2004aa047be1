package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

/**
 * Smile score of the check-in camera: preview frames go to the smile detector of the face SDK (a
 * native host) and the score (0..100) to the callback; the screen shows it as three digits and
 * plays fireworks when the smile is good enough. Stand-in for the SDK: no smile model is present,
 * so no detector is made and the first frame reports the score as unavailable.
 */
public class SmileDetectPresenter {

    public interface SmileCallback {
        void onScoreChanged(float score);

        void onScoreUnavailable();
    }

    public final Context context;
    /** True once a smile detector runs and scores come in. */
    public volatile boolean ready;
    private volatile boolean running = true;
    private volatile boolean unavailableReported;
    private SmileCallback callback;

    public SmileDetectPresenter(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    public void setCallback(SmileCallback callback) {
        this.callback = callback;
    }

    /** The face SDK's smile detector, or null when it cannot run on this device. */
    public Object getDetector(Context context) {
        return null;
    }

    public void processYuvData(byte[] data, Camera camera, int rotation) {
        if (!running || data == null) {
            return;
        }
        Object detector = getDetector(context);
        if (detector == null) {
            ready = false;
            if (!unavailableReported) {
                unavailableReported = true;
                SmileCallback cb = callback;
                if (cb != null) {
                    cb.onScoreUnavailable();
                }
            }
        }
    }

    public void resume() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void release() {
        running = false;
        callback = null;
    }

    /** Shows the score as hundreds, tens and units digits; leading zeros are hidden. */
    public static void updateScoreViews(IconFontTextView hundreds, IconFontTextView tens, IconFontTextView units, int score) {
        int value = Math.max(0, Math.min(100, score));
        int h = value / 100;
        int t = value / 10 % 10;
        int u = value % 10;
        if (hundreds != null) {
            hundreds.setVisibility(h > 0 ? View.VISIBLE : View.GONE);
            hundreds.setText(String.valueOf(h));
        }
        if (tens != null) {
            tens.setVisibility(h > 0 || t > 0 ? View.VISIBLE : View.GONE);
            tens.setText(String.valueOf(t));
        }
        if (units != null) {
            units.setVisibility(View.VISIBLE);
            units.setText(String.valueOf(u));
        }
    }

    /** Bursts the two firework images one after the other, then hides them. */
    public void playFireworkAnimation(ImageView first, ImageView second) {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        for (final ImageView view : new ImageView[]{first, second}) {
            if (view == null) {
                continue;
            }
            view.setVisibility(View.VISIBLE);
            AnimatorSet burst = new AnimatorSet();
            burst.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1.2f),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1.2f),
                    ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
            burst.setDuration(800);
            burst.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }
            });
            if (builder == null) {
                builder = set.play(burst);
            } else {
                set.play(burst).after(300);
            }
        }
        if (builder != null) {
            set.start();
        }
    }
}
