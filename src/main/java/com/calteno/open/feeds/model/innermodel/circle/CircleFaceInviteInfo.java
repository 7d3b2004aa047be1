/*
 * Gson-mapped holder for the link that generates a face-to-face invite.
 */
package com.calteno.open.feeds.model.innermodel.circle;

import com.google.gson.annotations.SerializedName;

public class CircleFaceInviteInfo {
    @SerializedName(value = "gen_face_invite_url")
    public String genFaceInviteUrl;
}
