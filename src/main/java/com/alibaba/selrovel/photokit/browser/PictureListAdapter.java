/*
 * Binds PhotoObject entries to grid cells and counts them per date for section headers. The
 * constructor stores the list, then fills mHeaderMap. getView reuses the cell's ImageHolder, shows
 * a default background and loads the small version of each photo's url with its params and
 * headers.
 */
package com.alibaba.selrovel.photokit.browser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.wukong.photokit.R;

import java.util.List;

public class PictureListAdapter extends BasePictureListAdapter {

    private static final String TAG = PictureListAdapter.class.getSimpleName();
    private List<PhotoObject> photoList;


    public PictureListAdapter(Context context,List<PhotoObject> photoList){
        super(context);
        this.photoList = photoList;
        // initHeader reads photoList, so it runs only after the list is assigned.
        initHeader();
    }

    @Override
    public int getCount() {
        return photoList != null ? photoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Requires a non-null photoList and a position below getCount.
        return photoList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view asked again for the position drawn last is returned unchanged, which
        // skips a reload.
        boolean isWasLastPos = (mCurrentPos != position);
        mCurrentPos = position;
        if (isWasLastPos || convertView == null) {
            ImageHolder holder = null;
            if (convertView == null) {
                holder = new ImageHolder();
                convertView = mInflater.inflate(R.layout.pic_list_item, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
                convertView.setTag(holder);
            } else {
                // A recycled view whose tag is not an ImageHolder is returned without binding.
                Object tagObj = convertView.getTag();
                if (tagObj instanceof ImageHolder) {
                    holder = (ImageHolder) tagObj;
                }
            }

            if (holder != null) {
                holder.imageView.setBackgroundResource(R.drawable.album_default);
                if (this.photoList != null) {
                    PhotoObject object = this.photoList.get(position);
                    if (object != null) {
                        mImageMagician.setImageDrawable(holder.imageView, getSmallUrl(object.url),
                                (AbsListView) parent, 5, true,
                                false, object.urlParams,object.urlHeader);
                        convertView.setTag(R.id.tag_item_data, this.photoList.get(position));
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    protected void initHeader() {

        if(photoList != null && photoList.size() > 0) {
            // Counts photos per formatted date of data, so two photos from one day map that day's
            // header to 2.
            for(PhotoObject object : photoList) {
                String header = getFormatDate(object.data);
                if(mHeaderMap.containsKey(header)) {
                    mHeaderMap.put(header, mHeaderMap.get(header) + 1);
                } else {
                    mHeaderMap.put(header, 1);
                }
            }
        }

        new StringBuilder().append("initHeader mHeaderMap:").append(mHeaderMap.toString());

    }

}
