/*
 * Adapts a OneBoxView widget to the IOneBoxView interface by forwarding each call to the wrapped
 * view. Each method first asks AndroidInstantRuntime.support whether the static $ipChange handles
 * that method's key. If it does, the call goes to ipc$dispatch with this and the boxed arguments,
 * and any result is cast back to the declared type. Otherwise the method falls through to the
 * view. The only per-instance state is the view reference set in the constructor. Each delegating
 * method null-checks it, so a wrapper built around null turns setters into no-ops and getters into
 * null or 0.
 */
package com.alibaba.android.dingtalkim.onebox;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.models.OneBoxTagModel;
import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * Responsible for the wrapper of OneBox View
 */
public class OneBoxViewWrapper implements IOneBoxView {
    /**
     * Static, so it is shared by every wrapper instance. Every method consults it before its own
     * logic, and AndroidInstantRuntime.support decides per method key whether it takes over.
     */
    private static transient IpChange $ipChange;
    /**
     * Set only in the constructor and never reassigned in this class; it may be null, which is why
     * every delegating method checks it first.
     */
    private OneBoxView oneBoxView;

    /**
     * Stores the reference without validation. A null view is accepted and makes the wrapper inert
     * rather than failing here.
     */
    public OneBoxViewWrapper(OneBoxView oneBoxView2) {
        this.oneBoxView = oneBoxView2;
    }

    /**
     * Unlike the other methods, this one has no delegation to the view. Without an active
     * dispatcher the call has no effect, and no return is needed after the dispatch because
     * nothing follows it.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void onFilterSelected(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79681")) {
            ipChange.ipc$dispatch("79681", new Object[]{this, str});
        }
    }

    /**
     * Passes the menu view through unchanged; whatever the caller supplies, including null,
     * reaches OneBoxView.addRightMenu as given.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void addRightMenu(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79646")) {
            ipChange.ipc$dispatch("79646", new Object[]{this, view});
            // This return keeps the dispatched and local paths exclusive; without it the wrapped
            // view would receive the same call again after ipc$dispatch had handled it.
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.addRightMenu(view);
        }
    }

    /**
     * The int is passed as-is to the two-argument OneBoxView overload. For dispatch it is boxed
     * with Integer.valueOf so it fits the Object[] argument array.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void addRightMenu(View view, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79650")) {
            ipChange.ipc$dispatch("79650", new Object[]{this, view, Integer.valueOf(i)});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.addRightMenu(view, i);
        }
    }

    /**
     * Hands over the list reference itself. The wrapper neither copies nor checks it, so an empty
     * or null list reaches OneBoxView exactly as given.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void addTagHeader(List<OneBoxTagModel> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79653")) {
            ipChange.ipc$dispatch("79653", new Object[]{this, list});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.addTagHeader(list);
        }
    }

    /**
     * Forwards the view to the title area of the wrapped widget.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void addTitleRightView(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79657")) {
            ipChange.ipc$dispatch("79657", new Object[]{this, view});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.addTitleRightView(view);
        }
    }

    /**
     * Takes no arguments, so the dispatch array holds only this. With no wrapped view the close
     * request is dropped silently.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void closeOneBox() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79659")) {
            ipChange.ipc$dispatch("79659", new Object[]{this});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.closeOneBox();
        }
    }

    /**
     * The boolean is boxed with Boolean.valueOf for the dispatch array and passed unboxed to the
     * view.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void firstOpenOneBox(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79662")) {
            ipChange.ipc$dispatch("79662", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.firstOpenOneBox(z);
        }
    }

    /**
     * Returns null when no view is wrapped, so callers must null-check even though this reads like
     * a plain accessor.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public View getAvatarView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79667")) {
            // The dispatcher's Object result is cast to View; a result of another type would raise
            // ClassCastException here.
            return (View) ipChange.ipc$dispatch("79667", new Object[]{this});
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            return oneBoxView2.getAvatarView();
        }
        return null;
    }

    /**
     * Reports the wrapped view's child height, or 0 without a view. Callers cannot tell that 0
     * apart from a real zero height.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public int getChildHeight() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79670")) {
            // The result is cast to Integer and then unboxed, so the dispatcher must return a
            // non-null Integer; intValue() on null throws NullPointerException.
            return ((Integer) ipChange.ipc$dispatch("79670", new Object[]{this})).intValue();
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            return oneBoxView2.getChildHeight();
        }
        return 0;
    }

    /**
     * Gives access to the content list view held by OneBoxView, or null when nothing is wrapped.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public View getContentListView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79672")) {
            return (View) ipChange.ipc$dispatch("79672", new Object[]{this});
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            return oneBoxView2.getContentListView();
        }
        return null;
    }

    /**
     * The drawable and the int go to OneBoxView unchanged, and the wrapper only passes back what
     * it returns. The result is null when no view is wrapped.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public ImageView getMenuImageView(Drawable drawable, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79674")) {
            return (ImageView) ipChange.ipc$dispatch("79674", new Object[]{this, drawable, Integer.valueOf(i)});
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            return oneBoxView2.getMenuImageView(drawable, i);
        }
        return null;
    }

    /**
     * Never consults oneBoxView. The negated support test returns null early, so this yields a
     * view only through the dispatcher, even when a OneBoxView is wrapped.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public View getPullToRefreshView() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "79676")) {
            return null;
        }
        return (View) ipChange.ipc$dispatch("79676", new Object[]{this});
    }

    /**
     * The result is cast to TextView on the dispatch path; without a wrapped view the method
     * returns null.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public TextView getTitleView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79678")) {
            return (TextView) ipChange.ipc$dispatch("79678", new Object[]{this});
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            return oneBoxView2.getTitleView();
        }
        return null;
    }

    /**
     * Counterpart to the two addRightMenu overloads; clears the right-side menu on the wrapped
     * view.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void removeAllRightMenu() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79684")) {
            ipChange.ipc$dispatch("79684", new Object[]{this});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.removeAllRightMenu();
        }
    }

    /**
     * Counterpart to addTitleRightView; removes the title's right-side views from the wrapped
     * widget.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void removeTitleRightAllViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79688")) {
            ipChange.ipc$dispatch("79688", new Object[]{this});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.removeTitleRightAllViews();
        }
    }

    /**
     * Both strings keep their order on each path. The dispatch array is {this, str, str2},
     * matching the argument order OneBoxView.setAvatar receives.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setAvatar(String str, String str2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79691")) {
            ipChange.ipc$dispatch("79691", new Object[]{this, str, str2});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setAvatar(str, str2);
        }
    }

    /**
     * Passes the listener reference to OneBoxView; the wrapper keeps no copy of it.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setBackOnClickListener(View.OnClickListener onClickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79695")) {
            ipChange.ipc$dispatch("79695", new Object[]{this, onClickListener});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setBackOnClickListener(onClickListener);
        }
    }

    /**
     * The colour int is forwarded untouched, with no resource lookup or conversion done here.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setBackViewColor(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79700")) {
            ipChange.ipc$dispatch("79700", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setBackViewColor(i);
        }
    }

    /**
     * Like setBackViewColor, the int goes straight to OneBoxView.setBgColor.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setBgColor(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79703")) {
            ipChange.ipc$dispatch("79703", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setBgColor(i);
        }
    }

    /**
     * The resource id is forwarded unresolved; OneBoxView does any inflation or lookup.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setContentResId(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79709")) {
            ipChange.ipc$dispatch("79709", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setContentResId(i);
        }
    }

    /**
     * Forwards the limit as given, with no range check in the wrapper; a zero or negative value
     * reaches OneBoxView unchanged.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setDragCloseLimit(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79713")) {
            ipChange.ipc$dispatch("79713", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setDragCloseLimit(i);
        }
    }

    /**
     * Registers the guide click callback on the wrapped view; no listener is stored by the
     * wrapper.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setGuideListener(OneBoxView.GuideClickListener guideClickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79717")) {
            ipChange.ipc$dispatch("79717", new Object[]{this, guideClickListener});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setGuideListener(guideClickListener);
        }
    }

    /**
     * Forwards the guide name string, null included, to OneBoxView.setGuideName.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setGuideName(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79720")) {
            ipChange.ipc$dispatch("79720", new Object[]{this, str});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setGuideName(str);
        }
    }

    /**
     * All three arguments are boxed in declaration order (int, boolean, boolean) for dispatch, and
     * passed in the same order to OneBoxView.setMaxScrollHeight.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setMaxScrollHeight(int i, boolean z, boolean z2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79723")) {
            ipChange.ipc$dispatch("79723", new Object[]{this, Integer.valueOf(i), Boolean.valueOf(z), Boolean.valueOf(z2)});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setMaxScrollHeight(i, z, z2);
        }
    }

    /**
     * Forwards the pull-view visibility listener type declared by OneBoxView.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setOnOneBoxPullViewVisibleChangedListener(OneBoxView.OnOneBoxPullViewVisibleChangedListener onOneBoxPullViewVisibleChangedListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79730")) {
            ipChange.ipc$dispatch("79730", new Object[]{this, onOneBoxPullViewVisibleChangedListener});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setOnOneBoxPullViewVisibleChangedListener(onOneBoxPullViewVisibleChangedListener);
        }
    }

    /**
     * Distinct from showOrHideOneBox below: each boolean method maps to its own OneBoxView method,
     * and the wrapper does not relate the two.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setShowOneBox(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79732")) {
            ipChange.ipc$dispatch("79732", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setShowOneBox(z);
        }
    }

    /**
     * Passes the status string through unchanged.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setStatus(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79733")) {
            ipChange.ipc$dispatch("79733", new Object[]{this, str});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setStatus(str);
        }
    }

    /**
     * Sets the subtitle colour on the wrapped view, with the int forwarded as given.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setSubTitleColor(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79735")) {
            ipChange.ipc$dispatch("79735", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setSubTitleColor(i);
        }
    }

    /**
     * Forwards the OneBoxView.SubTextInfo object by reference.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setSubTitleInfo(OneBoxView.SubTextInfo subTextInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79737")) {
            ipChange.ipc$dispatch("79737", new Object[]{this, subTextInfo});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setSubTitleInfo(subTextInfo);
        }
    }

    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setSubTitleText(String str, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79739")) {
            ipChange.ipc$dispatch("79739", new Object[]{this, str, Integer.valueOf(i)});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setSubTitleText(str);
        }
    }

    /**
     * Forwards the title string to OneBoxView.setTitle.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setTitle(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79742")) {
            ipChange.ipc$dispatch("79742", new Object[]{this, str});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setTitle(str);
        }
    }

    /**
     * Forwards the title colour int unchanged.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setTitleColor(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79746")) {
            ipChange.ipc$dispatch("79746", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setTitleColor(i);
        }
    }

    /**
     * Overload taking an int. Java picks between this and the Drawable version by the argument's
     * static type, so setTitleRightImage(null) can only resolve to the Drawable overload.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setTitleRightImage(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79749")) {
            ipChange.ipc$dispatch("79749", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setTitleRightImage(i);
        }
    }

    /**
     * Drawable overload. The reference, possibly null, is passed straight to
     * OneBoxView.setTitleRightImage(Drawable).
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setTitleRightImage(Drawable drawable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79753")) {
            ipChange.ipc$dispatch("79753", new Object[]{this, drawable});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setTitleRightImage(drawable);
        }
    }

    /**
     * Forwards the typing-title text to the wrapped view.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setTypingTitle(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79755")) {
            ipChange.ipc$dispatch("79755", new Object[]{this, str});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setTypingTitle(str);
        }
    }

    /**
     * Registers the view-status callback on OneBoxView; the wrapper holds no reference to it.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setViewStatusListener(OneBoxView.ViewStatusListener viewStatusListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79756")) {
            ipChange.ipc$dispatch("79756", new Object[]{this, viewStatusListener});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.setViewStatusListener(viewStatusListener);
        }
    }

    /**
     * Unlike the other methods, this one calls a standard View method directly on the wrapped
     * widget. The int is expected to be one of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void setVisibility(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79757")) {
            ipChange.ipc$dispatch("79757", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        // Assigning the OneBoxView field to a LinearLayout local compiles only because OneBoxView
        // is a LinearLayout subclass, so this is the framework setVisibility on the wrapped view
        // itself.
        LinearLayout linearLayout = this.oneBoxView;
        if (linearLayout != null) {
            linearLayout.setVisibility(i);
        }
    }

    /**
     * The boolean is boxed for dispatch and forwarded unboxed to OneBoxView.showBoxGuide.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void showBoxGuide(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79759")) {
            ipChange.ipc$dispatch("79759", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.showBoxGuide(z);
        }
    }

    /**
     * The int and the boolean are forwarded in order to showDefaultContainHeight; neither is
     * checked here.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void showDefaultContainHeight(int i, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79763")) {
            ipChange.ipc$dispatch("79763", new Object[]{this, Integer.valueOf(i), Boolean.valueOf(z)});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.showDefaultContainHeight(i, z);
        }
    }

    /**
     * Forwards the boolean to OneBoxView.showOrHideOneBox; see setShowOneBox for the separate
     * call.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void showOrHideOneBox(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79766")) {
            ipChange.ipc$dispatch("79766", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.showOrHideOneBox(z);
        }
    }

    /**
     * Forwards the int to OneBoxView.showTagView without a range check.
     */
    @Override // com.alibaba.android.dingtalkim.onebox.IOneBoxView
    public void showTagView(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79771")) {
            ipChange.ipc$dispatch("79771", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        OneBoxView oneBoxView2 = this.oneBoxView;
        if (oneBoxView2 != null) {
            oneBoxView2.showTagView(i);
        }
    }
}
