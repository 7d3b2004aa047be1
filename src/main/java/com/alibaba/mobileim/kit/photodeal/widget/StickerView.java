/*
 * Layer of text stickers, each drawn centred at its x and baseline y in one text size. A drag that
 * passes the system touch slop moves the sticker under the previous touch point; a tap on empty
 * space starts a new text through BeginAddTextListener, a tap on the selected sticker takes it out
 * of the list as editing and reopens its text, and a tap on another sticker selects it.
 * onStopAddText puts the finished text back (a new one at the centre of the shown picture area),
 * and flushTexts hands every sticker to a TextsControlListener and empties the layer. A crop drops
 * all stickers; a colour pick recolours the selected one.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alibaba.mobileim.kit.photodeal.BackTextActionListener;
import com.alibaba.mobileim.kit.photodeal.CropActionListener;
import com.alibaba.mobileim.kit.photodeal.TextActionCacheQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字贴纸层：文字模式下点空白处添加文字，拖动移动，点已选中的文字重新编辑；
 * 离开文字模式时贴纸交给图片层，成为可撤销的编辑动作
 */
public class StickerView extends View implements BackTextActionListener,
        CropActionListener, TextActionCacheQuery,
        StopAddTextListener, ColorPickListener {

    /** Receives a finished text: its colour, size in px and centre in view coordinates. */



    private static final class Sticker {
        String text;
        int color;
        float x, y;
        /**
         * Filled in onDraw from the measured text, so hit tests use the position of the last draw.
         */
        final RectF box = new RectF();
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final int touchSlop;
    private TextsControlListener mTextsControlListener;
    private BeginAddTextListener mBeginAddTextListener;
    private CurrentRotateRectQuery mCurrentRotateRectQuery;
    /**
     * Sticker with the frame around it; colour picks and drags apply to it.
     */
    private Sticker selected;
    /**
     * Sticker taken out of the list while its text is being edited; onStopAddText adds it back at
     * its old place.
     */
    private Sticker editing;
    /**
     * Set once a drag passes the touch slop, so ACTION_UP is not treated as a tap.
     */
    private boolean moved;
    private float lastX, lastY;
    private int color = Color.WHITE;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textSize = 24 * density;
        // Distance in pixels a touch must travel before it counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextSize(textSize);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(density);
    }

    public void setmTextsControlListener(TextsControlListener listener) {
        this.mTextsControlListener = listener;
    }

    public void setmBeginAddTextListener(BeginAddTextListener listener) {
        this.mBeginAddTextListener = listener;
    }

    public void setmCurrentRotateRectQuery(CurrentRotateRectQuery query) {
        this.mCurrentRotateRectQuery = query;
    }

    /** Hands every sticker to the target and empties the layer. */
    public void clearState(TextsControlListener target) {
        // Stickers go to the target, or to the registered listener when the target is null, before
        // the selection is reset.
        flushTexts(target);
        selected = null;
        editing = null;
        invalidate();
    }

    @Override
    public void flushTexts(TextsControlListener target) {
        // The list is cleared whether or not there is a receiver.
        TextsControlListener to = target != null ? target : mTextsControlListener;
        if (to != null) {
            for (Sticker s : stickers) {
                // Every sticker is sent with the same text size and with its centre x and baseline
                // y.
                to.onTextCommit(s.text, s.color, textSize, s.x, s.y);
            }
        }
        stickers.clear();
        invalidate();
    }

    @Override
    public void onBackTextAction() {
        invalidate();
    }

    @Override
    public void onCropAction() {
        stickers.clear();
        selected = null;
        invalidate();
    }

    @Override
    public void onStopAddText(String text, int color) {
        // An edited sticker keeps its position; only a new text is placed.
        Sticker s = editing;
        editing = null;
        if (s == null) {
            s = new Sticker();
            RectF area = mCurrentRotateRectQuery != null ? mCurrentRotateRectQuery.getRealCurrentRotateRectF() : null;
            // New text is centred on the shown picture area, or on the view when no non-empty area
            // is known.
            s.x = area != null && !area.isEmpty() ? area.centerX() : getWidth() / 2f;
            s.y = area != null && !area.isEmpty() ? area.centerY() : getHeight() / 2f;
        }
        s.text = text;
        s.color = color;
        // Added last, so it is drawn on top and found first by find.
        stickers.add(s);
        selected = s;
        invalidate();
    }

    @Override
    public void onColorPick(int color) {
        this.color = color;
        if (selected != null) {
            selected.color = color;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (Sticker s : stickers) {
            textPaint.setColor(s.color);
            float w = textPaint.measureText(s.text);
            // The box runs from ascent to descent around the baseline y and is centred on x;
            // drawing starts at its left edge.
            s.box.set(s.x - w / 2, s.y + fm.ascent, s.x + w / 2, s.y + fm.descent);
            canvas.drawText(s.text, s.box.left, s.y, textPaint);
            if (s == selected) {
                RectF frame = new RectF(s.box);
                // The frame lies 8 px outside the text box on every side.
                frame.inset(-8, -8);
                canvas.drawRect(frame, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Small moves before the first real drag are ignored; after that every move
                // counts.
                if (!moved && Math.hypot(x - lastX, y - lastY) < touchSlop) {
                    return true;
                }
                // The selected sticker gets the drag if the previous point lies in its box;
                // otherwise the topmost sticker there does, and it becomes selected.
                Sticker hit = selected != null && selected.box.contains(lastX, lastY) ? selected : find(lastX, lastY);
                if (hit != null) {
                    selected = hit;
                    hit.x += x - lastX;
                    hit.y += y - lastY;
                    moved = true;
                    invalidate();
                }
                // The point is updated even when nothing is under it, so a drag that misses moves
                // nothing.
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never passed the slop counts as a tap.
                if (!moved) {
                    tap(x, y);
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        Sticker hit = find(x, y);
        if (hit == null) {
            selected = null;
            editing = null;
            invalidate();
            if (mBeginAddTextListener != null) {
                mBeginAddTextListener.onBeginAddText("");
            }
        } else if (hit == selected) {
            // The sticker leaves the list while edited, so it is not drawn behind the input field.
            stickers.remove(hit);
            editing = hit;
            invalidate();
            if (mBeginAddTextListener != null) {
                mBeginAddTextListener.onBeginAddText(hit.text);
            }
        } else {
            selected = hit;
            invalidate();
        }
    }

    private Sticker find(float x, float y) {
        // Searched from last to first, so the sticker drawn on top wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker s = stickers.get(i);
            RectF r = new RectF(s.box);
            // A 16 px margin around each box makes small texts easier to hit.
            r.inset(-16, -16);
            if (r.contains(x, y)) {
                return s;
            }
        }
        return null;
    }
}
