/*
 * Where lyrics can come from: none, the service, a URL, or both.
 */
package com.alibaba.android.uc.service.dataservice.audio.lyric.base;

public enum LyricSourceType {
    NONE, SERVICE, URL, BOTH
}
