/*
 * Supplies a StatisticsImpl built from the Context given to init; getArtifact returns null until
 * init has run.
 */
package com.alibaba.doraemon.impl.statistics;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

@Deprecated
public class StatisticsFetcher implements ArtifactFetcher {

    private StatisticsImpl mStatistics;

    @Override
    public void init(Context context) {
        mStatistics = new StatisticsImpl(context);
    }

    @Override
    public Object getArtifact() {
        return mStatistics;
    }
}
