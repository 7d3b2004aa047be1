package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Shows a smile score (0 to 100) in three digit views: hundreds, tens and ones. Leading zero
 * digits are hidden, so 7 shows one digit and 100 shows three.
 */
public final class SmileScoreHelper {

    private SmileScoreHelper() {
    }

    public static void showScore(TextView hundreds, TextView tens, TextView ones, int score) {
        int value = Math.max(0, Math.min(100, score));
        int h = value / 100;
        int t = (value / 10) % 10;
        int o = value % 10;
        setDigit(hundreds, h, h > 0);
        setDigit(tens, t, h > 0 || t > 0);
        setDigit(ones, o, true);
    }

    private static void setDigit(TextView view, int digit, boolean visible) {
        if (view == null) {
            return;
        }
        view.setText(String.valueOf(digit));
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
