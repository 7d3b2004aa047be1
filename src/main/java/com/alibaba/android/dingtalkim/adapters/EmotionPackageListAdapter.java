/*
 * Adapts a list of emotion packages to a ListView, with one row per package. Rows are recycled
 * through view holders stored as view tags, and each holder is rebound to the current package and
 * given fresh click listeners on every getView. While binding, the adapter records the holder last
 * used for each package id. refreshPackage uses that map to update one row's install info in
 * place, without a full data-set change. removePackage edits the list the caller passed in and
 * then notifies the view.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.alibaba.android.dingtalkim.models.EmotionInstallPackageObject;
import com.alibaba.android.dingtalkim.models.EmotionPackageObject;
import com.pnf.dex2jar6;

import java.util.HashMap;
import java.util.List;

import unnamed.EmotionInstallManager;
import unnamed.EmotionPackageViewHolder;
import unnamed.ResourceIds3;

public final class EmotionPackageListAdapter extends BaseAdapter
{
    /**
     * The mode is handed to a holder only when its row view is first inflated, so holders of
     * recycled views keep the mode they were built with.
     */
    public enum MODE {NORMAL, DELETE, DRAG}
    private Activity activity;
    /**
     * This is the caller's list itself, kept by reference, and removePackage changes it.
     */
    public List<EmotionPackageObject> packages;
    public   MODE mode;
    /**
     * Maps each package id to the holder last bound to it. Because views are recycled, one holder
     * can be listed under several ids, and refreshPackage compares the holder's current packageId
     * to skip stale entries.
     */
    private HashMap<Long, EmotionPackageViewHolder> holdersById;

    public EmotionPackageListAdapter(final Activity activity, List<EmotionPackageObject> packages, MODE mode)
    {
        this.activity = activity;
        this.packages = packages;
        this.mode = mode;
        this.holdersById = new HashMap<>();
    }

    @Override
    public final int getCount()
    {
        return packages == null ? 0 : packages.size();
    }

    @Override
    public final Object getItem(int position)
    {
        // Out-of-range positions and a null list give null instead of throwing. For example, with
        // 3 packages, position 3 returns null.
        return ((position >= 0) && (packages != null) && (position <= packages.size() - 1)) ? packages.get(position) : null;
    }

    /**
     * Ids are plain positions, so an item's id shifts after a removal above it.
     */
    @Override
    public final long getItemId(int position)
    {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        EmotionPackageViewHolder holder;
        // A new row is inflated and gets a new holder stored as its tag, while a recycled row
        // reuses the holder found in its tag.
        if (convertView == null)
        {
            convertView = activity.getLayoutInflater().inflate(ResourceIds3.LayoutIds.item_emotion_package, null);
            holder = new EmotionPackageViewHolder((AbsListView) parent, activity, convertView, this, mode);
            convertView.setTag(holder);
        } else
        {
            holder = (EmotionPackageViewHolder) convertView.getTag();
        }
        // The holder is re-pointed at this row's package id on every bind, and this is the id that
        // refreshPackage checks.
        holder.packageId = packages.get(position).packageId;

        if(this.packages != null && this.packages.get(position) != null && holder != null){
            holdersById.put(this.packages.get(position).packageId, holder);
        }

        // The last row hides its divider and every other row shows one.
        final boolean isLast = position == packages.size() - 1;

        final EmotionPackageObject pkg = packages.get(position);

        if (pkg != null)
        {
            holder.bind(pkg);
            holder.divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            // The listeners are recreated on each bind so they capture the current holder and
            // package, not the ones from the view's earlier use.
            holder.primaryButton.setOnClickListener(new EmotionPackageViewHolder.PrimaryActionListener(holder, pkg));
            holder.secondaryButton.setOnClickListener(new EmotionPackageViewHolder.SecondaryActionListener(holder, pkg));
        }

        return convertView;
    }

    /**
     * Removes the package by equals from the shared list, then asks the list to redraw.
     */
    public final void removePackage(EmotionPackageObject pkg)
    {
        this.packages.remove(pkg);
        notifyDataSetChanged();
    }

    /**
     * Updates only the row still showing this package. Nothing happens when no holder was recorded
     * for the id, or when that holder has since been rebound to another package.
     */
    public final void refreshPackage(long packageId){
        EmotionPackageViewHolder emotionPackageViewHolder = this.holdersById.get(packageId);
        if(emotionPackageViewHolder != null && packageId == emotionPackageViewHolder.packageId){
            EmotionInstallPackageObject o = EmotionInstallManager.getInstance().getInstallPackage(packageId);
            emotionPackageViewHolder.updateInstallInfo(o);
        }
    }
}
