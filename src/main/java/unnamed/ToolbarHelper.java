/*
 * Hides the support action bar when the activity is an AppCompatActivity that has one, then shows
 * the page's own back view if one is given; other activities and a null view are left alone.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/** Pages that draw their own back button show no action bar. */
public final class ToolbarHelper {

    private ToolbarHelper() {
    }

    public static void apply(Activity activity, View backView) {
        if (activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.hide();
            }
        }
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
        }
    }
}
