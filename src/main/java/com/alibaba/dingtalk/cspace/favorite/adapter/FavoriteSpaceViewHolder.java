/*
 * Draws a file favorite. The parent draws the title. The icon is then picked from the file name
 * and type, the encryption icon is hidden, and the content line shows the formatted file size.
 * generateView adds a lookup of the encryption icon inside the inflated stub, and the
 * accessibility text joins the prefix, a file-type label, the title and the size.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavSpaceModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;

public class FavoriteSpaceViewHolder extends FavoriteTextPicViewHolder {
    @Override
    protected void displayStubItemView(Context context, FavViewModel viewModel, int position, ViewGroup parent) {
        super.displayStubItemView(context, viewModel, position, parent);
        // getContent is not null-checked here, so file models must carry content. Rows whose
        // extend is not a FavSpaceModel keep only the title.
        Object extend = viewModel.getContent().getExtend();
        if (extend != null && extend instanceof FavSpaceModel) {
            FavSpaceModel model = (FavSpaceModel) extend;
            if (mImgIcon != null) {
                // The title serves as the file name, so the icon follows its extension together
                // with the stored file type.
                mImgIcon.setImageResource(MimeUtils.getFileIconByFileNameAndMineType(viewModel.getTitle(), model.getFileType()));
            }

            // Hidden for every file model; the model's fields are not read.
            hideEncryptIcon(model);

            if (mTvContent != null) {
                // The raw size is formatted for display by FileUtils.
                String size = FileUtils.getFileSize(model.getFileSize());
                mTvContent.setText(size);
            }
        }
    }

    private void hideEncryptIcon(FavSpaceModel model) {
    	if(mEncryptIcon == null) {
    		return;
    	}
    	mEncryptIcon.setVisibility(View.GONE);
    }

    @Override
    public View generateView(Context context) {
        // super must run first: it inflates the layout and sets mViewStub, which is where the
        // encryption icon is looked up.
        View view = super.generateView(context);
        if (mViewStub != null) {
            mEncryptIcon = (ImageView) mViewStub.findViewById(R.id.img_encrpt_icon);
        }
        return view;
    }

    @Override
    protected int getStubViewLayoutId() {
        return R.layout.fav_item_text_pic_sub;
    }

    @Override
    protected String getTalkBackDescription() {
        return StringUtils.getAppendString(getTalkBackDescriptionPrefix(), getString(R.string.dt_accessibility_fav_type_file), getStringWithinTextView(mTvTitle), getStringWithinTextView(mTvContent));
    }
}
