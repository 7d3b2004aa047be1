/*
 * Shows DailyVisaPopup for an article with a URL and an empty quote at density 1. It reads the
 * card's layout height and checks that the detail button's height is that height times 44/649, cut
 * to an int. For example, a 600px card gives (int)(26400 / 649.0) = 40.
 */
package com.alibaba.android.uc.business.book.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.DailyQuote;
import com.calteno.open.foundation.Foundation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DailyVisaPopupTest {

    // at density 1 the card is under 649px tall, and the detail button keeps 44/649 of its height
    @Test
    public void detailButtonScalesWithShortCard() {
        Foundation.initWithoutPrivacy(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArticleItem article = new ArticleItem();
        article.url = "https://example.com/a";
        // The article has only a URL, and the quote is left empty.
        DailyVisaPopup popup = DailyVisaPopup.showDailyVisaPopup(activity, article, new DailyQuote());
        View content = popup.getContentView();
        int cardHeight = content.findViewById(R.id.cl_daily_visa).getLayoutParams().height;
        // The float math and cast match the truncation the popup is expected to use; a card of
        // 14px or less would give 0.
        int expected = (int) (cardHeight * 44f / 649);
        // This makes sure the card is the short case and the expected height is not a trivial 0.
        assertTrue(cardHeight < 649 && expected > 0);
        assertEquals(expected, content.findViewById(R.id.tv_detail).getLayoutParams().height);
    }
}
