/*
 * Gson-mapped style extension of a comment, holding a list of OpMark entries read from the
 * contentInfo key.
 */
package com.calteno.open.comment.protocal;

import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;

import java.util.List;

public class StyleInfo {
    @SerializedName("contentInfo")
    public List<OpMark> contentInfo;
}
