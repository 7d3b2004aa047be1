/*
 * Contract for turning a batch of event items into one upload LogBean.
 */
package com.calteno.open.seer.upload.combine;

import com.calteno.open.seer.tracker.EventItem;
import com.calteno.open.seer.upload.model.LogBean;

import java.util.List;

public interface IUploadCombiner {
    LogBean combine(List<EventItem> logs);
}
