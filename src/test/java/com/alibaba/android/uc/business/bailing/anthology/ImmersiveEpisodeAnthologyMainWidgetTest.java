/*
 * Builds an episode anthology widget on a plain Application and attaches a presenter. It shows a
 * brief for part1, then plays an article whose extension says part2. The brief's anchor article id
 * must then become that article's id.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.dataitem.SubsetTab;
import com.calteno.open.foundation.Foundation;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImmersiveEpisodeAnthologyMainWidgetTest {

    // an article from another part, played while the brief exists, is kept as the anchor
    @Test
    public void articleFromOtherPartBecomesAnchor() {
        // Foundation is set up before the widget is constructed on the same application.
        Foundation.initWithoutPrivacy(RuntimeEnvironment.getApplication());
        ImmersiveEpisodeAnthologyMainWidget widget =
                new ImmersiveEpisodeAnthologyMainWidget(RuntimeEnvironment.getApplication(), null);
        // The presenter is attached before showBriefInfo and onNewPlay are called.
        widget.setPresenter(new ImmersiveEpisodeAnthologyPresenter("code"));
        EpisodeAnthologyBriefItem brief = new EpisodeAnthologyBriefItem();
        brief.partId = "part1";
        brief.subsetTabs = Collections.singletonList(new SubsetTab());
        // After this the widget holds the brief, part1, with one subset tab.
        widget.showBriefInfo(brief);

        ArticleItem item = new ArticleItem();
        item.id = "a2";
        item.extension = new Extension();
        // part2 differs from the brief's part1, which is the case under test.
        item.extension.partId = "part2";
        widget.onNewPlay(new Article(item));

        // The brief object itself is checked, so onNewPlay must have changed the instance that was
        // shown.
        assertEquals("a2", brief.anchorArticleId);
    }
}
