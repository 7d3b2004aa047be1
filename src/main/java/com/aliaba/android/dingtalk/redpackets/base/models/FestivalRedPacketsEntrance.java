package com.aliaba.android.dingtalk.redpackets.base.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The festival campaign currently open for sending: its title and package image, and the resources of the campaign.
 */
public class FestivalRedPacketsEntrance implements Serializable {

    private static final long serialVersionUID = 83008934610822454L;

    @Expose
    @SerializedName("festivalId")
    public String festivalId;

    @Expose
    @SerializedName("title")
    public String title;

    /** Media id of the red packet package image. */
    @Expose
    @SerializedName("festivalPackage")
    public String festivalPackage;

    @Expose
    @SerializedName("startTime")
    public long startTime;

    @Expose
    @SerializedName("endTime")
    public long endTime;

    @Expose
    @SerializedName("resource")
    public FestivalRedPacketsResource resource;
}
