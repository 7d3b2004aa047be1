/*
 * Puts a share button on a floating topic title bar and tints its icon by scroll distance.
 * onViewInit creates the button inside the root FrameLayout and widens the title's side margins,
 * so it must run before onScroll or onDataInit touch the button. onDataInit shows the button and
 * wires its click only when the header data has everything sharing needs. A click records
 * tracking, checks the network, builds a share entity from the header and opens the share panel.
 */
package com.alibaba.android.uc.business.topic.header;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.share.OnShareCallback;
import com.alibaba.android.uc.base.share.ShareConfig;
import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.share.ShareUtil;
import com.alibaba.android.uc.business.template.fragment.BaseHoverTopComponentFragment;
import com.alibaba.android.uc.business.template.model.STFeedsHoverTopStyleModel;
import com.alibaba.android.uc.business.topic.TopicTracker;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.innermodel.container.ContainerHeadInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class TopicHoverTitleFragment extends BaseHoverTopComponentFragment<ContainerHeadInfo> {

    /**
     * Created in addShareButton during onViewInit and stays null until then.
     */
    private ImageView shareButton;

    @Override
    protected void onScroll(int dis, STFeedsHoverTopStyleModel<ContainerHeadInfo> model) {
        super.onScroll(dis, model);
        // At or past mMaxShowOffset the icon turns white, below it gray; for example, with an
        // offset of 100, dis 100 gives white and 99 gives gray.
        if (dis >= mMaxShowOffset) {
            shareButton.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.st_container_share,
                    ResHelper.getColor(R.color.common_default_white_color)));
        } else {
            shareButton.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.st_container_share,
                    ResHelper.getColor(R.color.common_default_gray_color)));
        }
    }

    @Override
    protected void onViewInit(View view) {
        super.onViewInit(view);
        // The cast requires the fragment's root view to be a FrameLayout.
        addShareButton((FrameLayout) view);
        //适配分享按钮
        setTitleMargin(ResHelper.dpToPxI(48));
    }

    /**
     * 动态添加分享按钮到标题栏中
     *
     * @param title title所在布局view
     */
    private void addShareButton(FrameLayout title) {
        shareButton = new ImageView(title.getContext());
        // Hidden until onDataInit finds complete share data.
        shareButton.setVisibility(View.GONE);
        int size = ResHelper.dpToPxI(24);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = ResHelper.dpToPxI(16);
        title.addView(shareButton, layoutParams);
        // Starts white until the first onScroll picks a tint.
        shareButton.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.st_container_share,
                ResHelper.getColor(R.color.common_default_white_color)));
    }

    //调整标题的左右间距
    private void setTitleMargin(int margin) {
        // The cast requires mTitleLayout to sit in a parent whose layout params extend
        // MarginLayoutParams; setting the params again applies the new margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTitleLayout.getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = margin;
        mTitleLayout.setLayoutParams(params);
    }

    @Override
    protected void onDataInit(STFeedsHoverTopStyleModel<ContainerHeadInfo> model) {
        super.onDataInit(model);
        ContainerHeadInfo headInfo = model.getData();
        // All checks must pass or the button stays hidden; a non-empty jumpInfoList is required
        // because shareTopic reads its first element.
        if (headInfo != null && headInfo.switcher != null && headInfo.shareInfo != null
                && !CollectionUtil.isEmpty(headInfo.jumpInfoList) && headInfo.switcher.shareEnable) {
            shareButton.setVisibility(View.VISIBLE);
            // Clicks go through ThrottleClickListener's onSafeClick, and the captured headInfo is
            // the one from this data init.
            shareButton.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    shareTopic(headInfo);
                }
            });
        }
    }

    /**
     * 分享话题
     */
    private void shareTopic(@NonNull ContainerHeadInfo container) {
        // Tracking runs before the network check, so clicks made while offline are still counted.
        TopicTracker.trackShareClick();
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
            return;
        }
        // The link is the first jump info's URL, and the icon URL is null when the share info has
        // no image.
        ShareEntity entity = new ShareEntity.Builder()
                .setUrl(container.jumpInfoList.get(0).getUrl())
                .setTitle(container.title)
                .setDesc(container.shareInfo.desc)
                .setIconUrl(container.shareInfo.image == null ? null : container.shareInfo.image.url).build();
        ShareConfig config = new ShareConfig.Builder().setOnlyShare(true).build();
        // The callback reports which platform the user picked.
        ShareUtil.showShareView(getActivity(), entity, config, new OnShareCallback() {
            @Override
            public void onCallback(String platform, ShareEntity entity) {
                TopicTracker.trackShareCallbackClick(platform);
            }
        });
    }
}
