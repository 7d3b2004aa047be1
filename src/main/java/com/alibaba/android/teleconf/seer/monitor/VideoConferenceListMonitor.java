/*
 * Declares by annotation the conference-list point in module st_conference_mdl: each public String
 * field feeds the dimension named in its @Dim, covering business, query type, and status and error
 * code for pull and query.
 */
package com.alibaba.android.teleconf.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "st_conference_mdl", point = "conference_list")
public class VideoConferenceListMonitor {

@Dim(name = "business")
public String business;

@Dim(name = "query_type")
public String queryType;

@Dim(name = "pull_conferencelist_status")
public String pullConferencelistStatus;

@Dim(name = "query_conferencelist_status")
public String queryConferencelistStatus;

@Dim(name = "pull_conferencelist_errcode")
public String pullConferencelistErrcode;

@Dim(name = "query_conferencelist_errcode")
public String queryConferencelistErrcode;
}
