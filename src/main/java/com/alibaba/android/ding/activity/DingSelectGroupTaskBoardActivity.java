/*
 * Lets the user pick one task board for a group. onCreate sets the title, forwards item selections
 * from the SingleSelectedView to SelectBoardPresenter and starts the presenter with the launching
 * intent. The presenter fills the list and the selected item through SelectBoardView. On
 * confirmation the view broadcasts the chosen board together with a menu seed.
 */
package com.alibaba.android.ding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.alibaba.android.ding.data.object.ConversationBoardObject;
import com.alibaba.android.ding.widget.select.SingleSelectedView;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import java.io.Serializable;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AppResources;
import unnamed.LocalBroadcaster;
import unnamed.SelectBoardContract;
import unnamed.SelectBoardPresenter;
import unnamed.SelectionCallbacks;

public class DingSelectGroupTaskBoardActivity extends DingtalkBaseActivity {

    private SingleSelectedView boardSelectedView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.ding_activity_select_group_task_board);

        setTitle(getString(AppResources.string.dt_ding_select_group_task_board));
        boardSelectedView = (SingleSelectedView) findViewById(AppResources.id.v_selected_view);
        boardSelectedView.setOnItemSelectedListener(new SelectionCallbacks.Listener() {
            @Override
            public void onSelected(Serializable obj) {
                presenter.onBoardSelected(obj);
            }
        });

        // Built after the selection listener is attached; the listener reads presenter only when
        // an item is chosen.
        presenter = new SelectBoardPresenter(new SelectBoardView());
        presenter.start(getIntent());
    }

    /**
     * 代理触发onBackPressed事件
     */
    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.back();
        }
        // The presenter is notified first, then the base class handles the back press as usual.
        super.onBackPressed();
    }

    /**
     * 代理触发条目选中事件
     */
    @Override
        public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button is treated like back: notify the presenter, then finish. The base
            // handler still runs afterwards for every item.
            case android.R.id.home:
                if (presenter != null) {
                    presenter.back();
                }
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    SelectBoardContract.Presenter presenter;
    final class SelectBoardView implements SelectBoardContract.View {

        @Override
        public void close() {
            if (ActivityUtils.isActive(DingSelectGroupTaskBoardActivity.this)) {
                finish();
            }
        }

        @Override
        public void setSelectedBoard(ConversationBoardObject board) {
            if (ActivityUtils.isActive(DingSelectGroupTaskBoardActivity.this)) {
                boardSelectedView.setSelectedData(board);
            }
        }

        @Override
        public void setBoardList(List<SingleSelectedView.SelectItem> data) {
            if (ActivityUtils.isActive(DingSelectGroupTaskBoardActivity.this)) {
                boardSelectedView.setDataList(data);
            }
        }

        @Override
        public void confirmSelection(long menuSeed) {
            // The result goes out as a local broadcast, not an activity result. It carries the
            // view's current selection and the seed the presenter passed, and the activity is not
            // finished here.
            if (ActivityUtils.isActive(DingSelectGroupTaskBoardActivity.this)) {
                //通过BroadCast的方式将选中返回值传回
                Intent intent = new Intent("com.workapp.ding.choose.group_task_board");
                intent.putExtra("intent_key_group_task_board", boardSelectedView.getSelectedData());
                intent.putExtra("intent_key_menu_seed", menuSeed);

                LocalBroadcaster.get(DingSelectGroupTaskBoardActivity.this).send(intent);
            }
        }
    }
}
