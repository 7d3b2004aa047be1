/*
 * Decodes a picture and builds a blocky copy of it, then draws both with a list of recorded
 * actions through a fit-centre matrix. In brush or mosaic mode, touches become actions in picture
 * coordinates. Crop, rotate and output all work on a flattened copy of picture plus actions. The
 * picture, its mosaic, the action list, the angle and the view size from onSizeChanged are shared
 * by every path. Touches are taken only after init has succeeded. Undo pops the list; after a crop
 * or rotation the list holds a single snapshot, and popping it restores the earlier state
 * wholesale.
 */
package com.alibaba.mobileim.kit.photodeal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.alibaba.mobileim.kit.photodeal.dealaction.Action;
import com.alibaba.mobileim.kit.photodeal.dealaction.MarkAction;
import com.alibaba.mobileim.kit.photodeal.dealaction.MasicAction;
import com.alibaba.mobileim.kit.photodeal.util.SaveBitmap2File;
import com.alibaba.mobileim.kit.photodeal.widget.ColorPickListener;
import com.alibaba.mobileim.kit.photodeal.widget.CurrentRotateRectQuery;
import com.alibaba.mobileim.kit.photodeal.widget.CropImageView;
import com.alibaba.mobileim.kit.photodeal.widget.MasicSizePickListener;
import com.alibaba.mobileim.kit.photodeal.widget.StickerView;
import com.alibaba.mobileim.kit.photodeal.widget.TextsControlListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑画布：持有正在编辑的图片和编辑动作（涂抹、马赛克、文字、裁剪、旋转），
 * 按顺序绘制、可逐步撤销，并输出为文件。
 * <p>
 * Modes: 0 none, 1 brush, 2 mosaic, 3 text, 4 crop box active, 5 rotating. Strokes are kept in
 * the picture's own pixel coordinates, so they stay in place whatever the view size. Mosaic
 * strokes cut through the picture to a pixelated copy lying under it. Crop and rotate bake the
 * current edits into a new picture and record the old one, so undo brings it back.
 */
public class ActionImageView extends ImageView implements ColorPickListener,
        MasicSizePickListener, TextsControlListener,
        CurrentRotateRectQuery {

    /** Told after a crop or rotation replaced the picture. */

    /** Told when undo took back a text. */

    /** Holds texts not yet handed to the picture. */

    /** The picture is shown this much smaller while cropping, leaving room for the crop box. */
    private static final float CROP_SCALE = 0.9f;

    /**
     * Absolute rotation of the current picture in degrees, stored as angle % 360 by rotate and
     * restored from a snapshot on undo.
     */
    public float mCurrentAngle;
    /**
     * View size written by onSizeChanged; it is zero before the first layout, and matrixFor then
     * returns identity.
     */
    public int mWidth;
    public int mHeight;

    /**
     * Written by init off the main thread and read in onDraw, hence volatile; it is assigned only
     * in setBase, so mosaic is rebuilt to match it.
     */
    private volatile Bitmap base;
    private volatile Bitmap mosaic;
    /**
     * Undo stack in drawing order; after a crop or rotation it starts with one SnapshotAction
     * holding everything before.
     */
    private final NotifyLinkedList<Action> actions = new NotifyLinkedList<>();
    private final List<CropActionListener> cropActionListeners = new ArrayList<>();
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint masicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix displayMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    /**
     * Four density-independent pixels, the brush width on screen; each stroke divides it by the
     * display scale.
     */
    private final float brushWidth;
    /**
     * True once init has decoded a picture; touches are ignored until then.
     */
    private volatile boolean complete;
    private boolean cropIng;
    private int mode;
    private int color = Color.RED;
    /**
     * Screen pixels, divided by the display scale when a mosaic stroke starts.
     */
    private int masicSize = 30;
    /**
     * The stroke under way between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, null otherwise.
     */
    private Action current;
    private FinishWatcher finishWatcher;
    private BackTextActionListener mBackTextActionListener;
    private TextActionCacheQuery mTextActionCacheQuery;

    public ActionImageView(Context context) {
        this(context, null);
    }

    public ActionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushWidth = 4 * getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{markPaint, masicPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
        }
    }

    /** Loads the picture to edit (called off the main thread); marks the view complete on success. */
    public void init(String path) {
        // The first pass reads only the size, so the sample size can be picked without decoding
        // any pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        opts.inSampleSize = 1;
        // Doubles the sample size until the longest side fits MAX_SIDE: a 5000 px side tries 1, 2,
        // then 4, and decodes at 1250. An unreadable file leaves outWidth at -1, skips the loop
        // and decodes to null.
        while (longest / opts.inSampleSize > SaveBitmap2File.MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return;
        }
        setBase(bitmap);
        complete = true;
    }

    private void setBase(Bitmap bitmap) {
        // The cell size is a 64th of the longest side, but at least 8. A 2048x1536 picture shrinks
        // by 32 to 64x48 and is scaled back to 2048x1536 without filtering, giving 32 px blocks.
        // Math.max(1, ...) keeps tiny pictures from scaling to zero.
        int cell = Math.max(8, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 64);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / cell),
                Math.max(1, bitmap.getHeight() / cell), false);
        mosaic = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
        base = bitmap;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setFinishWatcher(FinishWatcher watcher) {
        this.finishWatcher = watcher;
    }

    public void setmBackTextActionListener(BackTextActionListener listener) {
        this.mBackTextActionListener = listener;
    }

    public void setmCropActionListener(CropActionListener listener) {
        // Ignores null and listeners already added, so none is told twice.
        if (listener != null && !cropActionListeners.contains(listener)) {
            cropActionListeners.add(listener);
        }
    }

    public void setmTextActionCacheQuery(TextActionCacheQuery query) {
        this.mTextActionCacheQuery = query;
    }

    public void setLinkedListOperateListner(NotifyLinkedList.LinkedListOperateListner listener) {
        actions.setLinkedListOperateListner(listener);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Switches between the normal display and the smaller crop display; postInvalidate lets this
     * be called from any thread.
     */
    public void setCropIng(boolean cropIng) {
        this.cropIng = cropIng;
        postInvalidate();
    }

    public int getActionsCount() {
        return actions.size();
    }

    @Override
    public void onColorPick(int color) {
        this.color = color;
    }

    @Override
    public void onMasicSizePick(int size) {
        this.masicSize = size;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    /** Picture-to-view matrix; crop mode shows the picture smaller about the view centre. */
    private Matrix matrixFor(boolean cropMode) {
        Matrix m = new Matrix();
        Bitmap b = base;
        if (b == null || mWidth == 0 || mHeight == 0) {
            return m;
        }
        // Fit-centre: a 2048x1536 picture in a 1080x1920 view gets scale 0.527, shows as 1080x810
        // and moves down (1920-810)/2 = 555.
        float scale = Math.min(mWidth / (float) b.getWidth(), mHeight / (float) b.getHeight());
        m.postScale(scale, scale);
        m.postTranslate((mWidth - b.getWidth() * scale) / 2f, (mHeight - b.getHeight() * scale) / 2f);
        if (cropMode) {
            // Shrinks by CROP_SCALE about the view centre, so the picture stays centred.
            m.postScale(CROP_SCALE, CROP_SCALE, mWidth / 2f, mHeight / 2f);
        }
        return m;
    }

    private float scaleOf(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        // These matrices never rotate, so MSCALE_X is the uniform scale; a zero scale returns 1 so
        // callers never divide by zero.
        return v[Matrix.MSCALE_X] == 0 ? 1 : v[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap b = base;
        if (b == null) {
            super.onDraw(canvas);
            return;
        }
        displayMatrix.set(matrixFor(cropIng));
        drawInto(canvas, displayMatrix);
        // Read once into a local, so the watcher cannot change between the check and the call.
        FinishWatcher watcher = finishWatcher;
        if (watcher != null && watcher.isFinish()) {
            watcher.endFinish();
        }
    }

    /** Mosaic layer, then the picture with every action on it, through the given matrix. */
    private void drawInto(Canvas canvas, Matrix m) {
        // Drawn outside the layer, so anything an action removes from the layer shows the mosaic
        // beneath.
        canvas.drawBitmap(mosaic, m, null);
        // The layer keeps the actions' blending to the picture and its actions, apart from the
        // mosaic already on the canvas.
        int layer = canvas.saveLayer(null, null);
        // Actions hold picture coordinates, so the matrix goes on the canvas rather than into each
        // action.
        canvas.concat(m);
        canvas.drawBitmap(base, 0, 0, null);
        for (Action action : actions) {
            action.execute(canvas);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only brush (1) and mosaic (2) draw here; other modes and an unloaded picture fall
        // through to ImageView.
        if (!complete || !isEnabled() || (mode != 1 && mode != 2) || base == null) {
            return super.onTouchEvent(event);
        }
        // Maps the touch from view to picture coordinates through the same matrix that onDraw
        // uses.
        matrixFor(cropIng).invert(inverse);
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        float scale = scaleOf(matrixFor(cropIng));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == 1) {
                    // Dividing by the scale keeps the line brushWidth wide on screen: at scale
                    // 0.5, a 12 px brush is stored as 24 picture px.
                    markPaint.setStrokeWidth(brushWidth / scale);
                    current = new MarkAction(new Path(), markPaint, color);
                } else {
                    current = new MasicAction(new Path(), masicPaint, masicSize / scale);
                }
                current.start(pt[0], pt[1]);
                // The action is added at touch down, so it draws while the finger is still moving.
                actions.add(current);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.next(pt[0], pt[1]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            // Up and cancel both end the stroke at the last point and keep it in the list.
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.next(pt[0], pt[1]);
                    current.stop(pt[0], pt[1]);
                    current = null;
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onTextCommit(String text, int color, float textSize, float centerX, float centerY) {
        if (base == null) {
            return;
        }
        // Same view-to-picture mapping as touches; the text size is divided by the scale so it
        // keeps its on-screen size.
        Matrix m = matrixFor(cropIng);
        m.invert(inverse);
        float[] pt = {centerX, centerY};
        inverse.mapPoints(pt);
        actions.add(new TextAction(text, color, textSize / scaleOf(m), pt[0], pt[1]));
        postInvalidate();
    }

    @Override
    public RectF getRealCurrentRotateRectF() {
        RectF r = new RectF();
        Bitmap b = base;
        if (b != null) {
            r.set(0, 0, b.getWidth(), b.getHeight());
            matrixFor(cropIng).mapRect(r);
        }
        return r;
    }

    /** Where the crop box goes after a crop: the bounds of the new picture as now shown. */
    public RectF getCurrentCropRotateRectF(RectF cropped) {
        // After replace, the new picture already fills the display, so its shown bounds are
        // returned whatever rect is passed.
        return getRealCurrentRotateRectF();
    }

    /** Undoes the last action; a crop or rotation brings the earlier picture and its edits back. */
    public void back() {
        if (actions.isEmpty()) {
            return;
        }
        Action last = actions.removeLast();
        if (last instanceof SnapshotAction) {
            SnapshotAction snap = (SnapshotAction) last;
            // setBase rebuilds the mosaic for the restored picture. The snapshot's own list may
            // start with an older snapshot, so repeated undo walks back through every crop and
            // rotation.
            setBase(snap.bitmap);
            mCurrentAngle = snap.angle;
            actions.clear();
            // Re-added one at a time, so the list listener hears each add after the clear.
            for (Action a : snap.actions) {
                actions.add(a);
            }
            notifyCrop();
        } else if (last instanceof TextAction && mBackTextActionListener != null) {
            mBackTextActionListener.onBackTextAction();
        }
        invalidate();
    }

    /** Crops to the rect given in view coordinates of the normal (not cropping) display. */
    public void crop(RectF viewRect) {
        Bitmap b = base;
        if (b == null || viewRect == null) {
            return;
        }
        // Uses the normal display matrix, not the crop one, because the rect is given in that
        // display.
        matrixFor(false).invert(inverse);
        RectF r = new RectF(viewRect);
        inverse.mapRect(r);
        // Clips to the picture; a rect lying wholly outside it crops nothing.
        if (!r.intersect(0, 0, b.getWidth(), b.getHeight())) {
            return;
        }
        int left = Math.round(r.left), top = Math.round(r.top);
        // Rounding can overshoot the edge, so width and height are clamped. Left 1500.5 rounds to
        // 1501 and width 547.5 rounds to 548, which is cut to 2048-1501 = 547.
        int width = Math.min(b.getWidth() - left, Math.round(r.width()));
        int height = Math.min(b.getHeight() - top, Math.round(r.height()));
        if (width <= 0 || height <= 0) {
            return;
        }
        // Crops the flattened picture, so the edits made so far are kept.
        Bitmap flat = flatten();
        replace(Bitmap.createBitmap(flat, left, top, width, height), mCurrentAngle);
    }

    /** Turns the picture to the given absolute angle (a multiple of 90 degrees). */
    public void rotate(float angle, CropImageView cropImageView, StickerView stickerView) {
        Bitmap b = base;
        if (b == null) {
            return;
        }
        // The angle is absolute, so only the turn from the current angle is applied: going from
        // 180 to 270 turns by 90.
        float delta = angle - mCurrentAngle;
        Matrix m = new Matrix();
        m.postRotate(delta);
        Bitmap flat = flatten();
        replace(Bitmap.createBitmap(flat, 0, 0, flat.getWidth(), flat.getHeight(), m, true), angle % 360);
        // replace has already told the registered listeners; the views passed in are told only
        // when not registered, so none hears it twice.
        if (cropImageView != null && !cropActionListeners.contains(cropImageView)) {
            cropImageView.onCropAction();
        }
        if (stickerView != null && !cropActionListeners.contains(stickerView)) {
            stickerView.onCropAction();
        }
    }

    private void replace(Bitmap next, float angle) {
        // Captures the old picture, angle and a copy of the list before anything changes;
        // afterwards the list holds only this snapshot.
        SnapshotAction snap = new SnapshotAction(base, mCurrentAngle, new ArrayList<>(actions));
        actions.clear();
        setBase(next);
        mCurrentAngle = angle;
        actions.add(snap);
        notifyCrop();
        postInvalidate();
    }

    private void notifyCrop() {
        for (CropActionListener l : cropActionListeners) {
            l.onCropAction();
        }
    }

    /** The picture with every action drawn in, at the picture's own size. */
    private Bitmap flatten() {
        Bitmap b = base;
        // The identity matrix draws mosaic, picture and actions at one pixel per picture pixel.
        Bitmap out = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        drawInto(new Canvas(out), new Matrix());
        return out;
    }

    /**
     * Writes the edited picture as JPEG to the app's pictures folder (its cache when there is no
     * such folder) and returns the path, or null when nothing could be written.
     */
    public String output() {
        if (base == null) {
            return null;
        }
        if (mTextActionCacheQuery != null) {
            // Texts still held elsewhere get the chance to become actions before the picture is
            // flattened.
            mTextActionCacheQuery.flushTexts(this);
        }
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back to the cache folder when there is no external folder or it cannot be created.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = SaveBitmap2File.editDir(getContext());
        }
        // The current time in the name keeps each output from overwriting the last.
        File file = new File(dir, "photo_deal_" + System.currentTimeMillis() + ".jpg");
        boolean saved = SaveBitmap2File.save(flatten(), file);
        FinishWatcher watcher = finishWatcher;
        if (watcher != null && watcher.isFinish()) {
            watcher.endFinish();
        }
        return saved ? file.getPath() : null;
    }

    /** A text drawn centred on its point, in picture coordinates. */
    private static final class TextAction implements Action {
        private final String text;
        private final float x, y;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TextAction(String text, int color, float size, float x, float y) {
            this.text = text;
            this.x = x;
            this.y = y;
            paint.setColor(color);
            paint.setTextSize(size);
        }

        @Override
        public void execute(Canvas canvas) {
            // Subtracting half the measured width centres the text on x; y is its baseline.
            canvas.drawText(text, x - paint.measureText(text) / 2, y, paint);
        }

        @Override
        public void start(Object... objects) {
        }

        @Override
        public void next(Object... objects) {
        }

        @Override
        public void stop(Object... objects) {
        }
    }

    /** The picture, angle and actions before a crop or rotation; draws nothing itself. */
    private static final class SnapshotAction implements Action {
        /**
         * The picture as it was before the change; undo makes it the base again.
         */
        final Bitmap bitmap;
        final float angle;
        /**
         * A copy of the list taken at the time, so later clears leave it intact.
         */
        final List<Action> actions;

        SnapshotAction(Bitmap bitmap, float angle, List<Action> actions) {
            this.bitmap = bitmap;
            this.angle = angle;
            this.actions = actions;
        }

        @Override
        public void execute(Canvas canvas) {
        }

        @Override
        public void start(Object... objects) {
        }

        @Override
        public void next(Object... objects) {
        }

        @Override
        public void stop(Object... objects) {
        }
    }
}
