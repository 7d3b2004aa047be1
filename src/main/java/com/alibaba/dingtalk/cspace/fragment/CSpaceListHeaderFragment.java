/*
 * An abstract list fragment that inflates a header with a title, a permission row, a search box
 * and a toolbar. As the list scrolls, it decides whether the title and search should move into the
 * host SpaceBaseActivity's action bar. initHeaderView must run before the header helpers have any
 * effect, since each returns early while its view is null. refreshActionBar asks
 * shouldRefreshSearchInActionBar and shouldRefreshTitleInActionBar, which update the
 * mShowSearchInActionBar and mShowTitleInActionBar flags and report whether they changed. On a
 * change it rebuilds the options menu or updates the activity title.
 */
package com.alibaba.dingtalk.cspace.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkui.button.DtSearchButton;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.activity.SpaceBaseActivity;
import com.alibaba.dingtalk.cspace.widget.SpaceToolBarView;

abstract public class CSpaceListHeaderFragment extends CSpaceBaseFragment {

    /* 列表顶部 */
    protected View mListViewHeader;
    // 标题文本
    protected TextView mTvHeaderTitle;
    // 权限
    protected LinearLayout mLlHeaderPermission;
    protected IconFontTextView mIftvHeaderPermissionIcon;
    protected TextView mTvHeaderPermission;
    // 搜索
    protected FrameLayout mFlHeaderSearch;
    protected DtSearchButton mBtnHeaderSearch;
    protected SpaceToolBarView mHeaderToolBar;

    /**
     * Kept apart from the view so a title set before initHeaderView is applied once the header is
     * inflated, and so refreshActionBar can copy it to the action bar.
     */
    protected String mHeaderTitle;

    // 暂时用来控制头部标题的显隐的
    protected boolean mShowTitleInActionBar;
    /**
     * The last decided search placement; shouldRefreshSearchInActionBar compares against it to
     * detect a change.
     */
    protected boolean mShowSearchInActionBar;

    protected IconFontTextView mPlusBtn;   // + 按钮

    protected void enableHeaderPermission(boolean enable){
        if (mLlHeaderPermission == null) {
            return;
        }
        mLlHeaderPermission.setEnabled(enable);
        // Enabled uses the 40% alpha content color and disabled uses the disabled text color. Both
        // text and icon get it, so those views are expected whenever the row exists.
        int color = getResources().getColor(enable ? R.color.ui_common_content_fg_color_alpha_40 : R.color.ui_common_text_disabled_color);
        mTvHeaderPermission.setTextColor(color);
        mIftvHeaderPermissionIcon.setTextColor(color);
    }

    protected void enableHeaderSearch(boolean enable) {
        if (mBtnHeaderSearch == null) {
            return;
        }
        mBtnHeaderSearch.setEnabled(enable);
    }

    protected void initHeaderView() {
        // Inflated with no parent, so the root's layout attributes are not applied here; whoever
        // adds the header supplies its layout.
        mListViewHeader = LayoutInflater.from(getContext()).inflate(R.layout.cspace_list_header, null);

        // 标题文本
        mTvHeaderTitle = mListViewHeader.findViewById(R.id.tv_title);
        if(mTvHeaderTitle != null) {
            mTvHeaderTitle.setText(mHeaderTitle);
        }
        // 权限
        mLlHeaderPermission = mListViewHeader.findViewById(R.id.ll_permission);
        mIftvHeaderPermissionIcon = mListViewHeader.findViewById(R.id.iftv_permission);
        mTvHeaderPermission = mListViewHeader.findViewById(R.id.tv_permission);
        // 搜索
        mFlHeaderSearch = mListViewHeader.findViewById(R.id.fl_search);
        mBtnHeaderSearch = mListViewHeader.findViewById(R.id.dsb_search);
        // The search area starts hidden; showHeaderSearch makes it visible.
        mFlHeaderSearch.setVisibility(View.GONE);
        // sort pull down menu
        mHeaderToolBar = mListViewHeader.findViewById(R.id.space_tool_bar);
        if(mHeaderToolBar != null) {
            // The category and edit dropdowns start hidden; the sort menu is still toggled through
            // sortMenuEnable.
            mHeaderToolBar.getDropDownMenuCategory().setVisibility(View.GONE);
            mHeaderToolBar.getDropDownMenuEdit().setVisibility(View.GONE);
        }
    }

    public boolean isShowSearchInActionBar() {
        return false;
    }

    public boolean isShowTitleInActionBar() {
        return mShowTitleInActionBar;
    }

    public void plusMenuEnable(boolean enable) {
        if (mPlusBtn == null) {
            return;
        }
        mPlusBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void sortMenuEnable(boolean enable) {
        if(mHeaderToolBar == null){
            return;
        }

        mHeaderToolBar.sortMenuEnable(enable);
    }

    /**
     * Without force, each part updates only when its placement flag actually flips.
     */
    protected void refreshActionBar(ListView listView, int firstVisibleItemPosition) {
        refreshActionBar(listView, firstVisibleItemPosition, false);
    }

    protected void refreshActionBar(ListView listView, boolean force) {
        if (listView == null) {
            return;
        }
        refreshActionBar(listView, listView.getFirstVisiblePosition(), force);
    }

    protected void refreshActionBar(ListView listView, int firstVisibleItemPosition, boolean force) {
        if (listView == null) {
            return;
        }
        SpaceBaseActivity activity = getSpaceBaseActivity();
        if (activity == null) {
            return;
        }
        // With force true, the shouldRefresh checks are skipped by short-circuit evaluation. The
        // placement flags are then not recomputed, and the current flags are pushed as they are.
        if (force || shouldRefreshSearchInActionBar(listView, firstVisibleItemPosition)) {
            activity.supportInvalidateOptionsMenu();
        }
        if (force || shouldRefreshTitleInActionBar(listView, firstVisibleItemPosition)) {
            // An empty string clears the action bar title while the title is still shown in the
            // list header.
            activity.updateTitle(mShowTitleInActionBar ? mHeaderTitle : "");
        }
    }

    protected boolean shouldRefreshSearchInActionBar(ListView listView, int firstVisibleItemPosition) {
        // Only considered while the search button is visible; otherwise the answer is false and
        // the flag is left as it was.
        if (listView != null && mBtnHeaderSearch != null && mBtnHeaderSearch.getVisibility() == View.VISIBLE) {
            boolean shouldShowSearchInActionBar = true;
            // When the first visible position is past 0, the top row has scrolled away, so search
            // belongs in the action bar.
            if (firstVisibleItemPosition == 0) {
                // getChildAt takes a child index, not an adapter position; with position 0 both
                // mean the topmost visible child.
                View firstChildView = listView.getChildAt(firstVisibleItemPosition);
                if (firstChildView != null) {
                    int headerToolBarHeight = mHeaderToolBar == null ? 0 : mHeaderToolBar.getHeight();
                    int flHeaderSearchHeight = mFlHeaderSearch == null ? 0 : mFlHeaderSearch.getPaddingBottom();
                    int hideBottom = headerToolBarHeight + flHeaderSearchHeight;
                    // Example: toolbar 48 plus bottom padding 8 gives a threshold of 56. A child
                    // at top -200 with height 250 ends at 50, which is ≤ 56, so search moves up.
                    shouldShowSearchInActionBar = firstChildView.getTop() + firstChildView.getHeight() <= hideBottom;
                } else {
                    // With no child laid out yet, search stays in the header.
                    shouldShowSearchInActionBar = false;
                }
            }
            // Reporting true only on a change avoids rebuilding the menu on every scroll event.
            if (shouldShowSearchInActionBar != mShowSearchInActionBar) {
                mShowSearchInActionBar = shouldShowSearchInActionBar;
                return true;
            }
        }
        return false;
    }

    protected boolean shouldRefreshTitleInActionBar(ListView listView, int firstVisibleItemPosition) {
        // Needs a non-empty title and a visible title view; otherwise there is nothing to move.
        if (listView != null && !TextUtils.isEmpty(mHeaderTitle)
                && mTvHeaderTitle != null && mTvHeaderTitle.getVisibility() == View.VISIBLE) {
            boolean shouldShowTitleInActionBar = true;
            if (firstVisibleItemPosition == 0) {
                View firstChildView = listView.getChildAt(firstVisibleItemPosition);
                if (firstChildView != null) {
                    int headerToolBarHeight = mHeaderToolBar == null ? 0 : mHeaderToolBar.getHeight();
                    int flHeaderSearchHeight = mFlHeaderSearch == null ? 0 : mFlHeaderSearch.getHeight();
                    int llHeaderPermissionHeight = mLlHeaderPermission == null ? 0 : mLlHeaderPermission.getHeight();
                    int tvHeaderTitlePaddingBottom = mTvHeaderTitle == null ? 0 : mTvHeaderTitle.getPaddingBottom();
                    // The threshold adds the full search height, the permission row and the
                    // title's bottom padding, so the title moves up before search does. Example:
                    // 48+40+30+8 = 126, so a child ending at 100 triggers it.
                    int hideBottom = headerToolBarHeight + flHeaderSearchHeight + llHeaderPermissionHeight + tvHeaderTitlePaddingBottom;
                    shouldShowTitleInActionBar = firstChildView.getTop() + firstChildView.getHeight() <= hideBottom;
                } else {
                    shouldShowTitleInActionBar = false;
                }
            }

            if (shouldShowTitleInActionBar != mShowTitleInActionBar) {
                mShowTitleInActionBar = shouldShowTitleInActionBar;
                return true;
            }
        }
        return false;
    }

    protected void setHeaderPermissionOnClickListener(View.OnClickListener onClickListener) {
        if (mLlHeaderPermission == null) {
            return;
        }
        mLlHeaderPermission.setOnClickListener(onClickListener);
    }

    protected void setHeaderPermissionText(int textResId) {
        // getString needs the fragment to be attached to resolve the resource.
        setHeaderPermissionText(getString(textResId));
    }

    protected void setHeaderPermissionText(String text) {
        if (mTvHeaderPermission == null) {
            return;
        }
        // A null or empty text is shown as an empty string.
        mTvHeaderPermission.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    protected void setHeaderSearchOnClickListener(View.OnClickListener onClickListener) {
        if (mBtnHeaderSearch == null) {
            return;
        }
        mBtnHeaderSearch.setOnClickListener(onClickListener);
    }

    /**
     * This updates only the header view; the action bar title changes on the next
     * refreshActionBar.
     */
    public void setHeaderTitle(String headerTitle) {
        mHeaderTitle = headerTitle;
        if(mTvHeaderTitle != null) {
            mTvHeaderTitle.setText(headerTitle);
        }
    }

    /**
     * Overrides the remembered placement, so the next check compares against this value.
     */
    public void setShowSearchInActionBar(boolean showSearchInActionBar) {
        this.mShowSearchInActionBar = showSearchInActionBar;
    }

    protected void showHeaderPermission(boolean show) {
        if (mLlHeaderPermission == null) {
            return;
        }
        mLlHeaderPermission.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void showHeaderSearch(boolean show) {
        if (mBtnHeaderSearch == null) {
            return;
        }
        mFlHeaderSearch.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
