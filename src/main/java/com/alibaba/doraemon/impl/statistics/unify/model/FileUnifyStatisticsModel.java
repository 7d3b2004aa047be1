package com.alibaba.doraemon.impl.statistics.unify.model;

/**
 * Statistics of one file transfer: the shared unify fields plus the organisation the file belongs
 * to. orgId stays 0 when the user has no main organisation.
 */
public class FileUnifyStatisticsModel extends UnifyStatisticsModel {

    public long orgId = 0;
}
