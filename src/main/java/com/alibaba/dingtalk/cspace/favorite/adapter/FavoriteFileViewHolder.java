/*
 * Shows a favorited file as a text-and-picture row. The parent class binds first. A FavFileModel
 * extend then replaces the icon with one chosen from the item title and the extension, and
 * replaces the content line with the formatted size. TalkBack reads the file type and the title
 * view's text.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavFileModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;

/** File holder */
public class FavoriteFileViewHolder extends FavoriteTextPicViewHolder {
    @Override
    protected void displayStubItemView(Context context, FavViewModel data, int position, ViewGroup parent) {
        // Super runs first so that the file icon and size overwrite whatever the parent set.
        super.displayStubItemView(context, data, position, parent);
        Object extend = data.getContent().getExtend();
        if (extend != null && extend instanceof FavFileModel) {
            FavFileModel value = (FavFileModel) extend;
            // pic
            if (mImgIcon != null) {
                mImgIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The item title serves as the file name for the icon lookup, alongside the
                // model's extension.
                mImgIcon.setImageResource(MimeUtils.getFileIconByFileNameAndMineType(data.getTitle(), value.getExtension()));
            }

            // desc
            if (mTvContent != null) {
                // Formatted file size from the model takes the place of any content text.
                mTvContent.setText(FileUtils.getFileSize(value.getSize()));
            }
        }
    }

    @Override
    protected int getStubViewLayoutId() {
        return R.layout.fav_item_text_pic_sub;
    }

    @Override
    protected String getTalkBackDescription() {
        return StringUtils.getAppendString(getTalkBackDescriptionPrefix(), getString(R.string.dt_accessibility_fav_type_file),
                getStringWithinTextView(mTvTitle));
    }
}
