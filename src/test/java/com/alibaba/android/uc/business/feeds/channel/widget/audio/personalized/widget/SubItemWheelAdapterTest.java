/*
 * Checks that a row of the sub-item wheel adapter hides its center block when it is reused for a
 * bare item. The row is first bound to an item with an author, then to an item with neither author
 * nor reason. One view holder is created and converted twice, so the second bind starts from
 * whatever state the first left in the views.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.uc.base.adapter.BaseViewHolder;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.SiteLogo;
import com.calteno.open.foundation.Foundation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubItemWheelAdapterTest {

    // a row that showed an author, rebound to an item with no author and no reason, hides its center block
    @Test
    public void recycledRowHidesCenterForBareItem() {
        Application app = RuntimeEnvironment.getApplication();
        Foundation.initWithoutPrivacy(app);
        ArticleItem withAuthor = new ArticleItem();
        withAuthor.title = "a";
        withAuthor.site_logo = new SiteLogo();
        withAuthor.site_logo.mSiteTitle = "author";
        ArticleItem bare = new ArticleItem();
        bare.title = "b";
        SubItemWheelAdapter<ArticleItem> adapter = new SubItemWheelAdapter<>(app);
        // Position 0 has a site_logo title and position 1 has only a title, so only the first item
        // has an author to show.
        adapter.addData(withAuthor);
        adapter.addData(bare);
        BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);

        // Position 0 is bound first so the row has shown an author before it is reused for
        // position 1.
        adapter.convert(row, null, 0);
        adapter.convert(row, null, 1);

        assertEquals(View.GONE, row.getView(R.id.audio_center_introduction_widget_center).getVisibility());
    }
}
