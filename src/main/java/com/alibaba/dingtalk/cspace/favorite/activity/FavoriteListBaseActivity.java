package com.alibaba.dingtalk.cspace.favorite.activity;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.favorite.fragment.FavoriteListFragmentListener;
import com.alibaba.dingtalk.cspace.favorite.message.Favorite2MessageUtil;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;

import java.util.List;

/**
 * Base of the favorite list screens. Reads the selection mode from "favorite_selection" (0 browse,
 * 1 pick a favorite to send) and, when a favorite is picked, turns it into what the chat can send:
 * a drive file goes out as a SpaceDo through {@link #sendSpace2IM(SpaceDo)}, anything else as IM
 * messages through {@link #send2Im(List)}. Subclasses return those to their caller.
 */
public class FavoriteListBaseActivity extends FavoriteVoiceBaseActivity implements FavoriteListFragmentListener {

    public static final String EXTRA_SELECTION = "favorite_selection";

    protected Activity mActivity;

    protected int mMode;

    protected int mFavoriteCount;

    protected String mSpaceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mMode = getIntent() != null ? getIntent().getIntExtra(EXTRA_SELECTION, 0) : 0;
    }

    @Override
    public void favoriteCount(int count, String spaceId) {
        mFavoriteCount = count;
        mSpaceId = spaceId;
    }

    @Override
    public void sendItemClick(FavViewModel favorite) {
        if (favorite == null) {
            return;
        }
        if (favorite.getViewType() == FavViewModel.TYPE_SPACE) {
            sendSpace2IM(Favorite2MessageUtil.getSpaceDo(favorite));
        } else {
            send2Im(Favorite2MessageUtil.favoriteConvert2SendMessage(favorite));
        }
    }

    /** Hook for the picked favorite as IM messages; the base does nothing. */
    protected void send2Im(List<IMInterface.SendMessageObject> sendMsgs) {
    }

    /** Hook for the picked drive file; the base does nothing. */
    protected void sendSpace2IM(SpaceDo sd) {
    }
}
