/*
 * Gson model of a video posting form, made of keyed form items and protocol info.
 */
package com.calteno.open.feeds.model.innermodel.container;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Describe：form 表单信息
 * <p>
 */
public class VideoFormInfo {

    /**
     * Keys into formItems; a key the server did not send returns null from the map, so that form
     * item is simply absent.
     */
    public static final String FORM_ITEM_KEY_TITLE = "title";
    public static final String FORM_ITEM_KEY_AUTHOR_NAME = "author_name";
    public static final String FORM_ITEM_KEY_AUTHOR_PHONE = "author_phone";
    public static final String FORM_ITEM_KEY_REF_INFO = "ref_info";

    /**
     * form 信息
     */
    @SerializedName("form_items")
    public Map<String, VideoFormItem> formItems;

    /**
     * 协议信息
     */
    @SerializedName("protocol_info")
    public PubProtocolInfo protocolInfo;
}
