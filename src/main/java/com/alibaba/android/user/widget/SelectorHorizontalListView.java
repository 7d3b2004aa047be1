/*
 * A horizontal strip of selected departments and users in which each entry can be removed by
 * tapping it, or in two steps through removeLastItem. The inner adapter owns the list of
 * SelectModel entries. removeModel matches an entry by type plus department or user id, deletes it
 * and notifies the adapter, and the OnItemRemovedListener is told after removal. The rightmost
 * child carries a tag flag and a half-transparent fill marking it as armed for deletion; a touch
 * scroll or any removal clears that mark. onMeasure caps width and height at configured limits,
 * estimating width from the entries when an item width is set.
 */
package com.alibaba.android.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.HorizontalListView;
import com.alibaba.android.user.contact.org.model.SelectModel;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.MainHandler;
import unnamed.ResourceIds4;
import unnamed.StringUtils2;

public class SelectorHorizontalListView extends HorizontalListView {

    /**
     * Created and installed as the list adapter in the constructor; every method here reads
     * entries through it.
     */
    public SelectModelAdapter adapter = null;
    /**
     * maxWidth and maxHeight are pixel limits used by onMeasure, and each is applied only when
     * above zero.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;
    /**
     * When above zero, onMeasure estimates the content width from the number and type of entries
     * instead of using maxWidth alone.
     */
    private int itemWidth = 0;
    private OnItemRemovedListener onItemRemovedListener = null;

    public interface OnItemRemovedListener {
        void onItemRemoved(SelectModel selectModel);
    }

    public SelectorHorizontalListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Reads the two limits from XML attributes, defaulting to 0. The TypedArray is recycled,
        // as Android requires once its values are read.
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, ResourceIds4.styleable.LimitedSizeHorizontalScrollView);
        this.maxWidth = obtainStyledAttributes.getDimensionPixelSize(ResourceIds4.styleable.LimitedSizeHorizontalScrollView_max_width, 0);
        this.maxHeight = obtainStyledAttributes.getDimensionPixelSize(ResourceIds4.styleable.LimitedSizeHorizontalScrollView_max_height, 0);
        obtainStyledAttributes.recycle();
        this.adapter = new SelectModelAdapter();
        setAdapter(this.adapter);
        // Registered through super because this class's own setter ignores listeners. A
        // finger-driven scroll cancels any pending highlight on the rightmost item.
        super.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
            @Override
            public final void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState) {
                if (HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    SelectorHorizontalListView.this.clearRightmostHighlight();
                }
            }
        });
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Clicks on positions outside the current list are ignored, and nothing is removed
                // when no removal listener is set.
                if (position >= 0 && position < SelectorHorizontalListView.this.adapter.getCount() && SelectorHorizontalListView.this.onItemRemovedListener != null) {
                    // Removal is posted to run later rather than inside this click callback. The
                    // entry is fetched by position when the runnable runs, then removed, then
                    // reported to the listener.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public final void run() {
                            dex2jar7.b(dex2jar7.a() ? 1 : 0);
                            SelectModel modelAt = SelectorHorizontalListView.this.getModelAt(position);
                            SelectorHorizontalListView.this.removeModel(modelAt);
                            SelectorHorizontalListView.this.onItemRemovedListener.onItemRemoved(modelAt);
                        }
                    });
                }
            }
        });
    }

    public final class SelectModelAdapter extends BaseAdapter {

        /**
         * List order is display order, left to right; removeLastItem treats the final entry as the
         * rightmost item.
         */
        public List<SelectModel> models;

        private SelectModelAdapter() {
            this.models = new ArrayList<>();
        }

        @Override
        public final int getCount() {
            return this.models.size();
        }

        @Override
        public final Object getItem(int position) {
            // Out-of-range positions yield null instead of throwing, which getModelAt passes
            // straight on.
            return (position < 0 || position >= this.models.size()) ? null : this.models.get(position);
        }

        @Override
        public final long getItemId(int position) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            // Every item reports id 0, so item ids cannot tell entries apart.
            return 0L;
        }

        @Override
        public final int getItemViewType(int position) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            // Unlike getItem, this has no range check, so position must be valid. Android requires
            // the returned ordinal to stay below getViewTypeCount.
            return this.models.get(position).modelType.ordinal();
        }

        @Override
        public final int getViewTypeCount() {
            // One layout for DEPT entries and one avatar layout for every other type.
            return 2;
        }

        @Override
        public final View getView(int position, View view, ViewGroup viewGroup) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            int itemViewType = getItemViewType(position);
            // Android recycles views only within the same view type, so a convertView here carries
            // the department TextView stored in its tag below.
            if (itemViewType == SelectModel.ModelType.DEPT.ordinal()) {
                TextView textView;
                if (view == null) {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(ResourceIds4.layout.department_item_view, null);
                    textView = (TextView) view.findViewById(ResourceIds4.id.tv_depart_txt);
                    view.setTag(textView);
                } else {
                    textView = (TextView) view.getTag();
                }
                SelectModel selectModel = this.models.get(position);
                // A null model, a null department object or an empty name leaves the recycled
                // view's previous text in place.
                if (!(selectModel == null || selectModel.selectOrgRespVO == null || TextUtils.isEmpty(selectModel.selectOrgRespVO.deptName))) {
                    // department names are shown with at most five characters
                    textView.setText(selectModel.selectOrgRespVO.deptName.length() > 5 ? selectModel.selectOrgRespVO.deptName.substring(0, 5) : selectModel.selectOrgRespVO.deptName);
                }
            } else {
                if (view == null) {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(ResourceIds4.layout.layout_select_avatar, null);
                }
                // The avatar view is looked up on each call rather than cached in a tag. Entries
                // without a user identity keep whatever avatar the recycled view last showed.
                if (position >= 0 && position < this.models.size()) {
                    SelectModel selectModel2 = this.models.get(position);
                    UserIdentityObject userIdentityObject = selectModel2.userIdentityObject;
                    if (userIdentityObject != null) {
                        AvatarImageView avatarImageView = (AvatarImageView) view.findViewById(ResourceIds4.id.tv_avatar);
                        if (avatarImageView != null) {
                            avatarImageView.setAvatar(StringUtils2.nullToEmpty(userIdentityObject.nick), userIdentityObject.mediaId);
                        }
                    }
                }
            }
            return view;
        }
    }

    /**
     * Sums the measured widths of the children currently attached, not of every adapter entry, and
     * scrolls to that offset. For example, three attached 100px children give scrollTo(300, 0).
     */
    public void scrollToEnd() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        int childCount = getChildCount();
        if (childCount > 0) {
            int scrollX = 0;
            for (int index = 0; index < childCount; index++) {
                View childAt = getChildAt(index);
                if (childAt != null) {
                    scrollX += childAt.getMeasuredWidth();
                }
            }
            scrollTo(scrollX, 0);
        }
    }

    /**
     * Removes at most the first entry whose type matches and whose department id (DEPT) or user
     * uid (USER) equals the given one. Entries of any other type never match. A null argument or
     * no match leaves the list unchanged, and the highlight is cleared first in every non-null
     * case.
     */
    public final void removeModel(SelectModel selectModel) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        if (selectModel != null) {
            clearRightmostHighlight();
            SelectModelAdapter selectModelAdapter = this.adapter;
            if (selectModel != null) {
                Iterator<SelectModel> it = selectModelAdapter.models.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    SelectModel next = it.next();
                    if (selectModel.modelType == next.modelType) {
                        if (selectModel.modelType == SelectModel.ModelType.DEPT) {
                            // For DEPT entries both selectOrgRespVO objects must be non-null here,
                            // as must both userIdentityObject values for USER entries below.
                            if (selectModel.selectOrgRespVO.deptId == next.selectOrgRespVO.deptId) {
                                // The break right after removing is required: advancing this
                                // iterator after the list was changed directly would throw
                                // ConcurrentModificationException.
                                selectModelAdapter.models.remove(next);
                                selectModelAdapter.notifyDataSetChanged();
                                break;
                            }
                        } else if (selectModel.modelType == SelectModel.ModelType.USER && selectModel.userIdentityObject.uid == next.userIdentityObject.uid) {
                            selectModelAdapter.models.remove(next);
                            selectModelAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like a backspace pressed twice. The first call scrolls to the end, dims the rightmost
     * child to half opacity and tags it 1. A second call while the tag is still 1 removes the last
     * adapter entry and reports it to the listener. Any clearRightmostHighlight call in between,
     * such as from a touch scroll, resets the sequence.
     */
    public final void removeLastItem() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        View rightmostChild = getRightmostChild();
        if (rightmostChild != null) {
            // tag value 1 marks the rightmost item as highlighted for removal
            Object tag = rightmostChild.getTag(ResourceIds4.id.tag);
            // A child with no tag counts as 0, meaning not armed.
            int intValue = tag != null ? ((Integer) tag).intValue() : 0;
            if (1 == intValue) {
                clearRightmostHighlight();
                if (this.adapter.getCount() > 0) {
                    // The last model entry is removed, not the tagged view's own position, so this
                    // relies on the rightmost child showing the last entry.
                    SelectModel modelAt = getModelAt(this.adapter.getCount() - 1);
                    if (modelAt != null) {
                        removeModel(modelAt);
                        if (this.onItemRemovedListener != null) {
                            this.onItemRemovedListener.onItemRemoved(modelAt);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            // The rightmost child is fetched again after scrolling, since scrolling can change
            // which child is rightmost.
            scrollToEnd();
            View rightmostChild2 = getRightmostChild();
            if (rightmostChild2 != null) {
                rightmostChild2.setTag(ResourceIds4.id.tag, 1);
                // A zero-length animation with fillAfter applies 50% alpha at once and keeps it
                // after the animation ends.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
                alphaAnimation.setDuration(0L);
                alphaAnimation.setFillAfter(true);
                rightmostChild2.startAnimation(alphaAnimation);
            }
        }
    }

    /**
     * Resets the tag to 0 and, only when an animation is attached, restores full opacity instantly
     * the same way; with nothing highlighted it just writes the 0 tag.
     */
    public void clearRightmostHighlight() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        View rightmostChild = getRightmostChild();
        if (rightmostChild != null) {
            rightmostChild.setTag(ResourceIds4.id.tag, 0);
            if (rightmostChild.getAnimation() != null) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
                alphaAnimation.setDuration(0L);
                alphaAnimation.setFillAfter(true);
                rightmostChild.startAnimation(alphaAnimation);
            }
        }
    }

    /**
     * Returns null for an out-of-range position through the adapter's bounds check; the cast is
     * safe because models holds only SelectModel.
     */
    public final SelectModel getModelAt(int position) {
        return (SelectModel) this.adapter.getItem(position);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredMax;
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        // Example: itemWidth 40 with two USER entries and one DEPT entry gives 40 + 40 + 80 = 160,
        // and a maxWidth of 300 yields 160. An empty list gives 0.
        if (this.itemWidth > 0) {
            // department items take twice the width of an avatar item
            int totalWidth = 0;
            for (int position = 0; position < this.adapter.getCount(); position++) {
                int itemViewType = this.adapter.getItemViewType(position);
                if (itemViewType == SelectModel.ModelType.DEPT.ordinal()) {
                    totalWidth += this.itemWidth * 2;
                } else {
                    totalWidth += this.itemWidth;
                }
            }
            measuredMax = Math.min(totalWidth, this.maxWidth);
        } else {
            measuredMax = this.maxWidth;
        }
        // Mode 0 is MeasureSpec.UNSPECIFIED, in which case both specs pass through untouched.
        // Otherwise the width spec is replaced by measuredMax, keeping its mode, only when
        // maxWidth is set and smaller than the offered size: offered 500, maxWidth 300 and
        // measuredMax 160 give 160. Height is capped to maxHeight the same way.
        if (mode != 0) {
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            if (this.maxWidth > 0 && this.maxWidth < widthSize) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredMax, View.MeasureSpec.getMode(widthMeasureSpec));
            }
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            if (this.maxHeight > 0 && this.maxHeight < heightSize) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.maxHeight, View.MeasureSpec.getMode(heightMeasureSpec));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnItemRemovedListener(OnItemRemovedListener onItemRemovedListener) {
        this.onItemRemovedListener = onItemRemovedListener;
    }

    // scroll state is handled internally; external listeners are ignored
    @Override
    public void setOnScrollStateChangedListener(HorizontalListView.OnScrollStateChangedListener onScrollStateChangedListener) {
    }

    // item clicks are handled internally; external listeners are ignored
    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
    }
}
