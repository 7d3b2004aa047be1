/*
 * Shows the collected permission descriptions as a list inside a framework DialogFragment whose
 * layout comes entirely from an IPermissionPreTipsDialogStyle. onCreate picks a dialog theme
 * depending on whether the host is a Flutter activity. onCreateView takes the root view from the
 * style, and onViewCreated fills the style's RecyclerView through the inner adapter and makes the
 * confirm view dismiss the dialog. The listener receives onShow right after show and onComplete
 * from onDismiss, so a close by the confirm button or any other dismiss path ends with onComplete.
 */
package com.calteno.open.permission.pre.tips.sdk.dialog.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.permission.pre.tips.sdk.R;
import com.calteno.open.permission.pre.tips.sdk.bean.PermissionPreTipDescriptionBean;
import com.calteno.open.permission.pre.tips.sdk.dialog.listener.IPermissionPreTipsDialogListener;
import com.calteno.open.permission.pre.tips.sdk.dialog.style.IPermissionPreTipsDialogStyle;
import com.calteno.open.permission.pre.tips.sdk.view.RecycleViewDivider;

import io.flutter.embedding.android.FlutterActivity;

import java.util.List;

/**
 * 权限弹窗实现类
 */
@SuppressLint("ValidFragment")
public class PermissionPreTipsDialogStyleForActivityImpl extends DialogFragment {
    public static final String TAG = "dialog";
    private List<PermissionPreTipDescriptionBean> descriptions;
    private IPermissionPreTipsDialogListener listener;
    private IPermissionPreTipsDialogStyle style;
    private Context context;

    /**
     * Leaves every field null. The framework uses this constructor when it recreates the fragment;
     * onCreateView then returns a bare TextView and onViewCreated dismisses at once.
     */
    public PermissionPreTipsDialogStyleForActivityImpl() {
    }

    public PermissionPreTipsDialogStyleForActivityImpl(
            @NonNull Context context,
            @NonNull List<PermissionPreTipDescriptionBean> descriptions,
            IPermissionPreTipsDialogListener listener,
            @NonNull IPermissionPreTipsDialogStyle style) {
        this.context = context;
        this.descriptions = descriptions;
        this.listener = listener;
        this.style = style;
    }


    /**
     * Holds the three views looked up once through the style, so binding does not search the item
     * layout again.
     */
    static class PermissionPreTipsDialogViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView descriptionView;
        private final ImageView iconView;

        public PermissionPreTipsDialogViewHolder(@NonNull View itemView,
                                                 @NonNull TextView title,
                                                 @NonNull TextView description,
                                                 @NonNull ImageView iconView) {
            super(itemView);
            this.titleView = title;
            this.descriptionView = description;
            this.iconView = iconView;
        }
    }

    /**
     * Declared as an inner class rather than a static one so onCreateViewHolder can pass the
     * fragment's context to the style when building items.
     */
    public class DescribeAdapter extends RecyclerView.Adapter<PermissionPreTipsDialogViewHolder> {
        private final List<PermissionPreTipDescriptionBean> beans;
        private final IPermissionPreTipsDialogStyle dialogStyle;

        public DescribeAdapter(@NonNull List<PermissionPreTipDescriptionBean> beans,
                               @NonNull IPermissionPreTipsDialogStyle dialogStyle) {
            this.beans = beans;
            this.dialogStyle = dialogStyle;
        }

        @Override
        public int getItemCount() {
            return beans.size();
        }

        @Override
        public void onBindViewHolder(@NonNull PermissionPreTipsDialogViewHolder holder, int position) {
            PermissionPreTipDescriptionBean bean = beans.get(position);
            if (bean == null) {
                return;
            }

            holder.descriptionView.setText(bean.getPermissionDescription());
            holder.titleView.setText(bean.getShowPermissionName());

            //优先加载url图片
            if (!TextUtils.isEmpty(bean.getPermissionIconUrl())) {
                ImageKnife.with(holder.iconView.getContext())
                        .url(bean.getPermissionIconUrl())
                        .placeholder(R.mipmap.permission_pre_tips_default)
                        .errorholder(R.mipmap.permission_pre_tips_default)
                        .into(holder.iconView);
            } else {
                if (bean.getPermissionIconResId() != 0) {
                    holder.iconView.setImageResource(bean.getPermissionIconResId());
                }
            }
        }

        @NonNull
        @Override
        public PermissionPreTipsDialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = dialogStyle.getItemRootView(context, parent);
            return new PermissionPreTipsDialogViewHolder(
                    itemView,
                    dialogStyle.getItemTitleView(itemView),
                    dialogStyle.getItemDescriptionView(itemView),
                    dialogStyle.getItemIconView(itemView));
        }
    }


    /**
     * Returns true only when the Flutter embedding classes can be loaded and the class extends
     * FlutterActivity. Throwable is caught because a missing class surfaces as
     * NoClassDefFoundError, an Error that a catch of Exception would not handle.
     */
    public static boolean isFlutterActivity(Class tClass) {
        try {
            //未引入flutter时访问FlutterActivity会抛出异常
            int flutterViewId = FlutterActivity.FLUTTER_VIEW_ID;
            if (FlutterActivity.class.isAssignableFrom(tClass)) {
                return true;
            }
        } catch (Throwable e) {
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();

        //适配flutter
        if (activity != null && isFlutterActivity(activity.getClass())) {
            setStyle(STYLE_NO_TITLE, R.style.STPermissionPreTipDialogNormal);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The placeholder view exists so that onViewCreated still runs and can dismiss a fragment
        // recreated without a style.
        if (style == null) {
            TextView view = new TextView(getActivity());
            return view;
        }

        return style.getRootView(context, container);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (style == null) {
            this.dismiss();
            return;
        }

        // The style must return a non-null RecyclerView and confirm view from the root it built.
        // The adapter receives the descriptions list by reference.
        RecyclerView tips = style.getRecyclerView(view);
        tips.setAdapter(new DescribeAdapter(this.descriptions, style));
        tips.setLayoutManager(new LinearLayoutManager(context));
        //设置分割线
        tips.addItemDecoration(new RecycleViewDivider(
                DisplayUtil.dip2px(24.0F)));

        //监听点击
        style.getConfirmView(view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing reaches onDismiss, which reports onComplete to the listener.
                PermissionPreTipsDialogStyleForActivityImpl.this.dismiss();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // onShow fires once show has committed the fragment transaction, which runs
        // asynchronously, so the dialog view may not exist yet when the listener is called.
        super.show(manager, tag);
        if (listener != null) {
            listener.onShow();
        }
    }

}
