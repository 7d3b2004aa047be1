/*
 * Builds the dialog from two bundled layouts, one for the whole dialog and one for a list row, and
 * locates the title, list, confirm button and the row title, description and icon by fixed view
 * ids. The finders search only the view they are given. A dialog root must therefore go to the
 * dialog finders and a row root to the item finders, or the lookup finds nothing.
 */
package com.calteno.open.permission.pre.tips.sdk.dialog.style;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.permission.pre.tips.sdk.R;

public class PermissionPreTipsDialogStyleImpl implements IPermissionPreTipsDialogStyle {
  @Override
  @NonNull
  public View getRootView(@NonNull Context context, ViewGroup parent) {
    // attachToRoot is false, so the parent only supplies layout parameters and the caller decides
    // where the view is added.
    final View rootView = LayoutInflater.from(context)
        .inflate(R.layout.permission_pre_tips_dialog_layout, parent, false);
    return rootView;
  }

  @NonNull
  @Override
  public TextView getDialogTitleView(@NonNull View rootView) {
    final TextView textView = rootView.findViewById(R.id.dialog_top_title_tv);
    return textView;
  }

  @NonNull
  @Override
  public RecyclerView getRecyclerView(@NonNull View rootView) {
    final RecyclerView recyclerView = rootView.findViewById(R.id.dialog_content_rv);
    return recyclerView;
  }

  @NonNull
  @Override
  public TextView getConfirmView(@NonNull View rootView) {
    // The confirm view is declared as a TextView here, which narrows the interface's View return
    // type.
    final TextView textView = rootView.findViewById(R.id.dialog_confirm_tv);
    return textView;
  }

  @Override
  public View getItemRootView(@NonNull Context context, ViewGroup parent) {
    return LayoutInflater.from(context)
        .inflate(R.layout.permission_pre_tips_dialog_item_layout, parent, false);
  }

  @NonNull
  @Override
  public TextView getItemTitleView(@NonNull View itemRootView) {
    final TextView textView = itemRootView.findViewById(R.id.dialog_item_title_tv);
    return textView;
  }

  @NonNull
  @Override
  public TextView getItemDescriptionView(@NonNull View itemRootView) {
    final TextView textView = itemRootView.findViewById(R.id.dialog_item_content_tv);
    return textView;
  }

  @NonNull
  @Override
  public ImageView getItemIconView(@NonNull View itemRootView) {
    final ImageView imageView = itemRootView.findViewById(R.id.dialog_item_icon_iv);
    return imageView;
  }
}
