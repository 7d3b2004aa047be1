/*
 * Plain data holder that pairs a WeMediaAuthor with the avatar URL, title and subtitle strings.
 */
package com.alibaba.android.uc.business.subscribe.bean;

import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;

public class StarFloatingBean {
    public WeMediaAuthor weMediaAuthor;

    public String avatarUrl;

    public String title;

    public String sub_title;
}
