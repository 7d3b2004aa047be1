package com.alibaba.android.dingtalk.circle.idl.objects;

import java.io.Serializable;
import java.util.List;

/**
 * The pictures of a picture post.
 */
public class SNPhotoContentObject implements Serializable {

    private static final long serialVersionUID = 84808303665255644L;

    public List<SNPhotoObject> photos;
}
