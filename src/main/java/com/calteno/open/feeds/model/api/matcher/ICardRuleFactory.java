/*
 * Supplies the ordered rule list that CardMatcher builds once and checks in order.
 */
package com.calteno.open.feeds.model.api.matcher;

import java.util.List;

public interface ICardRuleFactory {
    List<ArticleRule> createCardRules();
}
