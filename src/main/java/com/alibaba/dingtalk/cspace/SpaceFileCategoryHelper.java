/*
 * Offers a picker over seven file categories, shown either as a bottom dialog or as a drop-down
 * popup under an anchor view, and both use the same grid adapter. When a cell is tapped, the
 * adapter calls its callback, the hosting dialog or popup dismisses itself, and the category is
 * then forwarded to the caller's callback. navToCategoryPage is the usual next step: it checks the
 * network, reports a click statistic and opens the category page with intent extras built from a
 * FileCategoryParamModel. The singleton holds no state of its own.
 */
package com.alibaba.dingtalk.cspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.android.dingtalkui.activity.BaseUIActivity;
import com.alibaba.dingtalk.cspace.model.FileCategoryParamModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.HashMap;

public class SpaceFileCategoryHelper {

    /**
     * Marked volatile so that a thread reading a non-null reference in instance() also sees the
     * fully constructed object.
     */
    private static volatile SpaceFileCategoryHelper singleton;
    private SpaceFileCategoryHelper() {}
    /**
     * Uses double-checked locking. The outer check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating an instance.
     */
    public static SpaceFileCategoryHelper instance() {
        if (singleton == null) {
            synchronized (SpaceFileCategoryHelper.class) {
                if (singleton == null) {
                    singleton = new SpaceFileCategoryHelper();
                }
            }
        }
        return singleton;
    }

    /**
     * Each constant carries four values: the icon and name resource ids shown in a grid cell, the
     * category string sent to the category page as "space_category_type", and the string reported
     * as "type" in the click statistic. For example, ZIP sends "archive" but reports "zip".
     */
    public enum Category {
        DOC(R.drawable.cspace_category_doc, R.string.search_type_doc, "document", "doc"),
        ZIP(R.drawable.cspace_category_zip, R.string.search_type_zip, "archive", "zip"),
        PIC(R.drawable.cspace_category_pic, R.string.search_type_image, "image", "pic"),
        VIDEO(R.drawable.cspace_category_video, R.string.search_type_video, "video", "video"),
        AUDIO(R.drawable.cspace_category_audio, R.string.search_type_audio, "audio", "audio"),
        APP(R.drawable.cspace_category_app, R.string.search_type_app, "app", "app"),
        OTHER(R.drawable.cspace_category_other, R.string.search_type_other, "other", "other");

        private int mIconResId;
        private int mNameResId;
        private String mCategoryString;
        private String mStatisticString;

        Category(int iconResId, int nameResId, String categoryString, String statisticString ) {
            mIconResId = iconResId;
            mNameResId = nameResId;
            mCategoryString = categoryString;
            mStatisticString = statisticString;
        }

        public String getCategoryString() {
            return mCategoryString;
        }

        public String getStatisticString() {
            return mStatisticString;
        }
    }

    public interface OnFileCategorySelectedCallback {
        void onCategorySelected(Category category);
    }

    /**
     * Holds the icon and label views of one grid cell. Any layout given to the adapter must
     * contain views with the ids img_icon and tv_name, or refresh has no views to fill.
     */
    public static class FileCategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public FileCategoryViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
        }

        /**
         * Loads the drawable and string through the application object rather than through the
         * item view's context.
         */
        public void refresh(int iconResId, int nameResId) {
            iconView.setImageDrawable(DingtalkBase.getInstance().getApplication().getResources().getDrawable(iconResId));
            nameView.setText(DingtalkBase.getInstance().getApplication().getString(nameResId));
        }
    }

    /**
     * The item layout is chosen by the caller, so the dialog and the popup show the same
     * categories in the same order with different cell layouts.
     */
    public static class FileCategoryAdapter extends RecyclerView.Adapter {

        /**
         * The order of this array is the display order. Both binding and click handling index into
         * it by adapter position.
         */
        private Category[] categories = new Category[] {
                Category.DOC,
                Category.ZIP,
                Category.PIC,
                Category.VIDEO,
                Category.AUDIO,
                Category.APP,
                Category.OTHER
        };
        private int layoutRes;
        private Context context;
        private OnFileCategorySelectedCallback callback;

        public FileCategoryAdapter(Context context, int layoutRes) {
            this.context = context;
            this.layoutRes = layoutRes;
        }

        @Override
        public int getItemCount() {
            return categories.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            FileCategoryViewHolder viewHolder = (FileCategoryViewHolder) holder;
            viewHolder.refresh(categories[position].mIconResId, categories[position].mNameResId);
            if (callback == null) {
                return;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the category at the position captured when this cell was bound.
                    callback.onCategorySelected(categories[position]);
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with the parent so the cell gets the parent's layout params, but without
            // attaching it, because RecyclerView attaches item views itself.
            return new FileCategoryViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
        }

        public void setOnFileCategorySelectedCallback(OnFileCategorySelectedCallback callback) {
            this.callback = callback;
        }
    }

    public void navToCategoryPage(Activity activity, final Category category, final FileCategoryParamModel paramModel) {
        // If any argument is null, nothing happens: no statistic is reported and no page is
        // opened.
        if (activity == null || category == null || paramModel == null) {
            return;
        }
        // When offline, the method only shows the network_error toast and stops before the
        // statistic is reported.
        if (!AndTools.isNetworkAvailable(activity)) {
            AndTools.showToast(activity.getString(R.string.network_error));
            return;
        }
        // report the filter click
        HashMap<String, String> statisticsContent = new HashMap<>();
        // For example, VIDEO opened with a source value S reports type "video" and source S under
        // the event "space_filter_click".
        statisticsContent.put("type", category.getStatisticString());
        statisticsContent.put("source", paramModel.getCategorySourceStatics() );
        DoraemonTools.getStatistics().ctrlClicked("space_filter_click", statisticsContent);

        final String categoryString = category.getCategoryString();
        // The navigator is looked up by artifact name and opens the category page within this
        // app's package. Before launch, the page's intent is passed through the IntentRewriter
        // below.
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(activity)
                .to("https://qr.app.example/space/category.html", DingtalkBase.getInstance().getApplication().getPackageName(), new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("space_category_type", categoryString );
                        // This flag tells the page whether it is scoped to one space. The branch
                        // below chooses which location extras go with it.
                        intent.putExtra("space_category_current_space", paramModel.isCurrentSpace);
                        if (paramModel.isCurrentSpace) {
                            // browsing inside the current space: pass its location
                            intent.putExtra("space_id", paramModel.currentSpaceId );
                            intent.putExtra("space_category_current_folderId", paramModel.currentFolderId );
                            intent.putExtra("space_path", paramModel.currentPath);
                            intent.putExtra("from_conversation", paramModel.fromConversation );
                            intent.putExtra("space_type", paramModel.spaceType);
                            intent.putExtra("is_space_admin", paramModel.isSpaceAdmin);
                            intent.putExtra("space_org_id", paramModel.categoryOrgId );
                            // Within a space, the page receives getCategoryFrom() under
                            // "space_category_from". Outside a space, the same key carries the
                            // organization name instead.
                            intent.putExtra("space_category_from", paramModel.getCategoryFrom());
                        } else {
                            // otherwise only the organization is passed
                            intent.putExtra("space_org_id", paramModel.categoryOrgId );
                            intent.putExtra("space_category_from", paramModel.categoryOrgName );
                        }
                        return intent;
                    }
                });
    }

    /**
     * A dialog that lists the categories in a four-column grid at the bottom of the screen and
     * closes itself before forwarding any selection.
     */
    public static class CategoryDialog extends DDDialog {
        private OnFileCategorySelectedCallback categoryCallback;

        public CategoryDialog(Activity activity, OnFileCategorySelectedCallback callback) {
            super(activity, R.style.cspace_menu_dialog);
            categoryCallback = callback;
            setOwnerActivity(activity);
            initViews();
        }

        private void initViews() {
            // Inflated without a parent because the dialog has none until setContentView. The
            // window is therefore sized below instead of through the layout root.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.cspace_category_menu, null);
            setContentView(view);
            Window window = getWindow();
            if (null != window) {
                // Changes the window's existing attributes when they exist, keeping its other
                // settings. The new values give full width, height that fits the content, and
                // placement at the bottom edge.
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (null == layoutParams) {
                    layoutParams = new WindowManager.LayoutParams();
                }
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.BOTTOM;
                window.setAttributes(layoutParams);
            }
            RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
            // With four columns, the seven categories fill one row of four and a second row of
            // three.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            FileCategoryAdapter adapter = new FileCategoryAdapter(getContext(), R.layout.cspace_category_menu_item);
            adapter.setOnFileCategorySelectedCallback(new OnFileCategorySelectedCallback() {
                @Override
                public void onCategorySelected(Category category) {
                    // Dismisses first, then forwards the selection. A null callback is allowed, so
                    // a selection then only closes the dialog.
                    dismiss();
                    if (categoryCallback != null) {
                        categoryCallback.onCategorySelected(category);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Shows nothing when activity is null. The callback may be null, in which case choosing a
     * category only closes the dialog.
     */
    public void showCategoryBottomDialog(Activity activity, OnFileCategorySelectedCallback callback) {
        if (activity == null) {
            return;
        }
        CategoryDialog categoryDialog = new CategoryDialog(activity, callback);
        categoryDialog.show();
    }

    /**
     * Shows the category grid in a popup under the anchor. It shows nothing if context or anchor
     * is null.
     */
    public void showCategoryPopupWindow(final Context context, View anchor, final OnFileCategorySelectedCallback callback) {
        if (context == null || anchor == null) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_recycle_view, null);
        final DDPopupWindow popupWindow = new DDPopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Tapping the view_extra area of the content dismisses the popup without a selection.
        contentView.findViewById(R.id.view_extra).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        FileCategoryAdapter adapter = new FileCategoryAdapter(context, R.layout.item_file_category_layout);
        // As in the dialog, the popup is dismissed before the caller's callback runs, and a null
        // callback only closes it.
        adapter.setOnFileCategorySelectedCallback(new OnFileCategorySelectedCallback() {
            @Override
            public void onCategorySelected(Category category) {
                popupWindow.dismiss();
                if (callback != null) {
                    callback.onCategorySelected(category);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // A non-null background lets a popup handle touches outside it and the back key on older
        // platform versions, even though this drawable draws nothing.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Widget_AppCompat_Light_ListPopupWindow);
        // Every dismissal, with or without a selection, shows the toolbar divider again when the
        // context is a BaseUIActivity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (context instanceof BaseUIActivity) {
                    ((BaseUIActivity)context).showToolbarDivide();
                }
            }
        });
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // fill the screen below the anchor
        int screenHeightAvailable = AndTools.getScreenHeight(context) - rect.bottom;
        popupWindow.setHeight(screenHeightAvailable);
        popupWindow.showAsDropDown(anchor);
    }
}
