/*
 * Wraps a NavigationModel so that several Navigation components can share one delegate. Action-bar
 * and history calls are passed to the delegate unchanged, and are dropped when the delegate is
 * null. The delegate is given only one internal agent. When the delegate raises an event on that
 * agent, the agent passes it to every navigation currently in the bound set. bindComponent and
 * unbindComponent are synchronized and maintain that set, so a component gets events only while it
 * is bound.
 */
package com.alibaba.lightapp.runtime.fragment;

import com.alibaba.lightapp.runtime.plugin.biz.Navigation;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.uc.webview.export.WebView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FrameNavigationModel extends NavigationModel {
  /**
   * Each callback walks the enclosing model's bound set, so one registration on the delegate
   * reaches every bound component. Only onDropListItemClick skips null entries.
   */
  public class FrameNaviagtionAgent extends Navigation {
    FrameNaviagtionAgent() {
    }

    @Override
    public void onDropListItemClick(ItemModel item) {
      for (Navigation navigation : FrameNavigationModel.this.boundNavigations) {
        if (navigation != null)
          navigation.onDropListItemClick(item);
      }
    }

    @Override
    public void onHelpIconClick() {
      for (Navigation navigation : FrameNavigationModel.this.boundNavigations)
        navigation.onHelpIconClick();
    }

    @Override
    public void onHomeClick() {
      for (Navigation navigation : FrameNavigationModel.this.boundNavigations)
        navigation.onHomeClick();
    }

    @Override
    public void onLeftClick() {
      for (Navigation navigation : FrameNavigationModel.this.boundNavigations)
        navigation.onLeftClick();
    }

    @Override
    public void onMenuItemClick(String item) {
      for (Navigation navigation : FrameNavigationModel.this.boundNavigations)
        navigation.onMenuItemClick(item);
    }

    @Override
    public void onRightClick() {
      for (Navigation navigation : FrameNavigationModel.this.boundNavigations)
        navigation.onRightClick();
    }
  }

  private Navigation agent;
  /**
   * A HashSet keeps one entry per navigation. Binding A twice and then unbinding A once leaves the
   * set empty.
   */
  private Set<Navigation> boundNavigations = new HashSet();

  private NavigationModel delegate;

  private String title = "";

  /**
   * The delegate may be null. Every forwarding method then does nothing, but binding still records
   * components.
   */
  public FrameNavigationModel(NavigationModel paramNavigationModel) {
    this.delegate = paramNavigationModel;
    this.agent = new FrameNaviagtionAgent();
  }

  @Override
  public void doUpdateVisitedHistory(WebView paramWebView, String paramString, boolean paramBoolean)
  {
    if (this.delegate != null)
      this.delegate.doUpdateVisitedHistory(paramWebView, paramString, paramBoolean);
  }

  @Override
  public void goBack()
  {
    if (this.delegate != null)
      this.delegate.goBack();
  }

  @Override
  public void hideActionBar(boolean paramBoolean) {
    if (this.delegate != null)
      this.delegate.hideActionBar(paramBoolean);
  }

  @Override
  public void setActionBarSubTitle(String paramString1, String paramString2, boolean paramBoolean)
  {
    if (this.delegate != null)
      this.delegate.setActionBarSubTitle(paramString1, paramString2, paramBoolean);
  }

  @Override
  public void setActionBarTitle(String paramString, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4)
  {
    // The title is stored before the null check, so it is kept even when there is no delegate to
    // show it.
    this.title = paramString;
    new StringBuilder().append("setActionBarTitle: ").append(paramString).append("model:").append(toString());
    if (this.delegate != null)
      this.delegate.setActionBarTitle(paramString, paramBoolean1, paramBoolean2, paramBoolean3, paramBoolean4);
  }

  @Override
  public void setActions(List<Navigation.ItemModel> paramList, boolean paramBoolean)
  {
    if (this.delegate != null)
      this.delegate.setActions(paramList, paramBoolean);
  }

  @Override
  public void setHelpIcon(boolean paramBoolean, int paramInt)
  {
    if (this.delegate != null)
      this.delegate.setHelpIcon(paramBoolean, paramInt);
  }

  @Override
  public void setLeft(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, String paramString)
  {
    if (this.delegate != null)
      this.delegate.setLeft(paramBoolean1, paramBoolean2, paramBoolean3, paramString);
  }

  @Override
  public void setMenu(List<Navigation.ItemModel> paramList, String paramString1, String paramString2)
  {
    if (this.delegate != null)
      this.delegate.setMenu(paramList, paramString1, paramString2);
  }

  @Override
  public void setPullGesture(boolean paramBoolean)
  {
    if (this.delegate != null)
      this.delegate.setPullGesture(paramBoolean);
  }

  @Override
  public void setRight(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, String paramString)
  {
    if (this.delegate != null)
      this.delegate.setRight(paramBoolean1, paramBoolean2, paramBoolean3, paramString);
  }

  @Override
  public void setTitleIcon(boolean paramBoolean, int paramInt, String paramString)
  {
    if (this.delegate != null)
      this.delegate.setTitleIcon(paramBoolean, paramInt, paramString);
  }

  @Override
  public void showTitleDropListMenu(List<Navigation.ItemModel> paramList)
  {
    if (this.delegate != null)
      this.delegate.showTitleDropListMenu(paramList);
  }

  @Override
  public synchronized void bindComponent(Navigation paramNavigation)
  {
    // The superclass is told first, before the component joins the local set.
    super.bindComponent(paramNavigation);
    try {
      this.boundNavigations.add(paramNavigation);
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
    if (this.delegate != null) {
      // The agent is handed to the delegate on every bind, not only the first one.
      this.delegate.bindComponent(this.agent);
    }
  }

  public void handleNavPause() {
  }

  public void handleNavResume() {
  }

  @Override
  public synchronized void unbindComponent(Navigation paramNavigation)
  {
    try
    {
      this.boundNavigations.remove(paramNavigation);
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
    // the shared agent is unbound only once no navigation is left
    if ((this.boundNavigations.isEmpty()) && (this.delegate != null)) {
      // Example: bind A, then bind B, giving {A, B}. Unbinding A leaves {B}, so the agent stays
      // bound. Unbinding B empties the set and releases it.
      this.delegate.unbindComponent(this.agent);
    }

    // The superclass is told last, which reverses the order used in bindComponent.
    super.unbindComponent(paramNavigation);
  }
}
