/*
 * View side of the audio album screen, driven by STAudioAlbumPresenter: it takes album items,
 * shows and reports the detail page, switches content type, scrolls to and refreshes the playing
 * item, shows favorite state, exposes its list adapter, and takes redirection article data.
 */
package com.alibaba.android.uc.business.audio;

import com.alibaba.android.uc.base.mvp.IBaseView;
import com.alibaba.android.uc.business.audio.adapter.STAudioAlbumRVAdapter;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BaseAudioAlbumItem;
import com.calteno.open.feeds.model.api.bean.carddata.Article;

import java.util.List;

public interface ISTAudioAlbumWindow extends IBaseView<STAudioAlbumPresenter> {

    void setData(List<BaseAudioAlbumItem> audioAlbumList);

    void showDetailPage();

    boolean isDetailPageVisible();

    void switchContentType(int type);

    void scrollToPlayingItem(int messageType);

    void updateView(int message_update_status, int mediaPlayId, int status);

    void setFavoriteStatus(boolean favorite);

    STAudioAlbumRVAdapter getAdapter();

    void setRedirectionDataInfo(Article mOriginArticle, AudioAlbumExtraTuple bundle);

}
