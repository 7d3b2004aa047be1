/*
 * Checks with Robolectric that an audio album card keeps no click listener on the third slot of
 * its list widget after it is bound to a three-item album and then to a one-item album. The album
 * helper builds the data. listOf searches the card's view tree for the list widget, so the
 * assertion reads the list's own children rather than the card's.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.ViewGroup;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.Foundation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class STAudioAlbumCard10005Test {

    /**
     * Builds an Article whose bean holds size sub-items titled "t0", "t1" and so on. A size of 0
     * gives an empty sub-item list that is not null.
     */
    private static Article album(int size) {
        ArticleItem bean = new ArticleItem();
        bean.sub_items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ArticleItem sub = new ArticleItem();
            sub.title = "t" + i;
            bean.sub_items.add(sub);
        }
        return new Article(bean);
    }

    // after a three-item card, rebinding one item leaves the blank third slot without a click action
    @Test
    public void blankSlotLosesThePreviousClick() {
        Foundation.initWithoutPrivacy(RuntimeEnvironment.getApplication());
        STAudioAlbumCard10005 card = new STAudioAlbumCard10005(RuntimeEnvironment.getApplication(),
                (code, args, result) -> true);
        // The three-item bind comes first so slot 2 has a listener to lose. The one-item rebind
        // after it is what the assertion checks.
        card.bind(0, album(3));
        card.bind(0, album(1));

        assertFalse(listOf(card).getChildAt(2).hasOnClickListeners());
    }

    /**
     * Does a depth-first search for the first AudioAlbumListWidget under group, testing each child
     * before descending into it. It returns null when none is found, so the test would then fail
     * on getChildAt rather than on the assertion.
     */
    private static ViewGroup listOf(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof STAudioAlbumCard10005.AudioAlbumListWidget) {
                return (ViewGroup) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                ViewGroup found = listOf((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
