/*
 * Prepares one favorite item for display: local id, server id, type string, tag, title, summary,
 * modified time, parsed content and an int viewType. Every constructor that receives a type runs
 * initType, which maps the type string to one of the TYPE_ constants. The FavoriteModel
 * constructor then hands that viewType to FavContentViewModel.fromJson to build the content.
 * viewType is derived only at construction; setType changes the string alone. As in the video
 * model, each accessor and initType first offer the call to $ipChange through
 * AndroidInstantRuntime.support.
 */
package com.alibaba.dingtalk.cspace.favorite.viewmodel;

import android.text.TextUtils;

import com.alibaba.alimei.fav.model.FavoriteModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FavViewModel {
    /**
     * These are the viewType values initType assigns; TYPE_UNKNOW (0) remains when no string
     * matches.
     */
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_COMMON_VIDEO = 12;
    /**
     * Second spelling accepted for the oa type, so both "oa" and "ao" give TYPE_OA (9).
     */
    private static final String TYPE_COMPATIBLE_AO = "ao";
    public static final int TYPE_FILE = 5;
    public static final int TYPE_GIS = 11;
    public static final int TYPE_LINK = 4;
    public static final int TYPE_MAIl = 7;
    public static final int TYPE_NAMECARD = 8;
    public static final int TYPE_OA = 9;
    public static final int TYPE_PIC = 3;
    public static final int TYPE_SPACE = 6;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_UNKNOW = 0;
    public static final int TYPE_VIDEO = 10;
    private static transient IpChange $ipChange;
    private FavContentViewModel content;
    private long id;
    private long modifiedTime;
    private String serverId;
    private String summary;
    private String tag;
    private String title;
    private String type;
    /**
     * Holds one of the TYPE_ constants, and stays 0 until initType matches the type string or
     * setViewType is called.
     */
    private int viewType;

    /**
     * Chains to the three-argument constructor with null title and summary, so initType still
     * runs.
     */
    public FavViewModel(String type) {
        this(type, null, null);
    }

    /**
     * Each comparison calls equals on the literal, so a null type matches nothing. Matching is
     * exact and case-sensitive: "video" gives 10, "video2" gives 12 (TYPE_COMMON_VIDEO), and
     * "Text" matches nothing. An unmatched string leaves viewType untouched, which from a
     * constructor means 0.
     */
    private void initType(String type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51020")) {
            // On the dispatched path none of the comparisons below run, so viewType is not
            // assigned here.
            ipChange.ipc$dispatch("51020", new Object[]{this, type});
        } else if ("text".equals(type)) {
            this.viewType = 1;
        } else if ("pic".equals(type)) {
            this.viewType = 3;
        } else if ("audio".equals(type)) {
            this.viewType = 2;
        } else if ("link".equals(type)) {
            this.viewType = 4;
        } else if ("file".equals(type)) {
            this.viewType = 5;
        } else if ("space".equals(type)) {
            this.viewType = 6;
        } else if ("mail".equals(type)) {
            this.viewType = 7;
        } else if ("card".equals(type)) {
            this.viewType = 8;
        } else if ("oa".equals(type) || TYPE_COMPATIBLE_AO.equals(type)) {
            this.viewType = 9;
        } else if ("video".equals(type)) {
            this.viewType = 10;
        } else if ("gis".equals(type)) {
            this.viewType = 11;
        } else if ("video2".equals(type)) {
            this.viewType = 12;
        }
    }

    /**
     * May be null: only the FavoriteModel constructor and setContent assign it, and that
     * constructor skips it for empty content.
     */
    public FavContentViewModel getContent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50970")) {
            return (FavContentViewModel) ipChange.ipc$dispatch("50970", new Object[]{this});
        }
        return this.content;
    }

    public long getId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50975")) {
            return ((Long) ipChange.ipc$dispatch("50975", new Object[]{this})).longValue();
        }
        return this.id;
    }

    public long getModifiedTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50983")) {
            return ((Long) ipChange.ipc$dispatch("50983", new Object[]{this})).longValue();
        }
        return this.modifiedTime;
    }

    public String getServerId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50990")) {
            return (String) ipChange.ipc$dispatch("50990", new Object[]{this});
        }
        return this.serverId;
    }

    public String getSummary() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50996")) {
            return (String) ipChange.ipc$dispatch("50996", new Object[]{this});
        }
        return this.summary;
    }

    public String getTag() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51000")) {
            return (String) ipChange.ipc$dispatch("51000", new Object[]{this});
        }
        return this.tag;
    }

    public String getTitle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51006")) {
            return (String) ipChange.ipc$dispatch("51006", new Object[]{this});
        }
        return this.title;
    }

    public String getType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51010")) {
            return (String) ipChange.ipc$dispatch("51010", new Object[]{this});
        }
        return this.type;
    }

    /**
     * Returns the value set by initType or by the last setViewType call; it is never recomputed
     * from the current type string.
     */
    public int getViewType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51016")) {
            return ((Integer) ipChange.ipc$dispatch("51016", new Object[]{this})).intValue();
        }
        return this.viewType;
    }

    public void setContent(FavContentViewModel favContentViewModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51026")) {
            ipChange.ipc$dispatch("51026", new Object[]{this, favContentViewModel});
            return;
        }
        this.content = favContentViewModel;
    }

    public void setId(long id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51030")) {
            ipChange.ipc$dispatch("51030", new Object[]{this, new Long(id)});
            return;
        }
        this.id = id;
    }

    public void setModifiedTime(long modifiedTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51038")) {
            ipChange.ipc$dispatch("51038", new Object[]{this, new Long(modifiedTime)});
            return;
        }
        this.modifiedTime = modifiedTime;
    }

    public void setServerId(String serverId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51047")) {
            ipChange.ipc$dispatch("51047", new Object[]{this, serverId});
            return;
        }
        this.serverId = serverId;
    }

    public void setSummary(String summary) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51049")) {
            ipChange.ipc$dispatch("51049", new Object[]{this, summary});
            return;
        }
        this.summary = summary;
    }

    public void setTag(String tag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51051")) {
            ipChange.ipc$dispatch("51051", new Object[]{this, tag});
            return;
        }
        this.tag = tag;
    }

    public void setTitle(String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51053")) {
            ipChange.ipc$dispatch("51053", new Object[]{this, title});
            return;
        }
        this.title = title;
    }

    /**
     * Only the string changes; viewType keeps its earlier value, so changing the display category
     * needs setViewType as well.
     */
    public void setType(String type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51058")) {
            ipChange.ipc$dispatch("51058", new Object[]{this, type});
            return;
        }
        this.type = type;
    }

    public void setViewType(int viewType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51062")) {
            ipChange.ipc$dispatch("51062", new Object[]{this, new Integer(viewType)});
            return;
        }
        this.viewType = viewType;
    }

    public FavViewModel(String type, String title) {
        this(type, title, null);
    }

    /**
     * Fields are assigned before initType, although initType reads only its argument; title and
     * summary may be null.
     */
    public FavViewModel(String type, String title, String summary) {
        this.type = type;
        this.title = title;
        this.summary = summary;
        initType(type);
    }

    /**
     * Copies the stored model's fields one by one; a null model leaves every field at its default,
     * with viewType 0.
     */
    public FavViewModel(FavoriteModel favoriteModel) {
        if (favoriteModel != null) {
            this.id = favoriteModel.getId();
            this.serverId = favoriteModel.getServerId();
            this.type = favoriteModel.getType();
            this.tag = favoriteModel.getTag();
            this.title = favoriteModel.getTitle();
            this.summary = favoriteModel.getSummary();
            this.modifiedTime = favoriteModel.getModifiedTime();
            // Must run before fromJson below, which receives this.viewType to choose how to read
            // the content; reversing the two would pass 0 for every item.
            initType(this.type);
            // TextUtils.isEmpty treats both null and "" as empty, so content stays null in either
            // case.
            if (!TextUtils.isEmpty(favoriteModel.getContent())) {
                this.content = FavContentViewModel.fromJson(favoriteModel.getContent(), this.viewType);
            }
        }
    }
}
