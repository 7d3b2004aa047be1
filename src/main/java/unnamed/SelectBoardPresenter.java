/*
 * Lets the user pick one task board of a group conversation and reports the choice back when
 * leaving. start reads the conversation id, the preselected board and a menu seed from the intent,
 * and asks the task service for the group's boards. The service answer is posted to the main
 * handler, which converts, sorts and shows the boards with the current one checked.
 * onBoardSelected replaces the choice, and back confirms it together with the untouched menu seed.
 * Without a conversation id the screen closes and nothing is loaded.
 */
package unnamed;

import android.content.Intent;

import com.alibaba.android.ding.data.idl.service.IDLDingTaskService;
import com.alibaba.android.ding.data.object.ConversationBoardObject;
import com.alibaba.android.ding.widget.select.SingleSelectedView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the task boards of a group conversation (IDLDingTaskService.listBoardsByCid), shows them in
 * board order with the current one checked, and confirms the picked board when the user leaves.
 */
public class SelectBoardPresenter implements SelectBoardContract.Presenter {

    /**
     * Intent keys that start reads; the opening screen must use the same keys.
     */
    static final String EXTRA_CID = "intent_key_cid";
    static final String EXTRA_BOARD = "intent_key_group_task_board";
    static final String EXTRA_MENU_SEED = "intent_key_menu_seed";

    private final SelectBoardContract.View view;
    /**
     * Seeded from the intent and replaced on each pick. It stays null when neither gives a
     * ConversationBoardObject, and back then confirms nothing.
     */
    private ConversationBoardObject selected;
    /**
     * Defaults to 0 when the extra is absent. It is only handed back through confirmSelection.
     */
    private long menuSeed;

    public SelectBoardPresenter(SelectBoardContract.View view) {
        this.view = view;
    }

    @Override
    public void start(Intent intent) {
        // A null intent leaves cid null, so the check below closes the screen.
        String cid = null;
        if (intent != null) {
            cid = intent.getStringExtra(EXTRA_CID);
            menuSeed = intent.getLongExtra(EXTRA_MENU_SEED, 0L);
            Serializable board = intent.getSerializableExtra(EXTRA_BOARD);
            // An extra of any other type is ignored, and no board starts checked.
            if (board instanceof ConversationBoardObject) {
                selected = (ConversationBoardObject) board;
            }
        }
        // Both a null and an empty id close the view and return before any request is made.
        if (cid == null || cid.length() == 0) {
            view.close();
            return;
        }
        IdlServiceFactory.get(IDLDingTaskService.class).listBoardsByCid(cid, new BoardsCallback());
    }

    @Override
    public void onBoardSelected(Serializable board) {
        // Data of other types leaves both the choice and the view unchanged.
        if (board instanceof ConversationBoardObject) {
            selected = (ConversationBoardObject) board;
            view.setSelectedBoard(selected);
        }
    }

    @Override
    public void back() {
        // With no board chosen, leaving reports nothing. The view is not closed here either way.
        if (selected != null) {
            view.confirmSelection(menuSeed);
        }
    }

    void showBoards(List<ConversationBoardModel> models) {
        List<ConversationBoardObject> boards = new ArrayList<ConversationBoardObject>();
        // A null result shows an empty list. Models that fromIDLModel turns into null are skipped.
        if (models != null) {
            for (ConversationBoardModel model : models) {
                ConversationBoardObject board = ConversationBoardObject.fromIDLModel(model);
                if (board != null) {
                    boards.add(board);
                }
            }
        }
        // Sorting uses ConversationBoardObject's own ordering, so each position below is an index
        // in that sorted order, not in the server's order.
        Collections.sort(boards);
        List<SingleSelectedView.SelectItem> items = new ArrayList<SingleSelectedView.SelectItem>();
        for (int i = 0; i < boards.size(); i++) {
            ConversationBoardObject board = boards.get(i);
            SingleSelectedView.SelectItem item = new SingleSelectedView.SelectItem();
            item.title = board.getName();
            // A board is checked when it equals the current choice. With no choice, equals
            // receives null.
            item.checked = board.equals(selected);
            item.enabled = true;
            item.visible = true;
            item.position = i;
            item.data = board;
            items.add(item);
        }
        view.setBoardList(items);
        // Pushes the choice to the view again after the list is replaced.
        if (selected != null) {
            view.setSelectedBoard(selected);
        }
    }

    private final class BoardsCallback extends ResultCallback<List<ConversationBoardModel>>
            implements Callback2<List<ConversationBoardModel>> {
        @Override
        public void onSuccess(final List<ConversationBoardModel> result) {
            // Posted so that showBoards, which calls into the view, runs on the main handler's
            // thread.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    showBoards(result);
                }
            });
        }

        @Override
        public void onException(String code, String reason) {
            // A failure is only logged. The list stays empty and the screen stays open.
            Logger.log("[SelectBoardPresenter]listBoardsByCid failed: ", code, " ", reason);
        }
    }
}
