/*
 * Builds the rows of a list of album folders. Each row shows the folder's cover thumbnail, its
 * name with the item count in brackets, a selection mark on the chosen row and a badge on video
 * folders. A row's child views are looked up once when it is inflated and cached in a ViewHolder2
 * stored as the view tag, so recycled rows reuse them. The chosen row is an index set through
 * setSelectedIndex; this adapter does not itself notify the list when that index changes.
 */
package com.alibaba.selrovel.photokit.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.picker.media.AlbumFolder;
import com.alibaba.selrovel.photokit.utils.StringUtils;
import com.alibaba.wukong.photokit.R;

import java.util.List;

public class ImageFolderAdapter extends BaseAdapter {

    private static final String TAG = ImageFolderAdapter.class.getSimpleName();
    private Context context;
    private List<AlbumFolder> folders;
    /**
     * -1 selects no row, so every selection mark is hidden.
     */
    private int selectedIndex = -1;
    private ImageMagician imageMagician;

    public ImageFolderAdapter(Context context, List<AlbumFolder> folders) {
        this.context = context;
        this.folders = folders;
        // One image loader is looked up per adapter and shared by all rows.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    public int getCount() {
        int count = 0;
        if (folders != null) {
            count = folders.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View myView;
        ViewHolder2 viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            myView = LayoutInflater.from(context).inflate(R.layout.pic_folder_item, null);
            viewHolder.thumbnail = (ImageView) myView.findViewById(R.id.iv_thumbnail);
            viewHolder.folderName = (TextView) myView.findViewById(R.id.tv_folder_name);
            viewHolder.radioButton = (ImageView) myView.findViewById(R.id.radio_button);
            viewHolder.videoIcon = myView.findViewById(R.id.video_icon);
            myView.setTag(viewHolder);
        } else {
            myView = convertView;
            // A recycled row keeps its holder in the tag, so every visible field below must be set
            // on each call to clear the previous folder's state.
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        AlbumFolder folder = folders.get(position);
        // The parent is cast to AbsListView, so this adapter must back a ListView or GridView.
        imageMagician.setImageDrawable(viewHolder.thumbnail, folder.getCoverPath(), (AbsListView)parent, 5, true, false, null);
        // A count of zero or more is shown after the name, e.g. a folder with 12 items shows its
        // name followed by "(12)"; a negative count shows the name alone.
        if (folder.getCount() >= 0) {
            viewHolder.folderName.setText(StringUtils.getAppendString(folder.getFolder(), "(",
                    String.valueOf(folder.getCount()), ")"));
        } else {
            viewHolder.folderName.setText(folder.getFolder());
        }

        if (selectedIndex == position) {
            // INVISIBLE rather than GONE keeps the mark's space, so rows keep the same layout
            // whether selected or not.
            viewHolder.radioButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.radioButton.setVisibility(View.INVISIBLE);
        }

        // type 1: video folder
        if (folder.getType() == 1) {
            viewHolder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.videoIcon.setVisibility(View.GONE);
        }

        return myView;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    class ViewHolder2 {
        ImageView thumbnail;
        TextView folderName;
        ImageView radioButton;
        View videoIcon;
    }
}
