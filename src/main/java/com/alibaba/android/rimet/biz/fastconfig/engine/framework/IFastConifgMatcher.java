/*
 * Contract for one condition matcher: supplies the local value, evaluates its MatcherModel and
 * reports and/or chaining.
 */
package com.alibaba.android.rimet.biz.fastconfig.engine.framework;

public interface IFastConifgMatcher {
    KeyEnum getKeyType();

    String getLocalValue();

    MatcherResult getMatcherResult();

    boolean isSupportRule(RuleEnum ruleEnum);

    boolean isSupportValue(String str);

    void setMatcherModel(MatcherModel matcherModel);

    boolean shouldMatchNext();
}
