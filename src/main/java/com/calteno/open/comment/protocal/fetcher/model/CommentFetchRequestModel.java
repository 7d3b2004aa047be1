/*
 * Holds the parameters of one comment fetch, filled by the repository's fetch method with the
 * trigger, type, page size and anchoring comment's time and id.
 */
package com.calteno.open.comment.protocal.fetcher.model;

import com.calteno.open.comment.module.loader.RequestTrigger;
import com.calteno.open.comment.repository.fetcher.RequestType;

import java.util.Map;

public class CommentFetchRequestModel {
    public String roomId;
    public String commentId;
    public Map<String, String> paramMap;
    public long time;
    public int requestCount;
    public RequestType requestType;
    public RequestTrigger trigger;
}
