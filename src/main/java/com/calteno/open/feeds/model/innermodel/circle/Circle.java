/*
 * Gson-mapped description of a circle: its id, name, images, link, category, introduction, owning
 * media author and the viewer's authorization info.
 */
package com.calteno.open.feeds.model.innermodel.circle;

import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.bean.dataitem.ImageBean;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;

public class Circle {

    @SerializedName("circle_id")
    public long circle_id;

    @SerializedName("background_image")
    public ImageBean background_image;

    @SerializedName("circle_icon")
    public ImageBean circle_icon;

    @SerializedName("circle_name")
    public String circle_name;

    @SerializedName("url")
    public String url;

    @SerializedName("category")
    public String category;

    @SerializedName("introduction")
    public String introduction;

    @SerializedName("wm_info")
    public WeMediaAuthor wm_info;

    /**
     * Nested status, tip and link telling whether the current user may see the circle.
     */
    @SerializedName("circle_auth_info")
    public CircleAuthInfo circle_auth_info;
}
