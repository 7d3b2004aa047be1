/*
 * Shows a full-screen drop-down list of DropListItem rows under an anchor view and reports the
 * tapped row through OnSelectItemListener. One shared instance from getInstance holds the single
 * DDPopupWindow. Each show call builds a fresh layout, adapter and window, while hide and
 * isShowing act on that stored window. Closing the window by any path runs the dismiss listener,
 * which clears the stored window so a later show can open again, and passes null to the listener.
 * DropListAdapter binds each row from its item, choosing an icon source, a badge and the checked
 * styling.
 */
package com.alibaba.lightapp.runtime.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.android.dingtalkbase.widgets.views.ListViewHasMaxHeight;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.adapter.ArrayListAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class PopupDropListManager {
    private static transient IpChange $ipChange;

    /**
     * Created lazily under the class lock in getInstance and then reused for every later call.
     */
    private static volatile PopupDropListManager instance;
    /**
     * The window built by the latest show, or null once it has been dismissed; hide, isShowing and
     * the row, backdrop and dismiss callbacks all read it.
     */
    private DDPopupWindow popupWindow;

    public interface OnSelectItemListener {
        void onSelectItem(DropListItem item);
    };

    /**
     * Every call takes the class lock, so two threads calling at once still get the same instance.
     */
    public static PopupDropListManager getInstance() {
        // When AndroidInstantRuntime reports support for this method's key, the call is handed to
        // $ipChange and the body below is skipped; every method in these files starts with the
        // same guard.
        if (AndroidInstantRuntime.support($ipChange, "76421")) {
            return (PopupDropListManager) $ipChange.ipc$dispatch("76421", new Object[0]);
        }
        synchronized (PopupDropListManager.class) {
            if (instance == null) {
                instance = new PopupDropListManager();
            }
        }
        return instance;
    }

    /**
     * Does nothing when no window exists or it is already closed; dismissing runs the dismiss
     * listener set in show.
     */
    public void hide() {
        if (AndroidInstantRuntime.support($ipChange, "76426")) {
            $ipChange.ipc$dispatch("76426", new Object[]{this});
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (AndroidInstantRuntime.support($ipChange, "76428")) {
            return ((Boolean) $ipChange.ipc$dispatch("76428", new Object[]{this})).booleanValue();
        }
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Returns without doing anything when activity, anchor or list is null, or when a window is
     * already showing, so a second call while open does not stack another popup. The same list
     * object goes to the adapter and to the row click handler, so a tapped position maps directly
     * to list.get(position).
     */
    public void show(final Activity activity, final List<DropListItem> list, View anchor, final OnSelectItemListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "76430")) {
            $ipChange.ipc$dispatch("76430", new Object[]{this, activity, list, anchor, listener});
            return;
        }
        if (activity == null || anchor == null || list == null || (popupWindow != null && popupWindow.isShowing())) {
            return;
        }
        final View layout = LayoutInflater.from(activity).inflate(R.layout.drop_list_layout, null);
        ListViewHasMaxHeight listView = (ListViewHasMaxHeight) layout.findViewById(R.id.drop_list);
        // Tapping view_extra closes the popup without choosing a row; the listener still receives
        // null through the dismiss listener.
        View extra = layout.findViewById(R.id.view_extra);
        extra.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "76403")) {
                    $ipChange.ipc$dispatch("76403", new Object[]{this, v});
                } else if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        ArrayListAdapter<DropListItem> adapter = new DropListAdapter(activity);
        adapter.setList(list);
        // room for five rows plus the footer
        listView.setListViewMaxHeight(AndTools.dp2px(activity, 49.0F) * 5 + AndTools.dp2px(activity, 50.0F));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AndroidInstantRuntime.support($ipChange, "76406")) {
                    $ipChange.ipc$dispatch("76406", new Object[]{this, parent, view, position, Long.valueOf(id)});
                    return;
                }
                // The tick on the tapped row is shown at once, before the window closes, and the
                // item's checked flag is not changed.
                if (view != null) {
                    View checked = view.findViewById(R.id.drop_item_checked);
                    if (checked != null) {
                        checked.setVisibility(View.VISIBLE);
                    }
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The item is looked up by the clicked position in the list that was given to
                // show.
                if (listener != null) {
                    DropListItem item = list.get(position);
                    listener.onSelectItem(item);
                }
            }
        });
        // Passes -1, the MATCH_PARENT value, for both width and height.
        popupWindow = new DDPopupWindow(layout, -1, -1, true);
        // A non-null background lets the platform PopupWindow close on outside touches and the
        // back key on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(anchor);
        // The animation style is set after showAsDropDown, and the update call at the end
        // re-applies the window's attributes while it is showing.
        popupWindow.setAnimationStyle(R.style.Widget_AppCompat_Light_ListPopupWindow);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onDismiss() {
                if (AndroidInstantRuntime.support($ipChange, "76409")) {
                    $ipChange.ipc$dispatch("76409", new Object[]{this});
                    return;
                }
                // Clearing the field lets the guard at the top of show open a new popup. The
                // listener then receives null on every close, including a close that follows a row
                // tap.
                popupWindow = null;
                if (listener != null) {
                    listener.onSelectItem(null);
                }
            }
        });

        popupWindow.update();
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder2 {
        public TextView title;
        public AvatarImageView avatar;
        public TextView badge;
        public View checkedView;
    }

    /**
     * As an inner class it reads mList and mContext from ArrayListAdapter. The parent passed to
     * getView is cast to AbsListView, so the adapter must be attached to a list view.
     */
    public class DropListAdapter extends ArrayListAdapter<DropListItem> {
        private static transient IpChange $ipChange;

        private final LayoutInflater inflater;
        /**
         * Fetched from Doraemon when the first row is bound, then reused for later rows.
         */
        private ImageMagician imageLoader;

        public DropListAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if (AndroidInstantRuntime.support($ipChange, "76412")) {
                return (View) $ipChange.ipc$dispatch("76412", new Object[]{this, position, convertView, parent});
            }
            ViewHolder2 holder;
            View view;
            // A null convertView means a new row is inflated; otherwise the recycled row's holder
            // is read back from its tag.
            if (convertView == null) {
                holder = new ViewHolder2();
                view = inflater.inflate(R.layout.drop_list_cell_layout, parent, false);
                holder.avatar = (AvatarImageView) view.findViewById(R.id.drop_item_icon);
                holder.title = (TextView) view.findViewById(R.id.drop_item_title);
                holder.badge = (TextView) view.findViewById(R.id.drop_badge_tv);
                holder.checkedView = view.findViewById(R.id.drop_item_checked);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder2) convertView.getTag();
            }

            // A position outside the list returns the row without binding it.
            if (position >= 0 && position < mList.size()) {
                final DropListItem item = mList.get(position);
                if (imageLoader == null) {
                    imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");
                }
                // Icon sources are tried in order: iconUrl first, then iconName or iconMediaId
                // through the avatar view. With none of them, the avatar is INVISIBLE rather than
                // GONE, so it keeps its space.
                if (!TextUtils.isEmpty(item.iconUrl)) {
                    holder.avatar.setVisibility(View.VISIBLE);
                    imageLoader.setImageDrawable(holder.avatar, item.iconUrl, (AbsListView) parent, 8, false, false, null);
                } else if (!TextUtils.isEmpty(item.iconName) || !TextUtils.isEmpty(item.iconMediaId)) {
                    holder.avatar.setVisibility(View.VISIBLE);
                    holder.avatar.setAvatar(item.iconName, item.iconMediaId, (AbsListView) parent);
                } else {
                    holder.avatar.setVisibility(View.INVISIBLE);
                }
                holder.title.setText(item.title);
                // A null or empty badge hides the badge view with GONE.
                if (!TextUtils.isEmpty(item.badge)) {
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setText(item.badge);
                } else {
                    holder.badge.setVisibility(View.GONE);
                }
                // Every branch resets both the tick visibility and the title color, because a
                // recycled row may carry the previous item's checked styling.
                holder.checkedView.setVisibility(item.checked ? View.VISIBLE : View.GONE);
                if (item.checked) {
                    holder.checkedView.setVisibility(View.VISIBLE);
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.ui_common_theme_text_color));
                } else {
                    holder.checkedView.setVisibility(View.GONE);
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.ui_common_level1_text_color));
                }
            }
            return view;
        }
    }
}
