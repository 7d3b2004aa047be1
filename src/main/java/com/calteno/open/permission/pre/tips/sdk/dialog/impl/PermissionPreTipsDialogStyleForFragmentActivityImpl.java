/*
 * A support-library DialogFragment that shows a list of permission descriptions, with the layout
 * and its child views all supplied by an IPermissionPreTipsDialogStyle. The constructor stores the
 * context, descriptions, listener and style. onCreate applies a no-title full-screen theme, and
 * onCreateView asks the style for the root view. onViewCreated then takes the RecyclerView and the
 * confirm view from that root, attaches a DescribeAdapter and makes the confirm view dismiss the
 * dialog. The listener gets onShow right after show() and onComplete on every dismissal, when a
 * listener was given.
 */
package com.calteno.open.permission.pre.tips.sdk.dialog.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.permission.pre.tips.sdk.R;
import com.calteno.open.permission.pre.tips.sdk.bean.PermissionPreTipDescriptionBean;
import com.calteno.open.permission.pre.tips.sdk.dialog.listener.IPermissionPreTipsDialogListener;
import com.calteno.open.permission.pre.tips.sdk.dialog.style.IPermissionPreTipsDialogStyle;
import com.calteno.open.permission.pre.tips.sdk.view.RecycleViewDivider;

import java.util.List;

/**
 * Dialog 默认样式
 */
public class PermissionPreTipsDialogStyleForFragmentActivityImpl extends DialogFragment {
    public static final String TAG = "dialog";
    /**
     * Used to inflate the root view, to inflate each item view through DescribeAdapter, and to
     * build the layout manager; it is null when the fragment was re-created through the no-arg
     * constructor.
     */
    private Context context;
    private List<PermissionPreTipDescriptionBean> descriptions;
    private IPermissionPreTipsDialogListener listener;

    // Dialog的样式
    private IPermissionPreTipsDialogStyle style;

    /**
     * The fragment manager re-creates fragments through this constructor, which leaves every field
     * null; onCreateView and onViewCreated treat a null style as that case and close the dialog.
     */
    public PermissionPreTipsDialogStyleForFragmentActivityImpl() {
    }

    /**
     * 构造函数
     */
    public PermissionPreTipsDialogStyleForFragmentActivityImpl(@NonNull Context context,
                                                               @NonNull List<PermissionPreTipDescriptionBean> descriptions,
                                                               IPermissionPreTipsDialogListener listener,
                                                               @NonNull IPermissionPreTipsDialogStyle style) {
        this.context = context;
        this.descriptions = descriptions;
        this.listener = listener;
        this.style = style;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle has to run before the dialog is created, and onCreate comes before
        // onCreateDialog, so the theme applies to this instance.
        super.onCreate(savedInstanceState);

        // 设置Dialog的样式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without a style there is no layout to inflate, so an empty TextView is returned only to
        // let onViewCreated run and dismiss.
        if (null == style) {
            return new TextView(getActivity());
        }

        // 返回设置好的自定义布局样式
        return style.getRootView(context, container);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for the confirm click, for cancel by back or outside touch, and for the
        // self-dismiss of a re-created instance; each of these reaches onComplete when a listener
        // exists.
        super.onDismiss(dialog);
        if (null != listener) {
            listener.onComplete();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null == style) {
            // 关闭弹框
            dismiss();
            return;
        }

        // 设置Recycle View
        RecyclerView recyclerView = style.getRecyclerView(view);
        recyclerView.setAdapter(new DescribeAdapter(descriptions, style));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The 24dp gap between rows is passed through DisplayUtil.dip2px before it reaches the
        // divider.
        recyclerView.addItemDecoration(new RecycleViewDivider(DisplayUtil.dip2px(24.0F)));

        // 处理点击事件
        style.getConfirmView(view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭弹框
                dismiss();
            }
        });
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // show() commits a fragment transaction that runs later, so onShow can run before this
        // fragment's view exists.
        super.show(manager, tag);
        if (null != listener) {
            listener.onShow();
        }
    }

    /**
     * View Holder
     */
    static class DescribeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views looked up once by the style in onCreateViewHolder and reused on every bind.
         */
        private final TextView titleView;
        private final TextView descriptionView;
        private final ImageView iconView;

        public DescribeViewHolder(@NonNull View itemView,
                                  @NonNull TextView titleView,
                                  @NonNull TextView descriptionView,
                                  @NonNull ImageView iconView) {
            super(itemView);
            this.titleView = titleView;
            this.descriptionView = descriptionView;
            this.iconView = iconView;
        }
    }

    /**
     * Decribe Adapter
     */
    public class DescribeAdapter extends RecyclerView.Adapter<DescribeViewHolder> {

        private final List<PermissionPreTipDescriptionBean> descriptions;

        // Dialog的样式
        private final IPermissionPreTipsDialogStyle style;

        /**
         * 构造函数
         *
         * @param descriptions
         * @param style
         */
        public DescribeAdapter(@NonNull List<PermissionPreTipDescriptionBean> descriptions,
                               @NonNull IPermissionPreTipsDialogStyle style) {
            this.descriptions = descriptions;
            this.style = style;
        }

        @Override
        public int getItemCount() {
            // An empty list gives no rows, but the dialog and its confirm view are still shown.
            return descriptions.size();
        }

        @Override
        public void onBindViewHolder(@NonNull DescribeViewHolder holder, int position) {
            PermissionPreTipDescriptionBean describeBean = descriptions.get(position);
            // A null entry is skipped and its row is left unbound.
            if (null == describeBean) {
                return;
            }

            // 设置权限说明
            holder.descriptionView.setText(describeBean.getPermissionDescription());

            // 设置权限名称
            holder.titleView.setText(describeBean.getShowPermissionName());

            // 设置图标
            if (!TextUtils.isEmpty(describeBean.getPermissionIconUrl())) {
                // An icon URL takes priority over a resource id; the default mipmap is shown while
                // loading and when loading fails.
                ImageKnife.with(holder.iconView.getContext())
                        .url(describeBean.getPermissionIconUrl())
                        .placeholder(R.mipmap.permission_pre_tips_default)
                        .errorholder(R.mipmap.permission_pre_tips_default)
                        .into(holder.iconView);
            } else if (describeBean.getPermissionIconResId() != 0) {
                // A resource id of 0 means none was set; with neither a URL nor an id, the icon
                // view is left as it is.
                holder.iconView.setImageResource(describeBean.getPermissionIconResId());
            }
        }

        @NonNull
        @Override
        public DescribeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Uses the outer fragment's context field, which this inner (non-static) class can
            // reach, rather than the parent's context.
            View itemRootView = style.getItemRootView(context, parent);
            return new DescribeViewHolder(
                    itemRootView,
                    style.getItemTitleView(itemRootView),
                    style.getItemDescriptionView(itemRootView),
                    style.getItemIconView(itemRootView));
        }
    }
}
