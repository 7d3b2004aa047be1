/*
 * Base adapter for a picture grid with sticky section headers. Headers live in mHeaderMap, an
 * insertion-ordered map from header title to item count, and header index n always means the n-th
 * entry. getNumHeaders, getCountForHeader and getHeaderView therefore all walk the map in order.
 * Titles can be built with getFormatDate, which compares a timestamp to a start-of-week cutoff
 * computed once in the constructor. getSmallUrl rewrites image URLs to a reduced width for
 * thumbnails.
 */
package com.alibaba.selrovel.photokit.browser;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.alibaba.selrovel.photokit.utils.ImageFormatUtil;
import com.alibaba.selrovel.photokit.utils.PhotoFunctionConfig;
import com.alibaba.wukong.photokit.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BasePictureListAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {


    private static transient IpChange $ipChange;

    /**
     * Insertion order defines header order; keys are unique, so adding a title twice replaces its
     * count rather than adding a second header.
     */
    protected LinkedHashMap<String, Integer> mHeaderMap;

    protected LayoutInflater mInflater;
    /**
     * Computed once at construction, so an adapter kept across a week boundary keeps the older
     * cutoff.
     */
    protected long mStartOfCurrentWeek;
    protected ImageMagician mImageMagician;


    /**
     * Starts at -1, which is not a valid adapter position.
     */
    protected int mCurrentPos = -1;

    public BasePictureListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mStartOfCurrentWeek = getStartOfCurrentWeek();
        mHeaderMap = new LinkedHashMap<String, Integer>();
        mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    protected abstract void initHeader();

    private String formatDateTime(long dateTime) {
        IpChange $ipChange = BasePictureListAdapter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "13951")) {
            return (String) $ipChange.ipc$dispatch("13951", new Object[]{this, Long.valueOf(dateTime)});
        }
        // FORMAT_NO_MONTH_DAY with FORMAT_SHOW_YEAR gives a month and year without the day, in the
        // device locale.
        return DateUtils.formatDateTime(Doraemon.getContext(), dateTime,
                DateUtils.FORMAT_NO_MONTH_DAY
                        | DateUtils.FORMAT_SHOW_YEAR);
    }

    private long getStartOfCurrentWeek() {
        IpChange $ipChange = BasePictureListAdapter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "14237")) {
            return ((Long) $ipChange.ipc$dispatch("14237", new Object[]{this})).longValue();
        }
        // Setting the hour to 0 and clearing minutes, seconds and milliseconds gives local
        // midnight today; setting DAY_OF_WEEK to the locale's first day then moves back within the
        // same week. For example, if weeks start on Sunday and today is Wednesday, the result is
        // this Sunday at 00:00.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        cal.set(Calendar.DAY_OF_WEEK,
                cal.getFirstDayOfWeek());
        return cal.getTimeInMillis();
    }

    /**
     * Adapts the picture url to a smaller size suitable for the grid.
     *
     * @param url
     * @return
     */
    protected static String getSmallUrl(String url) {
        IpChange $ipChange = BasePictureListAdapter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "14205")) {
            return (String) $ipChange.ipc$dispatch("14205", new Object[]{url});
        } else if (!TextUtils.isEmpty(url)) {
            // GIF URLs get false as the last argument and all other formats get true; both request
            // a width of 600 * 3 / 4 = 450 pixels and the height from PhotoFunctionConfig.
            if (".gif".equals(ImageFormatUtil.getUrlExtension(url)))
                url = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(url, 600 * 3 / 4,
                        PhotoFunctionConfig.getExpectHeight(),
                        false);
            else
                url = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(url, 600 * 3 / 4,
                        PhotoFunctionConfig.getExpectHeight(),
                        true);
        }
        // A null or empty URL is returned unchanged.
        return url;
    }

    @Override
    public int getCountForHeader(int header) {
        IpChange $ipChange = BasePictureListAdapter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "13902")) {
            return ((Integer) $ipChange.ipc$dispatch("13902", new Object[]{this, Integer.valueOf(header)})).intValue();
        }
        // Walks the map entry by entry until it reaches index header; an index at or past the
        // number of entries returns 0.
        int temIndex = 0;
        for (Map.Entry<String, Integer> entry : mHeaderMap
                .entrySet()) {
            if (temIndex == header) {
                return (entry.getValue()).intValue();
            }
            ++temIndex;
        }
        return 0;
    }

    protected String getFormatDate(long timestamp) {
        IpChange $ipChange = BasePictureListAdapter.$ipChange;
        // Timestamps earlier than the week start are shown as month and year; anything at or after
        // it, including future times, shows the this_week string.
        return AndroidInstantRuntime.support($ipChange, "13995") ? (String) $ipChange.ipc$dispatch("13995", new Object[]{this, Long.valueOf(timestamp)}) : timestamp < mStartOfCurrentWeek ? formatDateTime(timestamp)
                : Doraemon.getContext().getString(R.string.this_week);
    }

    @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        View convertView2;
        IpChange $ipChange = BasePictureListAdapter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "14069")) {
            convertView2 = (View) $ipChange.ipc$dispatch("14069", new Object[]{this, Integer.valueOf(section), convertView, parent});
        } else {
            HeaderHolder holder;
            // A new header view is inflated only when there is none to reuse; a recycled view
            // brings its holder through the tag.
            if (convertView == null) {
                holder = new HeaderHolder();
                convertView2 = mInflater.inflate(R.layout.pic_list_header, parent, false);
                holder.headerText = (TextView) convertView2.findViewById(R.id.tv_pic_header);
                convertView2.setTag(holder);
            } else {
                convertView2 = convertView;
                holder = (HeaderHolder) convertView.getTag();
            }
            int temIndex = 0;
            // Stays empty when section is past the last entry, so that header shows no text.
            String headerTitle = "";
            for (Map.Entry<String, Integer> entry : mHeaderMap.entrySet()) {
                if (temIndex == section) {
                    headerTitle = entry.getKey().toString();
                    break;
                }
                ++temIndex;
            }
            holder.headerText.setText(headerTitle);
        }
        return convertView2;
    }

    @Override
    public int getNumHeaders() {
        IpChange $ipChange = BasePictureListAdapter.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "14189") ? ((Integer) $ipChange.ipc$dispatch("14189", new Object[]{this})).intValue() : mHeaderMap.keySet().size();
    }

    @Override
    public long getItemId(int position) {
        IpChange $ipChange = BasePictureListAdapter.$ipChange;
        // The id is simply the position, so it follows the slot rather than the picture when the
        // data changes.
        return AndroidInstantRuntime.support($ipChange, "14147") ? ((Long) $ipChange.ipc$dispatch("14147", new Object[]{this, Integer.valueOf(position)})).longValue() : (long) position;
    }

    /**
     * Stored as the header view's tag so a recycled header skips findViewById.
     */
    class HeaderHolder {
        TextView headerText;
    }

    class ImageHolder {
        ImageView imageView;
    }

}
