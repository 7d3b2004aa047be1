/*
 * Data for one episode entry: type 1 (TYPE_ITEM), both flags starting false, and a status that
 * starts at 0, equal to STATUS_ON_LINE.
 */
package com.alibaba.android.uc.business.bailing.anthology;

public class EpisodeAnthologyVideoItem extends BaseEpisodeAnthologyItem {
    public static final int STATUS_ON_LINE = 0;
    public boolean isRead;
    public boolean showListenHere;
    public int status;

    public EpisodeAnthologyVideoItem() {
        super(1);
        this.showListenHere = false;
        this.isRead = false;
    }
}
