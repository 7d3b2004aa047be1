/*
 * Builds the step source for a context and trigger, and each call returns a new AlipaySources.
 */
package com.alibaba.android.qgsport.step.strategy.sources;

import android.content.Context;

import com.alibaba.android.qgsport.step.strategy.sources.alipay.AlipaySources;
import com.alibaba.android.qgsport.step.strategy.trigger.ITrigger;

public class SourcesFactory {

    public static IStepSources getProduct(Context context, ITrigger trigger) {
        return new AlipaySources(context, trigger);
    }
}
