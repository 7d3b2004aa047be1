/*
 * Draws a vertical strip of index letters and reports which letter a finger is over.
 * dispatchTouchEvent maps the touch Y position to an index in letters, tells the listener when
 * that index changes, and stores it in selectedIndex; onDraw reads selectedIndex and touching to
 * highlight that letter and paint the background. The two methods share only these fields, and
 * each state change calls invalidate() to trigger a redraw. The setters only store values and do
 * not redraw, so their changes show on the next draw.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 列表字母选择控件
 */
public class LetterListView extends View {
    private static transient IpChange $ipChange;
    private static final int DEFAULT_BG_COLOR = Color.parseColor("#40000000");
    private static final int DEFAULT_LETTER_COLOR = Color.parseColor("#999999");
    private static final int DEFAULT_SELECTED_COLOR = Color.parseColor("#3399ff");
    private int bgColor;
    private Drawable bgDrawable;
    /**
     * Default index entries: a leading symbol, A to Z, then "#". The strip is divided evenly among
     * however many entries this array holds.
     */
    private String[] letters = {"\u2606", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private int letterColor;
    private int letterSelectedColor;
    private OnTouchingLetterChangedListener listener;
    private Paint paint;
    /**
     * Index into letters of the highlighted entry; -1 means nothing is highlighted.
     */
    private int selectedIndex = -1;
    /**
     * True between a down event and an up or cancel event. onDraw fills the background only while
     * it is set.
     */
    private boolean touching;
    private float textSize;

    /**
     * Receives the entry under the finger, once each time the entry changes during a drag, not on
     * every move event.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String str);
    }

    public LetterListView(Context context) {
        this(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sets default colors and a text size read from resources. All constructors call this, so the
     * paint always exists before onDraw.
     */
    private void init() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70660")) {
            change.ipc$dispatch("70660", new Object[]{this});
            return;
        }
        this.bgColor = DEFAULT_BG_COLOR;
        this.letterColor = DEFAULT_LETTER_COLOR;
        this.letterSelectedColor = DEFAULT_SELECTED_COLOR;
        this.paint = new Paint();
        this.textSize = getContext().getResources().getDimensionPixelSize(R.dimen.text_size_14);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70655")) {
            return (Boolean) change.ipc$dispatch("70655", new Object[]{this, event});
        }
        int action = event.getAction();
        float y = event.getY();
        int oldIndex = this.selectedIndex;
        OnTouchingLetterChangedListener currentListener = this.listener;
        // Scales the touch Y to a slot index. For example, height 560 with 28 entries and y = 100
        // gives (100 / 560) * 28 = 5, which is "E". A touch below the view gives an index of at
        // least letters.length, which the range checks below reject.
        int index = (int) ((y / getHeight()) * this.letters.length);
        switch (action) {
            // ACTION_DOWN marks the strip as touched. The listener is notified and the highlight
            // moves only when the index differs from the current one.
            case 0:
                this.touching = true;
                // selectedIndex only changes when a listener is set, so without a listener nothing
                // is highlighted. Also, no invalidate runs here without a listener, so the
                // background does not appear right away.
                if (oldIndex != index && currentListener != null && index >= 0 && index < this.letters.length) {
                    currentListener.onTouchingLetterChanged(this.letters[index]);
                    this.selectedIndex = index;
                    invalidate();
                }
                break;
            // ACTION_UP, and ACTION_CANCEL (3), clear the highlight and hide the background
            // without notifying the listener.
            case 1:
            case 3:
                this.touching = false;
                this.selectedIndex = -1;
                invalidate();
                break;
            // ACTION_MOVE uses the same rule as down, so dragging within one slot triggers no
            // repeated callbacks.
            case 2:
                if (oldIndex != index && currentListener != null && index >= 0 && index < this.letters.length) {
                    currentListener.onTouchingLetterChanged(this.letters[index]);
                    this.selectedIndex = index;
                    invalidate();
                }
                break;
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70662")) {
            change.ipc$dispatch("70662", new Object[]{this, canvas});
            return;
        }
        super.onDraw(canvas);
        int h = getHeight();
        int w = getWidth();
        // the background is only shown while the finger is down
        if (this.touching) {
            if (this.bgDrawable != null) {
                this.bgDrawable.setBounds(0, 0, w, h);
                this.bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(this.bgColor);
            }
        }
        // Skips drawing when the array is empty, which also avoids dividing by zero below.
        if (this.letters.length != 0) {
            // Integer division, so leftover pixels collect at the bottom. For example, height 570
            // with 28 entries gives slots 20 pixels tall.
            int singleHeight = h / this.letters.length;
            for (int i = 0; i < this.letters.length; i++) {
                // The paint is fully set up again on each pass because reset() at the end of the
                // loop clears it. This keeps the bold and highlight color of the selected letter
                // from carrying over to the next letters.
                this.paint.setAntiAlias(true);
                this.paint.setTextSize(this.textSize);
                this.paint.setTypeface(TypefaceManager.getDefaultTypeface());
                if (i == this.selectedIndex) {
                    this.paint.setColor(this.letterSelectedColor);
                    this.paint.setFakeBoldText(true);
                } else {
                    this.paint.setColor(this.letterColor);
                }
                // Centers each letter by its measured width. w / 2 is integer division before the
                // float subtraction.
                float xPos = w / 2 - this.paint.measureText(this.letters[i]) / 2.0f;
                // Puts the text baseline 37/40 of the way down the slot, in integer math. For a
                // 20-pixel slot, entry 3 gets 60 + 740 / 40 = 60 + 18 = 78.
                float yPos = i * singleHeight + singleHeight * 37 / 40;
                canvas.drawText(this.letters[i], xPos, yPos, this.paint);
                this.paint.reset();
            }
        }
    }

    /**
     * Takes a size in pixels. Like the other setters, it does not call invalidate.
     */
    public void setPaintSize(float textSize) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70679")) {
            change.ipc$dispatch("70679", new Object[]{this, textSize});
            return;
        }
        this.textSize = textSize;
    }

    public void setBgColor(int bgColor) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70665")) {
            change.ipc$dispatch("70665", new Object[]{this, bgColor});
            return;
        }
        this.bgColor = bgColor;
    }

    public void setBgDrawable(Drawable drawable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70667")) {
            change.ipc$dispatch("70667", new Object[]{this, drawable});
            return;
        }
        this.bgDrawable = drawable;
    }

    public void setLetterColor(int letterColor) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70669")) {
            change.ipc$dispatch("70669", new Object[]{this, letterColor});
            return;
        }
        this.letterColor = letterColor;
    }

    public void setLetterSelectedColor(int letterSelectedColor) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70673")) {
            change.ipc$dispatch("70673", new Object[]{this, letterSelectedColor});
            return;
        }
        this.letterSelectedColor = letterSelectedColor;
    }

    /**
     * Replaces the entries; the slot sizes and touch mapping follow the new length. A null array
     * would fail on the next touch or draw, because both read letters.length.
     */
    public void setLetters(String[] letters) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70675")) {
            change.ipc$dispatch("70675", new Object[]{this, letters});
            return;
        }
        this.letters = letters;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70677")) {
            change.ipc$dispatch("70677", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    /**
     * Has the same effect as setLetters.
     */
    public void setRightArrays(String[] letters) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70681")) {
            change.ipc$dispatch("70681", new Object[]{this, letters});
            return;
        }
        this.letters = letters;
    }
}
