/*
 * Defines the MVP contract for the history screen. The presenter interface covers requesting data
 * by request type, deleting by id or by time, checking the network, handing out its window and
 * opening a web window. The abstract window keeps the presenter it receives in setPresenter and
 * gives every screen hook a default that does nothing, so a subclass overrides only what it uses.
 * Deletion results come back to the window as a HistoryAdapterDataWrapper, the same object the
 * removal helpers in UserCenterHistoryDataUtil edit and return.
 */
package com.alibaba.android.uc.business.history.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.mvp.ISTPresenter;
import com.alibaba.android.uc.framework.core.mvp.ISTView;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.LoadingFooter;
import com.alibaba.android.uc.service.dataservice.history.base.bean.CacheHistoryItem;
import com.alibaba.android.uc.service.dataservice.history.read.model.HistoryDataDeleteType;
import com.calteno.open.foundation.utils.toast.ToastManager;

import java.util.List;

/**
 * @Description: 浏览记录 MVP 契约类
 */
public interface UserCenterHistoryContract {

    interface IUserCenterHistoryPresenter extends ISTPresenter {
        /**
         * 请求浏览记录
         * @param requestType
         */
        void requestData(int requestType);

        /**
         * 根据 id 删除历史记录
         * @param ids
         */
        void deleteDataById(List<String> ids);

        /**
         * 根据时间删除历史记录
         * @param type
         */
        void deleteDataByTime(HistoryDataDeleteType type);

        /**
         * 检测网络连接是否正常
         * @param show
         * @return
         */
        boolean checkNetWorkConnected(boolean show);

        /**
         * 获取浏览记录对应的 Window
         * @return
         */
        INaviView getWindow();

        /**
         * 打开信息流窗口
         *
         * @param config
         */
        void openInfoFlowWebWindow(STWebHandler.WebConfig config);
    }

    /**
     * Base for history windows: it sets a white status bar when built and holds the presenter; the
     * hooks below are meant to be overridden.
     */
    abstract class AbstractUserCenterHistoryWindow extends AbsWindow implements ISTView<IUserCenterHistoryPresenter> {

        protected IUserCenterHistoryPresenter mPresenter;

        public AbstractUserCenterHistoryWindow(Context context) {
            super(context);

            // 设置状态栏颜色为白底黑字
            setStatusBarColor(Color.WHITE);
            setStatusBarFontColor(true);
        }

        @Override
        public void setPresenter(IUserCenterHistoryPresenter presenter) {
            // Only stores the reference; mPresenter stays null until this is called, so subclasses
            // must not use it before then.
            mPresenter = presenter;
        }

        /**
         * 显示 toast 提示
         * @param msg
         */
        public void showToastMessage(String msg) {
            // Goes through the shared ToastManager instance with the short duration, so repeated
            // calls are shown by that manager rather than by this window.
            ToastManager.getInstance().showToast(msg, Toast.LENGTH_SHORT);
        }

        /**
         * 删除历史数据之后的回调
         * @param model
         */
        public void deleteByIdCallback(HistoryAdapterDataWrapper model) {
        }

        /**
         * 按时间删除后的回调
         * @param model
         */
        public void deleteByTimeCallback(HistoryAdapterDataWrapper model) {
        }

        /**
         * 获取指定类型的 adapter
         * @param type
         * @return
         */
        public RecyclerView.Adapter getAdapter(int type) {
            // The default returns null, so callers must check for null unless the subclass
            // overrides this for the given type.
            return null;
        }

        /**
         * 获取当前正在显示的 fragment 的类型
         * @return
         */
        public int getCurrentTabIndex() {
            // The default -1 matches none of the DATA_TYPE_* values, so it signals that no tab is
            // known.
            return -1;
        }

        /**
         * 为指定 tab 设置数据
         * @param type
         * @param list
         */
        public void setData(int type, List<CacheHistoryItem> list) {
        }

        /**
         * 设置指定 fragment 的脚尾状态
         * @param type
         * @param state
         * @param listener
         */
        public void setFooterState(int type, LoadingFooter.State state, View.OnClickListener listener) {
        }

        /**
         * 切换 fragment
         * @param form
         * @param to
         */
        public void switchContentType(int form, int to) {

        }
    }

}
