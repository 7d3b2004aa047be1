/*
 * Gson-mapped location attachment of a comment: a location string plus its text.
 */
package com.calteno.open.comment.protocal;

import com.google.gson.annotations.SerializedName;

public class LocationInfo {
    @SerializedName("location")
    public String location;
    @SerializedName("text")
    public String text;
}
