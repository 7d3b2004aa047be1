/*
 * Plain holder for one news result whose toString prints all eight fields in declaration order,
 * quoting the six strings, unless a runtime replacement in $ipChange answers first.
 */
package com.alibaba.android.search.model.idl.objects;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NewsItemObject {

    private static transient IpChange $ipChange;

    public String id;
    public String title;
    public String source;
    public String image;
    public String showTime;
    public String url;
    public int videoLength;
    public int totalHits; // 命中关键词的数量

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "48608")) {
            return (String) $ipChange.ipc$dispatch("48608", new Object[]{this});
        }
        // Null strings print inside the quotes as the word null, for example title='null'.
        return "NewsItemObject{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", source='" + source + '\'' +
                ", image='" + image + '\'' +
                ", showTime='" + showTime + '\'' +
                ", url='" + url + '\'' +
                ", videoLength=" + videoLength +
                ", totalHits=" + totalHits +
                '}';
    }
}
