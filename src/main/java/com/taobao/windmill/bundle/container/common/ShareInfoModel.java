package com.taobao.windmill.bundle.container.common;

import java.io.Serializable;

/**
 * What a mini app page asked to be shared with: title, description and image.
 */
public class ShareInfoModel implements Serializable {
    public String title;
    public String description;
    public String imageUrl;
}
