package unnamed;

import android.content.Intent;

import com.alibaba.android.ding.data.object.ConversationBoardObject;
import com.alibaba.android.ding.widget.select.SingleSelectedView;

import java.io.Serializable;
import java.util.List;

/** Screen contract of the group task-board picker (DingSelectGroupTaskBoardActivity). */
public final class SelectBoardContract {

    private SelectBoardContract() {
    }

    public interface Presenter {
        /** Reads the conversation, the current board and the menu seed, then loads the boards. */
        void start(Intent intent);

        void onBoardSelected(Serializable board);

        /** The user leaves: the choice is confirmed to the caller. */
        void back();
    }

    public interface View {
        void close();

        void setSelectedBoard(ConversationBoardObject board);

        void setBoardList(List<SingleSelectedView.SelectItem> data);

        void confirmSelection(long menuSeed);
    }
}
