package com.alibaba.android.user.contact.adapters;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.android.user.contact.view.PinnedHeaderListView;

/**
 * Flattens sections into one list in which each section takes one header row followed by its
 * items. For example, section sizes 2 and 3 give: 0 header, 1–2 items, 3 header, 4–6 items, and
 * getCount() 7.
 */
public abstract class SectionBaseAdapter extends BaseAdapter implements
        PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    public final int HEADER_VIEW_TYPE = 0;
    public final int ITEM_VIEW_TYPE = 0;

    /**
     * Lookups are cached by flat position. The caches are cleared only by notifyDataSetChanged and
     * notifyDataSetInvalidated, so data changes must go through one of them or stale positions are
     * returned.
     */
    private SparseArray<Integer> sectionForPositionCache = new SparseArray<Integer>();
    private SparseArray<Integer> positionInSectionCache = new SparseArray<Integer>();
    private SparseArray<Integer> countPerSectionCache = new SparseArray<Integer>();
    /**
     * -1 marks "not computed yet"; any value of 0 or more is returned as is.
     */
    private int cachedCount = -1;
    private int cachedSectionCount = -1;

    /**
     * Additional method to support two-dimensional list instead of traditional one-dimensional.
     *
     * @return object for given position in section
     */
    public abstract Object getItem(int section, int position);

    /**
     * Additional method to support two-dimensional list instead of traditional one-dimensional.
     *
     * @return item id for given position in section
     */
    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    /**
     * Overrides BaseAdapter method with implementation separating one-dimensional array into
     * sections with items. Returns Object for sections by its calculated seciton+position instead
     * (@code position), useful when used with {@link #getSectionForPosition(int)} and
     * {@link #getPositionInSectionForPosition(int)}
     */
    @Override
    public final Object getItem(int position) {
        return getItem(getSectionForPosition(position),
                getPositionInSectionForPosition(position));
    }

    /**
     * Overrides BaseAdapter method with implementation separating one-dimensional array into
     * sections with items. Returns item id for sections by its calculated seciton+position instead
     * (@code position), useful when used with {@link #getSectionForPosition(int)} and
     * {@link #getPositionInSectionForPosition(int)}
     */
    @Override
    public final long getItemId(int position) {
        return getItemId(getSectionForPosition(position),
                getPositionInSectionForPosition(position));
    }

    /**
     * Overrides BaseAdapter method with implementation separating one-dimensional array into
     * sections with header and items. Returns view type for sections by its calculated
     * seciton+position instead (@code position); header types follow the item types.
     */
    @Override
    public final int getItemViewType(int position) {
        // Header types are shifted past the item types so the two never share a type. With one
        // item type, header type 0 becomes 1.
        if (isSectionHeader(position))
            return getItemViewTypeCount() + getSectionHeaderViewType(getSectionForPosition(position));
        else
            return getItemViewType(getSectionForPosition(position),
                    getPositionInSectionForPosition(position));
    }

    /**
     * Returns the item view type for the given position in section.
     */
    public int getItemViewType(int section, int position) {
        return 0;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    /**
     * Overrides BaseAdapter method with implementation separating one-dimensional array into
     * sections with header and items. Returns header or item view for given position by its
     * calculated seciton+position instead (@code position), useful when used with
     * {@link #getSectionForPosition(int)} and {@link #getPositionInSectionForPosition(int)}
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeader(position))
            return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
        else
            return getItemView(getSectionForPosition(position),
                    getPositionInSectionForPosition(position), convertView, parent);
    }

    /**
     * BaseAdapter method to get the total count of items and section headers.
     */
    @Override
    public final int getCount() {
        if (cachedCount >= 0)
            return cachedCount;

        int result = 0;
        int sectionCount = getCachedSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            // With zero sections the count is 0. An empty section still adds its header row.
            result += getCachedCountForSection(i) + 1; // +1 for section header
        }
        cachedCount = result;
        return result;
    }

    /**
     * Get section item count from cache.
     */
    private int getCachedCountForSection(int position) {
        Integer result = countPerSectionCache.get(position);
        if (result != null)
            return result;

        result = getCountForSection(position);
        countPerSectionCache.put(position, result);
        return result;
    }

    /**
     * Get section count from cache.
     */
    private int getCachedSectionCount() {
        if (cachedSectionCount >= 0)
            return cachedSectionCount;

        int result = getSectionCount();
        cachedSectionCount = result;
        return result;
    }

    public int getPositionInSectionForPosition(int position) {
        // Cached lookup
        Integer result = positionInSectionCache.get(position);
        if (result != null)
            return result;

        int _rawPos = 0;
        int sectionCount = getCachedSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            int size = getCachedCountForSection(i) + 1; // +1 because of the section header
            int endPosition = _rawPos + size;
            if (position >= _rawPos && position < endPosition) {
                // A header row yields -1 here. For sizes 2 and 3, position 3 gives -1 and position
                // 5 gives 1.
                result = position - _rawPos - 1; // -1 because of the header
                positionInSectionCache.put(position, result);
                return result;
            }
            _rawPos += size;
        }

        // Positions beyond the last section fall back to 0 and are not cached.
        return 0;
    }

    /**
     * Overrides BaseAdapter method. Returns the number of item view types plus the number of
     * section header view types.
     */
    @Override
    public final int getViewTypeCount() {
        // Must exceed the largest value getItemViewType can return, so the header-type and
        // item-type counts are summed.
        return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
    }

    /**
     * Returns the section number for the given flat list position.
     */
    @Override
    public final int getSectionForPosition(int position) {
        // Cached lookup
        Integer result = sectionForPositionCache.get(position);
        if (result != null)
            return result;

        int _rawPos = 0;
        int sectionCount = getCachedSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            int size = getCachedCountForSection(i) + 1; // +1 because of the section header
            int endPosition = _rawPos + size;
            if (position >= _rawPos && position < endPosition) {
                sectionForPositionCache.put(position, i);
                return i;
            }
            _rawPos += size;
        }

        // Out-of-range positions map to section 0 without being cached.
        return 0;
    }

    @Override
    public final boolean isSectionHeader(int position) {
        // Not cached: each call walks sections from the start. It stops early once a header start
        // has passed the position.
        int _rawPos = 0;
        int sectionCount = getCachedSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            if (position == _rawPos)
                return true;

            if (position < _rawPos)
                break;

            int size = getCachedCountForSection(i) + 1; // +1 because of the section header
            _rawPos += size;
        }
        return false;
    }

    /**
     * Get section header view.
     */
    @Override
    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Get header view type, for support multi-header types
     */
    @Override
    public int getSectionHeaderViewType(int section) {
        return HEADER_VIEW_TYPE;
    }

    /**
     * Get header view type count, for support multi-header types
     */
    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    /**
     * Notify that current data model is changed.
     */
    @Override
    public void notifyDataSetChanged() {
        // Caches are reset before super notifies observers, so their re-queries see fresh counts.
        sectionForPositionCache.clear();
        positionInSectionCache.clear();
        countPerSectionCache.clear();
        cachedCount = -1;
        cachedSectionCount = -1;
        super.notifyDataSetChanged();
    }

    /**
     * Notify that current data model is changed.
     */
    @Override
    public void notifyDataSetInvalidated() {
        sectionForPositionCache.clear();
        positionInSectionCache.clear();
        countPerSectionCache.clear();
        cachedCount = -1;
        cachedSectionCount = -1;
        super.notifyDataSetInvalidated();
    }
}
