package cn.alrebex.android.ui.inputpanel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.alrebex.android.ui.inputpanel.core.IPanelView;

/**
 * Host view of an input panel (InputPanel.with(owner)...into(view)): from top to bottom the roof
 * (tips above the bar), the bar (edit text, voice, emotion, send, plus buttons) and the board
 * (emotion / app grids, sized like the soft keyboard). The plugins' element views are added to
 * these three groups by the panel manager. The board is the "increased" part: it takes the
 * keyboard's place, so screens that lift their content follow its height.
 */
public class InputPanelView extends LinearLayout implements IPanelView {

    private final FrameLayout mRoof;
    private final FrameLayout mBar;
    private final FrameLayout mBoard;
    private boolean mDispatchTouchEvent = true;

    public InputPanelView(Context context) {
        this(context, null);
    }

    public InputPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mRoof = new FrameLayout(context);
        mBar = new FrameLayout(context);
        mBoard = new FrameLayout(context);
        addView(mRoof, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mBoard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void enableDispatchTouchEvent(boolean enable) {
        mDispatchTouchEvent = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mDispatchTouchEvent) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @NonNull
    @Override
    public ViewGroup getBarView() {
        return mBar;
    }

    @NonNull
    @Override
    public ViewGroup getBoardView() {
        return mBoard;
    }

    @NonNull
    @Override
    public View getIncreasedView() {
        return mBoard;
    }

    @NonNull
    @Override
    public ViewGroup getRoofView() {
        return mRoof;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * Board height, e.g. the last soft keyboard height; 0 or less leaves it to its content.
     */
    @Override
    public void setBoardHeight(int height) {
        ViewGroup.LayoutParams lp = mBoard.getLayoutParams();
        int target = height > 0 ? height : LayoutParams.WRAP_CONTENT;
        if (lp.height != target) {
            lp.height = target;
            mBoard.setLayoutParams(lp);
        }
    }
}
