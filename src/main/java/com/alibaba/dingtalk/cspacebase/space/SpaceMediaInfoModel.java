/*
 * Plain mutable holder for a space file's ids, thumbnail descriptors (size, dimensions and
 * rotation) and a duration. All fields are public and have no checks.
 */
package com.alibaba.dingtalk.cspacebase.space;

public class SpaceMediaInfoModel {
    public String  spaceId; //空间ID
    public String  fileId;
    public String  thumbnailMediaId;
    public String  thumbnailAuthCode;
    public String  thumbnailAuthMediaId;
    public long    thumbnailDataSize;
    public int     thumbnailWidth;
    public int     thumbnailHeight;
    public int     thumbnailRotation;
    public long    duration;
}
