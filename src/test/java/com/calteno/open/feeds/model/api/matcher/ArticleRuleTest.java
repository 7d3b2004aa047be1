package com.calteno.open.feeds.model.api.matcher;

import static org.junit.Assert.assertFalse;

import com.alibaba.android.rimet.start.HostInstrumentation;
import com.calteno.open.feeds.model.api.bean.dataitem.ModuleItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A module's items go through the card rules one by one; an item that is not an article matches
 * no article rule, in the style pass or in the general pass, and the other items still get their
 * cards.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleRuleTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    @Test
    public void itemOfAnotherClassMatchesNoArticleRule() {
        ModuleItem item = new ModuleItem();
        item.style_type = 101;

        ArticleRule rule = new ArticleRule(7, 101) {
        };
        OpArticleRule opRule = new OpArticleRule(8, 101) {
        };

        assertFalse(rule.matchStyleType(item));
        assertFalse(rule.matchGeneralType(item, null));
        assertFalse(opRule.matchGeneralType(item, null));
    }
}
