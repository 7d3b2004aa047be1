/*
 * Describes how a tracker gets page-level fields (biz page, biz type, page ids and page args) for
 * a page object of type PAGE, each method taking optional string arguments. generatePageId and
 * inflateContainerType have default bodies that delegate to TrackerPageInfoGeneratorDefaults,
 * passing this generator along.
 */
package com.alibaba.android.uc.business.tracker;

import androidx.annotation.NonNull;

import java.util.Map;

public interface ITrackerPageInfoGenerator<PAGE> {
    String generateBizPage(PAGE page, String...args);

    String generateBizType(PAGE page, String...args);

    default String generatePageId(PAGE page, String...args) {
        return unnamed.TrackerPageInfoGeneratorDefaults.generatePageId(this, page, args);
    }

    String generatePageUniqueId(PAGE page, String...args);

    Map<String, String> generatePageArgs(PAGE page, String...args);

    default void inflateContainerType(Object container, @NonNull Map<String, String> bizArg) {
        unnamed.TrackerPageInfoGeneratorDefaults.inflateContainerType(this, container, bizArg);
    }

    String FEEDS_CONTAINER_TYPE = "feeds_container_type";
}
