/*
 * Image page of the preview pager: side padding of the item gap spaces neighbouring pages, and the
 * image is fitted inside the view without cropping.
 */
package com.calteno.open.ugc.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.ugc.R;
import com.calteno.open.ugc.UgcEntry;

/**
 * 预览时单元条目的展示控件
 */

@SuppressLint("AppCompatCustomView")
public class PreviewItemView extends ImageView {

    public PreviewItemView(Context context) {
        super(context);
        int padding = ResHelper.getDimenInt(R.dimen.ugc_media_item_gap);
        setPadding(padding, 0, padding, 0);
        setScaleType(ScaleType.FIT_CENTER);
        setClickable(true);
    }

    public void bindData(String path) {
        ((UgcEntry)UgcEntry.getInstance()).doImgLoad(path, this);
    }

    public void destroy() {
        // Clearing the drawable keeps a pooled view from showing its previous image before it is
        // bound again.
        setImageDrawable(null);
    }
}
