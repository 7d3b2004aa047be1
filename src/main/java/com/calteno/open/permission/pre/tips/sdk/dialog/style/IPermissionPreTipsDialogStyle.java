/*
 * Supplies the dialog's views in two layers: getRootView and getItemRootView create a root, and
 * each other method looks up a child inside the root passed to it.
 */
package com.calteno.open.permission.pre.tips.sdk.dialog.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface IPermissionPreTipsDialogStyle {
  @NonNull
  View getRootView(@NonNull Context context, ViewGroup parent);

  @NonNull
  TextView getDialogTitleView(@NonNull View rootView);

  @NonNull
  RecyclerView getRecyclerView(@NonNull View rootView);

  @NonNull
  View getConfirmView(@NonNull View rootView);

  /**
   * The three item finders expect the view created here rather than the dialog root.
   */
  @NonNull
  View getItemRootView(@NonNull Context context, ViewGroup parent);

  @NonNull
  TextView getItemTitleView(@NonNull View itemRootView);

  @NonNull
  TextView getItemDescriptionView(@NonNull View itemRootView);

  @NonNull
  ImageView getItemIconView(@NonNull View itemRootView);
}
