/*
 * Base for condition matchers. A subclass supplies the local value, such as a version or an id,
 * and may narrow which rules and values it accepts, while this class runs the comparison against
 * the MatcherModel set on it. setMatcherModel has to be called before getMatcherResult; otherwise
 * the result is UNKNOWN.
 */
package com.alibaba.android.rimet.biz.fastconfig.engine.framework;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class AbstractMatcher implements IFastConifgMatcher {
    private static transient IpChange $ipChange;
    /**
     * The parsed condition this matcher evaluates; null until setMatcherModel is called.
     */
    protected MatcherModel mMatcherModel;

    @Override // com.alibaba.android.rimet.biz.fastconfig.engine.framework.IFastConifgMatcher
    public abstract String getLocalValue();

    /**
     * Final so that every matcher applies the same gate. A missing or unparsed model, or a rule or
     * value the subclass rejects, gives UNKNOWN; otherwise RuleEnum compares getLocalValue() with
     * the model's value.
     */
    @Override // com.alibaba.android.rimet.biz.fastconfig.engine.framework.IFastConifgMatcher
    public final MatcherResult getMatcherResult() {
        if (AndroidInstantRuntime.support($ipChange, "38856")) {
            return (MatcherResult) $ipChange.ipc$dispatch("38856", new Object[]{this});
        } else if (this.mMatcherModel == null || this.mMatcherModel.isUnknown() || !isSupportRule(this.mMatcherModel.getRule()) || !isSupportValue(this.mMatcherModel.getValue())) {
            return MatcherResult.UNKNOWN;
        } else {
            return RuleEnum.getMatchResult(getLocalValue(), this.mMatcherModel);
        }
    }

    @Override // com.alibaba.android.rimet.biz.fastconfig.engine.framework.IFastConifgMatcher
    public void setMatcherModel(MatcherModel cm) {
        if (AndroidInstantRuntime.support($ipChange, "38896")) {
            $ipChange.ipc$dispatch("38896", new Object[]{this, cm});
        } else {
            this.mMatcherModel = cm;
        }
    }

    /**
     * Tells the caller whether later groups still need checking; it is true, meaning and-logic,
     * when no model is set.
     */
    @Override // com.alibaba.android.rimet.biz.fastconfig.engine.framework.IFastConifgMatcher
    public boolean shouldMatchNext() {
        if (AndroidInstantRuntime.support($ipChange, "38905")) {
            return ((Boolean) $ipChange.ipc$dispatch("38905", new Object[]{this})).booleanValue();
        } else if (this.mMatcherModel != null) {
            return this.mMatcherModel.shouldMatchNext();
        } else {
            return true;
        }
    }

    /**
     * Accepts every rule unless a subclass overrides it.
     */
    @Override // com.alibaba.android.rimet.biz.fastconfig.engine.framework.IFastConifgMatcher
    public boolean isSupportRule(RuleEnum rule) {
        return AndroidInstantRuntime.support($ipChange, "38866") ? ((Boolean) $ipChange.ipc$dispatch("38866", new Object[]{this, rule})).booleanValue() : true;
    }

    /**
     * Accepts every value unless a subclass overrides it.
     */
    @Override // com.alibaba.android.rimet.biz.fastconfig.engine.framework.IFastConifgMatcher
    public boolean isSupportValue(String val) {
        return AndroidInstantRuntime.support($ipChange, "38884") ? ((Boolean) $ipChange.ipc$dispatch("38884", new Object[]{this, val})).booleanValue() : true;
    }
}
