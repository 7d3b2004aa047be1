package com.alibaba.android.uc.business.feeds.channel.widget.special;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.imageknife.config.ImageKnifeConfig;
import com.calteno.open.imageknife.glide.helper.KnifeOptionsHelper;
import com.calteno.open.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class STModuleHeadCardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // a card holding the given data, as the feeds list holds it
    private STModuleHeadCard card(String recoId, String aggregatedRecoId) {
        ThemeManager.INSTANCE.initContext(app);
        KnifeOptionsHelper.initInner(ImageKnifeConfig.getDefault());
        Article data = new Article();
        data.setRecoid(recoId);
        data.setAggregatedRecoId(aggregatedRecoId);
        data.setAggregatedStyle(52);
        STModuleHeadCard card = new STModuleHeadCard(app, null);
        card.save(data);
        return card;
    }

    // the sibling data the header's refresh click sends for the header's list
    private static AbstractCardData refreshTarget(STModuleHeadCard head, View... siblings) throws Exception {
        FrameLayout list = new FrameLayout(head.getContext());
        list.addView(head);
        for (View sibling : siblings) {
            list.addView(sibling);
        }
        Method find = STModuleHeadCard.class.getDeclaredMethod("findSiblingRefreshData", ViewGroup.class);
        find.setAccessible(true);
        return (AbstractCardData) find.invoke(head, list);
    }

    // with no sibling card of this header's reco id, the refresh targets no card rather than the last child
    @Test
    public void noMatchingSiblingGivesNoRefreshTarget() throws Exception {
        assertNull(refreshTarget(card("r1", null), card(null, "r2")));
    }

    // a list header view that is not a card is passed over and the matching card is found
    @Test
    public void plainHeaderViewIsSkipped() throws Exception {
        STModuleHeadCard sibling = card(null, "r1");
        assertSame(sibling.getData(), refreshTarget(card("r1", null), new View(app), sibling));
    }
}
