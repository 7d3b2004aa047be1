/*
 * Binds encrypted-chat image messages to grid cells and counts them per date for section headers.
 * The constructor stores the message list and the fetcher, then builds mHeaderMap. getView reuses
 * a cell's ImageHolder and shows a default background. For messages whose content type is 2, it
 * asks the fetcher for a PhotoObject and loads that object's small-image URL.
 */
package com.alibaba.selrovel.photokit.browser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.photokit.R;

import java.util.List;

public class EncryptPictureListAdapter extends BasePictureListAdapter {

    private List<Message> photoList;

    private EncryptPhotoObjectsFetcher fetcher;

    public EncryptPictureListAdapter(Context context, List<Message> photoList, EncryptPhotoObjectsFetcher fetcher) {
        super(context);
        this.photoList = photoList;
        this.fetcher = fetcher;
        // initHeader reads both photoList and fetcher, so it must run after both are assigned.
        initHeader();
    }

    @Override
    public int getCount() {
        return photoList != null ? photoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return photoList != null ? photoList.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // mCurrentPos remembers the last position drawn; a recycled view asked again for that same
        // position is returned without rebinding.
        boolean isWasLastPos = (mCurrentPos != position);
        mCurrentPos = position;
        if (isWasLastPos || convertView == null) {
            ImageHolder holder;
            if (convertView == null) {
                holder = new ImageHolder();
                convertView = mInflater.inflate(R.layout.pic_list_item, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }
            // The default background is set first, so every rebound cell shows it before, or
            // instead of, a thumbnail.
            holder.imageView.setBackgroundResource(R.drawable.album_default);
            if (photoList != null) {
                Message object = photoList.get(position);
                if (object != null) {
                    MessageContent content = object.messageContent();
                    // Only content of type 2 gets a thumbnail; other messages keep the default
                    // background.
                    if (content != null && 2 == content.type() && fetcher != null) {
                        PhotoObject photoObject = fetcher.getPhotoObject(object, null);
                        if (photoObject != null) {
                            mImageMagician.setImageDrawable(holder.imageView, PictureListAdapter.getSmallUrl(photoObject.url),
                                    (AbsListView) parent, 5, true, false, null);
                            convertView.setTag(R.id.tag_item_data, photoObject);
                        }
                    }
                    convertView.setTag(R.id.tag_item_data, object);
                }
            }
        }
        return convertView;
    }

    @Override
    protected void initHeader() {
        if (photoList != null && photoList.size() > 0) {
            // Counts photos per formatted date of PhotoObject.data, so three photos from the same
            // day map that day's header to 3. Messages for which the fetcher returns no
            // PhotoObject are not counted.
            for (Message object : photoList) {
                PhotoObject photo = fetcher.getPhotoObject(object, null);
                if (photo != null) {
                    String header = getFormatDate(photo.data);
                    if (mHeaderMap.containsKey(header)) {
                        mHeaderMap.put(header, mHeaderMap.get(header) + 1);
                    } else {
                        mHeaderMap.put(header, 1);
                    }
                }
            }
        }
    }
}
