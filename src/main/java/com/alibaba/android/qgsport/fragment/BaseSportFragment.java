/*
 * Base fragment for the sport screens. It inflates a layout supplied by the subclass, binds a
 * shared header (back, title, organization switch and a more button), and turns user actions into
 * numbered events posted to the activity-scoped SportViewModel's event LiveData. Subclasses finish
 * header setup in initHeadView, which runs after the header fields are bound. The handler thread
 * and state machine are injected through setters, and checkUsable reports whether both are
 * present. The "more" bottom dialog maps each chosen item type to an event code and a click trace.
 */
package com.alibaba.android.qgsport.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.arch.EventBean;
import com.alibaba.android.qgsport.arch.SportViewModel;
import com.alibaba.android.qgsport.log.SportTracker;
import com.alibaba.android.qgsport.state.SportMachine;
import com.alibaba.android.qgsport.step.bean.ActionBean;
import com.alibaba.android.qgsport.utils.FontUtils;
import com.alibaba.android.qgsport.utils.HandlerThreadUtils;
import com.alibaba.android.qgsport.utils.ViewTouchDelegate;
import com.alibaba.android.qgsport.widgtet.dialog.SportActionDialog;
import com.alibaba.android.qgsport.widgtet.dialog.base.ConfirmDialog;
import com.alibaba.android.qgsport.widgtet.dialog.base.TextBean;
import com.alibaba.android.qgsport.widgtet.recycler.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSportFragment extends Fragment {
    public FrameLayout mBack;                //返回键
    public TextView mTitle;                    //标题
    public TextView mTitleSwitchOrg;        //切换组织
    public IconFontTextView mMore;    //更多：设置/帮助/分享
    /**
     * 选择组织按钮
     */
    public View mChooseBtn;
    /**
     * Both sizes are read from resources through ResHelper once, when the class is loaded, and
     * truncated to whole pixels.
     */
    private final static int DIALOG_MARGIN = (int) ResHelper.getDimen(R.dimen.sport_dialog_margin);
    private final static int TOUCH_ZONE = (int) ResHelper.getDimen(R.dimen.sport_expand_touch_zone);

    private HandlerThreadUtils mHandlerThread;
    private SportMachine mSportMachine;
    private SportViewModel mSportViewModel;

    public View baseView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // baseView must be assigned before initHead, which looks up the header views inside it.
        // The layout must contain the back and more ids, because mBack and mMore are dereferenced
        // at once.
        baseView = inflater.inflate(getLayoutId(), container, false);
        initHead();
        // Runs after initHead so subclasses can already use mBack, mTitle, mMore and the other
        // bound header fields.
        initHeadView();
        return baseView;
    }

    private void initHead() {
        mBack = baseView.findViewById(R.id.layout_sport_back);
        mMore = baseView.findViewById(R.id.more_btn);
        mChooseBtn = baseView.findViewById(R.id.choose_org_layout);
        mBack.setClickable(true);
        mMore.setClickable(true);
        mTitle = baseView.findViewById(R.id.title_name);
        mTitleSwitchOrg = baseView.findViewById(R.id.title_switch_org);
        FontUtils.changeSystemFace(mTitle);
        FontUtils.setTextBold(mTitle, true);
        FontUtils.changeSystemFace(mTitleSwitchOrg);
        ViewTouchDelegate.expandTouchZone(mBack, TOUCH_ZONE);
        ViewTouchDelegate.expandTouchZone(mMore, TOUCH_ZONE);
        mMore.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //长按发送 -1 事件
                event(-1, null);
                // Returning false leaves the long press unconsumed after event -1 is posted.
                return false;
            }
        });
    }


    /**
     * True only when both the handler thread and the state machine have been injected through
     * their setters.
     */
    public boolean checkUsable() {
        if (getHandlerThread() == null || getSportMachine() == null) {
            return false;
        }
        return true;
    }

    /**
     * Wraps the code in an EventBean and attaches args only when they are non-null. It posts with
     * setValue, so it must run on the main thread, and observers of the shared LiveData see only
     * the latest event.
     */
    public void event(int what, Object args) {
        EventBean eventBean = new EventBean(what);
        if (args != null) {
            eventBean.setArgs(args);
        }
        getSportVM().getEventLiveData().setValue(eventBean);
    }

    /**
     * Routes through the activity's back handling rather than finishing directly. Does nothing
     * once the fragment is detached.
     */
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public void finishActivityDirectly() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The cast requires an AppCompatActivity host; both dialog methods use it for the support
     * fragment manager.
     */
    public AppCompatActivity getBaseActivity() {
        return (AppCompatActivity) getActivity();
    }

    protected abstract int getLayoutId();

    public HandlerThreadUtils getHandlerThread() {
        return mHandlerThread;
    }

    public SportMachine getSportMachine() {
        return mSportMachine;
    }

    public SportViewModel getSportVM() {
        if (mSportViewModel == null) {
            // Lazily fetches the ViewModel scoped to the host activity, so every fragment in that
            // activity shares one instance and one event stream. The fragment must be attached
            // when this first runs.
            mSportViewModel = ViewModelProviders.of(getActivity()).get(SportViewModel.class);
        }
        return mSportViewModel;
    }

    public boolean isNetworkConnected() {
        return AndTools.isNetworkConnected(getActivity());
    }

    protected abstract void initHeadView();

    /**
     * Empty by default; subclasses override it to react to back presses.
     */
    public void onBackPressed() {

    }

    public void setHandlerThread(HandlerThreadUtils handlerThread) {
        mHandlerThread = handlerThread;
    }

    public void setSportMachine(SportMachine machine) {
        mSportMachine = machine;
    }

    /**
     * Builds menu entries with type codes 1 to 4. The settings entry (type 1) appears only when
     * the user is unauthorized or new. For example, authorized=true and newUser=false gives help,
     * share and cancel at positions 0 to 2.
     */
    public void showBottomDialog(boolean authorized, boolean newUser) {
        ArrayList<ActionBean> list = new ArrayList<>();
        if (!authorized || newUser) {
            list.add(new ActionBean(ResHelper.getString(R.string.sport_dialog_setting), "", 1));
        }
        list.add(new ActionBean(ResHelper.getString(R.string.sport_dialog_help), "", 2));
        list.add(new ActionBean(ResHelper.getString(R.string.sport_dialog_share), "", 3));
        list.add(new ActionBean(ResHelper.getString(R.string.sport_dialog_cancel), "", 4));
        CommonAdapter.OnItemClickListener listener = new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes the same list handed to the dialog, so the order of the adds
                // above decides which action fires.
                showAction(list.get(position));
            }
        };
        SportActionDialog.newInstance(list)
                .setShowBottom(true)
                .setAnimStyle(R.style.FragmentDialogAnimation)
                .setOutCancel(true)
                .setItemClickListener(listener)
                .show(getBaseActivity().getSupportFragmentManager());
    }

    /**
     * Maps item type to event code: 1 to 1, 2 to 9 and 3 to 6, each followed by a tracked click.
     * Type 4 (cancel) matches no case and sends nothing.
     */
    private void showAction(ActionBean item) {
        switch (item.getType()) {
            case 1: {
                event(1, null);
                SportTracker.trackerClick("movement_privacy_tips_btn", "movement_more_mdl", null);
                break;
            }
            case 2: {
                event(9, null);
                SportTracker.trackerClick("movement_more_tips_btn", "movement_more_mdl", null);
                break;
            }
            case 3: {
                event(6, null);
                SportTracker.trackerClick("movement_share_evoke_btn", "movement_more_mdl", null);
                break;
            }
        }
    }

    public void showLoading(boolean show) {
        // Loading state travels as event 11, with the boxed Boolean as its argument.
        event(11, show);
    }

    /**
     * Shows a confirm dialog that is not anchored to the bottom, inset by DIALOG_MARGIN,
     * dismissible by touching outside, and showing the given text and click listener.
     */
    public void showSettingsDialog(TextBean bean, CommonAdapter.OnItemClickListener listener) {
        ConfirmDialog.newInstance("")
                .setMargin(DIALOG_MARGIN)
                .setShowBottom(false)
                .setOutCancel(true)
                .setTextBean(bean)
                .setItemClickListener(listener)
                .show(getBaseActivity().getSupportFragmentManager());
    }
}
