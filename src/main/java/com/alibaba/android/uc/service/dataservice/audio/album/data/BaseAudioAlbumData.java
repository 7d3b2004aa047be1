/*
 * Response envelope: status "0" means success, and data carries the payload as a JSON string.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.data;

import java.io.Serializable;

public class BaseAudioAlbumData implements Serializable {
    public String data;
    public String message;
    public String status;
}
