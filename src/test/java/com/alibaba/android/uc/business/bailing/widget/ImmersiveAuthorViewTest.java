/*
 * Measures an ImmersiveAuthorView that has an author with a name set and the non-immersive scene.
 * The fixed 600px width with a 2000px AT_MOST height must come out as 600 by the height of its
 * taller child, the name or the avatar. With both specs UNSPECIFIED, the view must be at least as
 * wide as those two children side by side, and taller than zero.
 */
package com.alibaba.android.uc.business.bailing.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImmersiveAuthorViewTest {

    private ImmersiveAuthorView newView() {
        ImmersiveAuthorView view = new ImmersiveAuthorView(RuntimeEnvironment.getApplication());
        // The scene is set before the author, in the same order in both tests.
        view.setIsImmersiveScene(false);
        WeMediaAuthor author = new WeMediaAuthor();
        author.name = "Writer";
        view.setMediaAuthorInfo(author);
        return view;
    }

    // a wrap-content height offered 2000px takes only the height of its tallest child
    @Test
    public void atMostHeightTakesContentHeight() {
        ImmersiveAuthorView view = newView();
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        // Read after measure, since children have measured sizes only once the parent has measured
        // them.
        int tallest = Math.max(view.getAuthorNameView().getMeasuredHeight(),
                view.getAuthorAvatarView().getMeasuredHeight());
        assertEquals(600, view.getMeasuredWidth());
        assertEquals(tallest, view.getMeasuredHeight());
    }

    // unspecified specs give the content size, not zero
    @Test
    public void unspecifiedSpecsGiveContentSize() {
        ImmersiveAuthorView view = newView();
        // UNSPECIFIED is the MeasureSpec value 0, so it also works as a whole spec with size 0.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(view.getMeasuredWidth() >= view.getAuthorNameView().getMeasuredWidth()
                + view.getAuthorAvatarView().getMeasuredWidth());
        assertTrue(view.getMeasuredHeight() > 0);
    }
}
