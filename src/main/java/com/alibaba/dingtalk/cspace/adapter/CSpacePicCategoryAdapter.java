/*
 * Feeds a sticky-header grid of album items and groups them under date labels. initHeader appends
 * each non-null item to the album list and raises a per-label counter kept in an insertion-ordered
 * map. The header methods read that map by position, so header i covers the next count-of-i items
 * in list order. A label is the current week's string for times at or after the week start
 * computed at construction, and a formatted date otherwise. getView draws picture and video cells
 * from the shared album list, and removePhoto takes one item out of both the list and the
 * counters.
 */
package com.alibaba.dingtalk.cspace.adapter;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.model.SpaceAlbumModel;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CSpacePicCategoryAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {
    /**
     * Every method first asks AndroidInstantRuntime whether this holder has a replacement for its
     * id string; if it does, the call and its arguments are forwarded there and the local body is
     * skipped.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = CSpacePicCategoryAdapter.class.getSimpleName();
    /**
     * Maps each label to its item count, in the order labels first appeared; that order fixes
     * header positions, and the counts add up to the number of albums held, which keeps headers
     * lined up with items.
     */
    private LinkedHashMap<String, Integer> headerCounts;
    private List<SpaceAlbumModel> albums;
    private ImageMagician imageMagician;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Midnight at the start of the current week, fixed at construction; every label, including the
     * ones removePhoto recomputes, compares against this same value, so an item's label stays the
     * same while the adapter lives.
     */
    private long weekStart;

    /**
     * The list argument is not used here; items are added through {@link #initHeader(List)}.
     *
     * @param activity owning activity
     * @param list     album items
     */
    public CSpacePicCategoryAdapter(@NonNull Activity activity, List<SpaceAlbumModel> list) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        albums = new ArrayList<SpaceAlbumModel>();
        weekStart = weekStartMillis();
        headerCounts = new LinkedHashMap<String, Integer>();
        // One image loader from the Doraemon artifact registry, shared by every cell this adapter
        // draws.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /**
     * Formats a timestamp with DateUtils, using the Doraemon context and the fixed flag set below;
     * the returned text also serves as the grouping key, so items whose dates format identically
     * share one header.
     */
    private String formatTime(long millis) {
        IpChange ipLocal = $ipChange;
        if (AndroidInstantRuntime.support(ipLocal, "37814")) {
            return (String) ipLocal.ipc$dispatch("37814", new Object[]{this, millis});
        } else {
            int flags = 131076;
            return DateUtils.formatDateTime(Doraemon.getContext(), millis, flags);
        }
    }

    /**
     * Items at or after weekStart all map to the single this-week string, and older ones get their
     * formatted date; with weekStart at Sunday 00:00, a Monday and a Tuesday item of this week
     * share one header, while last Friday's item gets its own date label.
     */
    private String formatGroupLabel(long time) {
        IpChange ipLocal = $ipChange;
        if (AndroidInstantRuntime.support(ipLocal, "37828")) {
            return (String) ipLocal.ipc$dispatch("37828", new Object[]{this, time});
        } else {
            return time < weekStart ? formatTime(time) : Doraemon.getContext().getString(R.string.this_week);
        }
    }

    /**
     * Returns midnight of the first day of the current week for the default locale; with Sunday as
     * first day and now Wednesday 15:30, the result is this Sunday 00:00:00.000.
     */
    private long weekStartMillis() {
        IpChange ipLocal = $ipChange;
        if (AndroidInstantRuntime.support(ipLocal, "37887")) {
            return ((Long) ipLocal.ipc$dispatch("37887", new Object[]{this})).longValue();
        } else {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.clear(Calendar.MINUTE);
            cal.clear(Calendar.SECOND);
            cal.clear(Calendar.MILLISECOND);
            // Set last, so the already-zeroed time moves back to the locale's first weekday within
            // the current week.
            cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
            return cal.getTimeInMillis();
        }
    }

    @Override
    public int getCount() {
        IpChange ipLocal = $ipChange;
        if (AndroidInstantRuntime.support(ipLocal, "37800")) {
            return ((Integer) ipLocal.ipc$dispatch("37800", new Object[]{this})).intValue();
        } else {
            // Zero only when the list is null; the constructor creates it, so this is normally the
            // list size.
            return this.albums != null ? this.albums.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        IpChange ipLocal = $ipChange;
        if (AndroidInstantRuntime.support(ipLocal, "37858")) {
            return ipLocal.ipc$dispatch("37858", new Object[]{this, Integer.valueOf(position)});
        } else {
            // No range check here: a position outside 0 to getCount()-1 throws from the list.
            return this.albums.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        IpChange ipLocal = $ipChange;
        if (AndroidInstantRuntime.support(ipLocal, "37872")) {
            return ((Long) ipLocal.ipc$dispatch("37872", new Object[]{this, Integer.valueOf(position)})).longValue();
        } else {
            // Positions serve as ids, so an item's id shifts when removePhoto drops an earlier
            // item.
            return (long) position;
        }
    }

    @Override
    public int getCountForHeader(int header) {
        IpChange ipLocal = $ipChange;
        if (AndroidInstantRuntime.support(ipLocal, "37806")) {
            return ((Integer) ipLocal.ipc$dispatch("37806", new Object[]{this, Integer.valueOf(header)})).intValue();
        } else {
            // Walks the map in insertion order to the header-th entry; with {this week=2, X=1},
            // header 1 returns 1, and any index past the end returns 0.
            int i = 0;
            Iterator<Map.Entry<String, Integer>> entries = this.headerCounts.entrySet().iterator();

            while (entries.hasNext()) {
                Map.Entry<String, Integer> entry = entries.next();
                if (i++ == header) {
                    return entry.getValue().intValue();
                }
            }

            return 0;
        }
    }

    @Override
    public int getNumHeaders() {
        IpChange ipLocal = $ipChange;
        if (AndroidInstantRuntime.support(ipLocal, "37881")) {
            return ((Integer) ipLocal.ipc$dispatch("37881", new Object[]{this})).intValue();
        } else {
            // One header for each distinct label.
            return this.headerCounts.keySet().size();
        }
    }

    @Override
    public View getHeaderView(int header, View convertView, ViewGroup parent) {
        IpChange ipLocal = $ipChange;
        if (AndroidInstantRuntime.support(ipLocal, "37837")) {
            return (View) ipLocal.ipc$dispatch("37837", new Object[]{this, Integer.valueOf(header), convertView, parent});
        } else {
            String retVal;
            CSpacePicCategoryAdapter.HeaderHolder holder;
            // A fresh header view is inflated only when nothing is offered for reuse; a reused
            // view carries its holder in the tag.
            if (convertView == null) {
                holder = new CSpacePicCategoryAdapter.HeaderHolder();
                convertView = this.inflater.inflate(R.layout.pic_list_header, parent, false);
                holder.headerText = (TextView) convertView.findViewById(R.id.tv_pic_header);
                convertView.setTag(holder);
            } else {
                holder = (CSpacePicCategoryAdapter.HeaderHolder) convertView.getTag();
            }

            // Stays empty when the index is past the last label.
            retVal = "";
            int i = 0;

            for (Map.Entry<String, Integer> entry : this.headerCounts.entrySet()) {
                if (i++ == header) {
                    retVal = entry.getKey().toString();
                    break;
                }
            }

            holder.headerText.setText(retVal);
            return convertView;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IpChange ipLocal = $ipChange;
        if (AndroidInstantRuntime.support(ipLocal, "37897")) {
            return (View) ipLocal.ipc$dispatch("37897", new Object[]{this, Integer.valueOf(position), convertView, parent});
        } else {
            CSpacePicCategoryAdapter.AlbumItemHolder holder;
            if (convertView == null) {
                holder = new CSpacePicCategoryAdapter.AlbumItemHolder();
                convertView = this.inflater.inflate(R.layout.cspace_list_item_categoty_album, parent, false);
                holder.root = (LinearLayout) convertView.findViewById(R.id.ll_root_view);
                holder.image = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.videoFlag = convertView.findViewById(R.id.if_category_video);
                holder.durationText = (TextView) convertView.findViewById(R.id.tv_category_video_duration);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.videoBackground = (ImageView) convertView.findViewById(R.id.img_video_bg);
                holder.encryptIcon = (ImageView) convertView.findViewById(R.id.img_encrpt_icon);
                convertView.setTag(holder);
            } else {
                holder = (CSpacePicCategoryAdapter.AlbumItemHolder) convertView.getTag();
            }

            // Reset every optional overlay first so a recycled cell does not keep the video or
            // lock markers of the item it showed before; the branches below switch on only what
            // they need.
            ActivityUtils.setViewVisible(holder.videoFlag, 8);
            ActivityUtils.setViewVisible(holder.durationText, 8);
            ActivityUtils.setViewVisible(holder.nameText, 8);
            ActivityUtils.setViewVisible(holder.videoBackground, 8);
            ActivityUtils.setViewVisible(holder.encryptIcon, 8);
            // Clearing the background and the bound image keeps a recycled cell from showing the
            // previous picture while this one loads.
            holder.image.setBackgroundResource(0);
            this.imageMagician.setImageDrawable(holder.image, null, (AbsListView) parent);
            Object item = this.getItem(position);
            // Anything that is not a SpaceAlbumModel, null included, leaves the cleared cell as it
            // is.
            if (!(item instanceof SpaceAlbumModel)) {
                return convertView;
            } else {
                SpaceAlbumModel model = (SpaceAlbumModel) item;
                holder.root.setContentDescription(((SpaceAlbumModel) item).fileName);
                // Type 1 gets the default album background under the image loaded from albumUrl
                // with the item's urlHeader; type 2 becomes a video cell with name and backdrop;
                // any other type keeps only the content description.
                if (model.type == 1) {
                    holder.image.setBackgroundResource(R.drawable.album_default);
                    this.imageMagician.setImageDrawable(holder.image, model.albumUrl, (AbsListView) parent, 5, true, false, null, model.urlHeader);
                } else if (model.type == 2) {
                    ActivityUtils.setViewVisible(holder.nameText, 0);
                    ActivityUtils.setViewVisible(holder.videoBackground, 0);
                    holder.nameText.setText(model.fileName);
                    // An encrypted video shows a fixed placeholder and the lock icon; otherwise
                    // the flag and duration are shown and setSpaceAlbumView fills the image and
                    // duration at BIG size.
                    if (model.isCrypt) {
                        holder.image.setBackgroundResource(R.drawable.file_video_encrypt);
                        ActivityUtils.setViewVisible(holder.encryptIcon, 0);
                    } else {
                        ActivityUtils.setViewVisible(holder.videoFlag, 0);
                        ActivityUtils.setViewVisible(holder.durationText, 0);
                        ActivityUtils.setSpaceAlbumView(this.activity, holder.image, holder.durationText, parent, model, SpaceAlbumModel.AlbumSize.BIG, this.imageMagician);
                    }
                }

                return convertView;
            }
        }
    }

    /**
     * Appends items and counts them under their labels; a null or empty list does nothing, and
     * calling it again adds on top of what is held, so repeated items are counted twice.
     */
    public void initHeader(List<SpaceAlbumModel> list) {
        IpChange ipLocal = $ipChange;
        if (AndroidInstantRuntime.support(ipLocal, "37908")) {
            ipLocal.ipc$dispatch("37908", new Object[]{this, list});
        } else if (list != null && list.size() > 0) {
            Iterator<SpaceAlbumModel> iterator = list.iterator();

            while (true) {
                // The nested loops only skip null entries and end when the iterator runs out;
                // every other item is counted under its label and then appended.
                while (true) {
                    SpaceAlbumModel model;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        model = iterator.next();
                    } while (model == null);

                    String time = this.formatGroupLabel(model.modifyTime);
                    if (this.headerCounts.containsKey(time)) {
                        // With {this week=1}, a second item from this week makes it {this week=2};
                        // a new label is added at the end with count 1.
                        this.headerCounts.put(time, this.headerCounts.get(time).intValue() + 1);
                    } else {
                        this.headerCounts.put(time, Integer.valueOf(1));
                    }

                    // Nothing here calls notifyDataSetChanged, so the grid shows the new items
                    // only after the caller refreshes it.
                    this.albums.add(model);
                }
            }
        }
    }

    /**
     * Removes one item and its share of the counters; null or an item not held does nothing.
     */
    public void removePhoto(SpaceAlbumModel photoAlbum) {
        IpChange ipLocal = $ipChange;
        if (AndroidInstantRuntime.support(ipLocal, "37915")) {
            ipLocal.ipc$dispatch("37915", new Object[]{this, photoAlbum});
        } else if (photoAlbum != null && this.albums != null && this.albums.contains(photoAlbum)) {
            // List removal matches by equals and drops the first match.
            this.albums.remove(photoAlbum);
            String time = this.formatGroupLabel(photoAlbum.modifyTime);
            if (this.headerCounts != null && this.headerCounts.containsKey(time)) {
                // The label is recomputed from modifyTime against the same weekStart, so it
                // matches the one used when adding; a count of 2 becomes 1, and a count of 1
                // removes the label and its header.
                int index = this.headerCounts.get(time).intValue() - 1;
                if (index > 0) {
                    this.headerCounts.put(time, Integer.valueOf(index));
                } else {
                    this.headerCounts.remove(time);
                }
            }

        }
    }

    /**
     * Caches the header text view in the header view's tag.
     */
    class HeaderHolder {
        public TextView headerText;

        HeaderHolder() {
        }
    }

    /**
     * Caches the cell's views in the tag so getView skips the findViewById lookups on reuse.
     */
    class AlbumItemHolder {
        LinearLayout root;
        ImageView image;
        View videoFlag;
        TextView durationText;
        TextView nameText;
        ImageView videoBackground;
        ImageView encryptIcon;

        AlbumItemHolder() {
        }
    }
}
