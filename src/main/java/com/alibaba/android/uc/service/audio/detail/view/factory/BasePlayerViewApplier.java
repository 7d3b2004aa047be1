/*
 * Default IAudioPlayerView: builds the center container with the cover, name, sub-name and end
 * spacer, and fills the texts from a PlayItem. The constructor calls initViews, which goes through
 * the lazy getters, so each view is built once. Subclasses can reshape the page by overriding
 * initViews or the create methods. These overrides run inside the base constructor, before the
 * subclass's own fields are initialized. refreshView updates only the two texts; cover bitmaps go
 * through setAndGetCoverBitmap.
 */
package com.alibaba.android.uc.service.audio.detail.view.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.audio.detail.view.cover.AudioDetailCenterContainerView;
import com.alibaba.android.uc.service.audio.detail.view.cover.AudioDetailCoverLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

@Keep
public class BasePlayerViewApplier implements IAudioPlayerView {

    private Context mContext;
    private ViewGroup mParentView;

    protected PlayItem mPlayItem;
    private AudioDetailCoverLayout mCoverLayout;
    private TextView mTvName;
    private TextView mTvSubName;
    private int mCount;
    private AudioDetailCenterContainerView mLayoutContainer;
    /**
     * Stored for subclasses; this class itself only keeps the reference.
     */
    protected LyricVisibleCallback mLyricVisibleCallback;

    public BasePlayerViewApplier(@NonNull Context ctx) {
        mContext = ctx;
        initViews(ctx);
    }

    /**
     * Sets mTvName as well as returning it. The text size is also passed as the extra line spacing
     * with a 0.3 multiplier, so each line is 0.3 times the font's natural height plus one text
     * size.
     */
    protected TextView createNameView() {
        mTvName = new TextView(mContext);
        mTvName.setEllipsize(TextUtils.TruncateAt.END);

        int textSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        mTvName.setTypeface(TypeFaceUtil.createFZTEYS(mContext));
        mTvName.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        mTvName.setEnableChangeFontSize(false);
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTvName.setGravity(Gravity.CENTER);
        mTvName.setLineSpacing(textSize, 0.3f);
        return mTvName;
    }

    /**
     * Uses the system default typeface and white with the alpha_75 value. Each line is 0.5 times
     * the font's natural height plus one 14-dimension text size.
     */
    protected TextView createSubNameView() {
        mTvSubName = new TextView(mContext);
        mTvSubName.setEllipsize(TextUtils.TruncateAt.END);

        int textSize = ResHelper.getDimenInt(R.dimen.common_dimen_14);
        mTvSubName.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        mTvSubName.setTextColor(ResHelper.getColor(R.integer.alpha_75, R.color.common_default_white_color));
        mTvSubName.setEnableChangeFontSize(false);
        mTvSubName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTvSubName.setGravity(Gravity.CENTER);
        mTvSubName.setLineSpacing(textSize, 0.5f);
        return mTvSubName;
    }


    /**
     * Built once, so initViews and later callers work on the same container; overriding
     * createContainer changes its type.
     */
    @Override
    public AudioDetailCenterContainerView getContainer() {
        if (mLayoutContainer == null) {
            mLayoutContainer = createContainer();
        }
        return mLayoutContainer;
    }


    protected AudioDetailCenterContainerView createContainer() {
        return new AudioDetailCenterContainerView(mContext);
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public AudioDetailCoverLayout getCoverLayout() {
        if (mCoverLayout == null) {
            mCoverLayout = new AudioDetailCoverLayout(mContext);
        }
        return mCoverLayout;
    }

    protected ViewGroup getParentView() {
        return mParentView;
    }

    @Override
    public TextView getTvName() {
        if (mTvName == null) {
            mTvName = createNameView();
        }
        return mTvName;
    }

    @Override
    public TextView getTvSubName() {
        if (mTvSubName == null) {
            mTvSubName = createSubNameView();
        }
        return mTvSubName;
    }


    /**
     * The call order sets the order on screen: cover first, then the title column with the name
     * and sub-name, then the 30dp end space.
     */
    protected void initViews(Context ctx) {
        getContainer().addCoverLayout(getCoverLayout());
        getContainer().addNameView(getTvName());
        getContainer().addSubNameView(getTvSubName());
        getContainer().addEndSpace();
    }

    @Override
    public void refreshView(PlayItem playItem, int count) {
        mPlayItem = playItem;

        setName(playItem.name);
        setSubName(playItem.subName);
    }

    /**
     * Uses the field directly and relies on initViews having created the cover layout through
     * getCoverLayout during construction.
     */
    public Bitmap setAndGetCoverBitmap(Bitmap bitmap) {
        return mCoverLayout.setAndGetCoverBitmap(bitmap);
    }

    public void setLyricVisibleCallback(LyricVisibleCallback lyricVisibleCallback) {
        mLyricVisibleCallback = lyricVisibleCallback;
    }

    protected void setName(String name) {
        getTvName().setText(name);
    }


    /**
     * Only stored here; subclasses read it back through getParentView.
     */
    public void setParentView(ViewGroup parent) {
        mParentView = parent;
    }

    protected void setSubName(String subName) {
        getTvSubName().setText(subName);
    }

    public interface LyricVisibleCallback {
        void onNeedHidePlayAndLikeView(boolean hide);
    }

}
