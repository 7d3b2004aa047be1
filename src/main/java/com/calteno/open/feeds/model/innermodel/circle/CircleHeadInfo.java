/*
 * Gson-mapped header payload for a circle page. It gathers the circle itself, its tabs, counters,
 * access flags, share data for the homepage and invites, and the face invite link.
 * userContentEnable and ugcEnterEnable start as true and stay true when their keys are missing.
 */
package com.calteno.open.feeds.model.innermodel.circle;

import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;

import java.util.List;

public class CircleHeadInfo {
    @SerializedName("circle")
    public Circle circle;

    @SerializedName("add_experience_url")
    public String addExperienceUrl;

    @SerializedName("navigation_card")
    public ArticleItem navigation_card;

    @SerializedName("tabs")
    public List<CircleTab> tabs;

    @SerializedName("circle_counter")
    public CircleCounter circleCounter;

    @SerializedName("circle_acl_info")
    public CircleACLInfo circleACLInfo;

    @SerializedName("user_content_enable")
    public boolean userContentEnable = true;

    @SerializedName("ugc_enter_enable")
    public boolean ugcEnterEnable = true;

    /**
     * Share data used for the circle homepage, read from homepage_share_info.
     */
    @SerializedName("homepage_share_info")
    public CircleShareInfo homePageImageInfo;

    @SerializedName("inviting_share_info")
    public CircleShareInfo invitingShareInfo;

    @SerializedName("circle_face_invite_info")
    public CircleFaceInviteInfo circleFaceInviteInfo;
}
