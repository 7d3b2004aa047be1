/*
 * Fallback factory returning a new empty rule list, so CardMatcher matches no card.
 */
package com.calteno.open.feeds.model.api.matcher;

import java.util.ArrayList;
import java.util.List;

public class DefaultCardRuleFactory implements ICardRuleFactory {
    @Override
    public List<ArticleRule> createCardRules() {
        return new ArrayList<>();
    }
}
