/*
 * Hosts a FavoritePageView that is built elsewhere and passed in, placing it full-size into the
 * fav_content LinearLayout of the fragment_fav layout. The page view must be given to
 * setFavoritePageView before onCreateView runs. onCreateView then inflates the layout, keeps the
 * container in contentLayout and calls setFavorite to move the stored view into it. Each method
 * first offers its call to the $ipChange dispatcher and runs its own body only when
 * AndroidInstantRuntime.support reports no handler for that method's key.
 */
package com.alibaba.android.uc.business.favorite.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.uc.business.favorite.widget.FavoritePageView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FavoriteContentFragment extends Fragment {
    /**
     * Checked at the top of every method here; when support returns true for a method's key,
     * ipc$dispatch gets the receiver and arguments and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Set only in onCreateView and null before that, so setFavorite must not get a non-null view
     * until the layout is inflated.
     */
    private LinearLayout contentLayout;
    /**
     * 收藏界面view
     */
    private FavoritePageView favoritePageView;

    public static FavoriteContentFragment newInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80656")) {
            return (FavoriteContentFragment) ipChange.ipc$dispatch("80656", new Object[0]);
        }
        return new FavoriteContentFragment();
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80658")) {
            ipChange.ipc$dispatch("80658", new Object[]{this, context});
            return;
        }
        super.onAttach(context);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(@Nullable Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80659")) {
            ipChange.ipc$dispatch("80659", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
    }

    @Override // androidx.fragment.app.Fragment
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80660")) {
            return (View) ipChange.ipc$dispatch("80660", new Object[]{this, layoutInflater, viewGroup, bundle});
        }
        // attachToRoot is false because the fragment manager adds the returned view to viewGroup
        // itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_fav, viewGroup, false);
        this.contentLayout = (LinearLayout) inflate.findViewById(R.id.fav_content);
        // Attaches the view stored earlier by setFavoritePageView; a null value adds nothing.
        setFavorite(this.favoritePageView);
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80662")) {
            ipChange.ipc$dispatch("80662", new Object[]{this});
            return;
        }
        super.onDestroy();
    }

    public void setFavorite(FavoritePageView pageView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80663")) {
            ipChange.ipc$dispatch("80663", new Object[]{this, pageView});
        } else if (pageView != null) {
            // An Android View can have only one parent, so a page view left over from an earlier
            // layout is detached first; otherwise addView would throw IllegalStateException.
            if (pageView.getParent() instanceof ViewGroup) {
                ((ViewGroup) pageView.getParent()).removeView(pageView);
            }
            // MATCH_PARENT in both directions makes the page fill the container.
            this.contentLayout.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Only stores the view; it is shown the next time onCreateView runs.
     */
    public void setFavoritePageView(FavoritePageView pageView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80668")) {
            ipChange.ipc$dispatch("80668", new Object[]{this, pageView});
            return;
        }
        this.favoritePageView = pageView;
    }
}
