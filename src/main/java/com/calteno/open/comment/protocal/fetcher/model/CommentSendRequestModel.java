/*
 * Holds a comment to send, passed unchanged to the data fetcher.
 */
package com.calteno.open.comment.protocal.fetcher.model;

import java.util.Map;

public class CommentSendRequestModel {
    public String id;
    public String msg;
    public Map<String, String> paramMap;
}
