/*
 * Shows a full-window dialog over its owner activity for typing and sending a quick ding. Just
 * before the overlay's first draw, a pre-draw hook snapshots the activity's window and a
 * background thread shrinks and blurs the snapshot. A main-thread post then installs the blur as
 * the backdrop, focuses the input, shows the keyboard and loads the saved draft. Each text change
 * toggles the send button and saves the draft, and a successful send clears the draft and
 * dismisses. The attached flag is set and cleared by window attach and detach, and it tells the
 * posted step whether the dialog is still showing.
 */
package com.alibaba.android.ding.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;

import unnamed.ActivityUtils;
import unnamed.BlurUtils;
import unnamed.ColorResolver;
import unnamed.DataCallback;
import unnamed.MainHandler;
import unnamed.R;

public class QuickDingDialog extends DDDialog implements View.OnClickListener{
    /**
     * Also names the background thread that does the blurring.
     */
    static final String TAG = QuickDingDialog.class.getSimpleName();
    ImageView overlayBg;
    EditText contentEdit;
    IconFontTextView sendButton;

    /**
     * Kept so onDetachedFromWindow can recycle the blurred bitmap.
     */
    BitmapDrawable blurDrawable;
    /**
     * Written on attach and detach, and read by the posted main-thread step to skip all work once
     * the dialog has left the window.
     */
    boolean attached;

    public QuickDingDialog(Activity activity)
    {
        super(activity);
        // getOwnerActivity later supplies the window to snapshot, the host for the soft keyboard
        // and the activity passed with the draft callback.
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ding_dialog_quick_ding);

        if (getWindow() != null) {
            // The window fills its parent instead of keeping the default dialog size.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        setCanceledOnTouchOutside(true);

        overlayBg = (ImageView) findViewById(R.id.overlay_rl_bg);
        contentEdit = (EditText) findViewById(R.id.edit_ding_content);
        sendButton = (IconFontTextView) findViewById(R.id.iv_ding_quick_send);

        sendButton.setOnClickListener(this);
        overlayBg.setOnClickListener(this);

        // Removing itself first means only one snapshot is taken, at the first pre-draw when the
        // overlay's measured size and position are known.
        overlayBg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                overlayBg.getViewTreeObserver().removeOnPreDrawListener(this);
                if (getOwnerActivity() != null) {
                    final View decorView = getOwnerActivity().getWindow().getDecorView();
                    // The decor view's drawing cache holds a bitmap of everything the activity
                    // shows. It is released with destroyDrawingCache only on the main thread, in
                    // the paths below.
                    decorView.setDrawingCacheEnabled(true);
                    decorView.buildDrawingCache();
                    final Bitmap bgBmp = decorView.getDrawingCache();
                    // Without a usable bitmap, the cache is dropped and drawing proceeds. The
                    // blur, focus, keyboard and draft load are then all skipped.
                    if (bgBmp == null || bgBmp.isRecycled()) {
                        decorView.destroyDrawingCache();
                        return true;
                    }

                    //状态栏高度
                    Rect frame = new Rect();
                    decorView.getWindowVisibleDisplayFrame(frame);
                    // The top of the visible frame is the status bar height, for example 72
                    // pixels, and srcRect skips those rows.
                    final int statusBarHeight = frame.top;

                    // Blur a scaled-down copy of the activity's content off the main thread
                    ActivityUtils.getThread(TAG).start(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap blurBitmap = null;
                            if (overlayBg != null) {
                                int width = overlayBg.getMeasuredWidth();
                                int height = overlayBg.getMeasuredHeight();
                                if (width > 0 && height > 0) {
                                    // Working at one sixteenth size cuts the cost of the blur. A
                                    // 1080 by 1920 overlay becomes a 67 by 120 bitmap, because
                                    // integer division drops the remainder.
                                    int scalePortion = 16;
                                    Bitmap overlay = Bitmap.createBitmap(width / scalePortion, height / scalePortion, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(overlay);
                                    // Shifts drawing by the overlay's own offset within its
                                    // parent, scaled by the same factor, so the snapshot lines up
                                    // with where the overlay sits.
                                    canvas.translate(-overlayBg.getLeft() / scalePortion, -overlayBg.getTop() / scalePortion);
                                    Paint paint = new Paint();
                                    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                                    // The source is the whole snapshot below the status bar,
                                    // stretched into the whole small bitmap. The bitmap filter
                                    // flag smooths this downscale.
                                    Rect srcRect = new Rect(0, statusBarHeight, bgBmp.getWidth(), bgBmp.getHeight());
                                    Rect destRect = new Rect(0, 0, overlay.getWidth(), overlay.getHeight());
                                    // Rechecked here because this code runs later, on another
                                    // thread.
                                    if (!bgBmp.isRecycled()) {
                                        canvas.drawBitmap(bgBmp, srcRect, destRect, paint);
                                        // A half-transparent tint is laid over the image, and then
                                        // it is blurred with radius 5.
                                        canvas.drawColor(ColorResolver.getColor(getContext(), R.color.ding_c_half_transparent));
                                        blurBitmap = BlurUtils.blur(overlay, 5);
                                    }
                                }
                            }

                            // This is still null if the overlay had no size or the snapshot was
                            // recycled. The posted step then keeps the overlay's existing
                            // background.
                            final Bitmap finalBlurBitmap = blurBitmap;
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // If the dialog left the window during the blur, the cache and
                                    // the new bitmap are released and nothing else happens.
                                    if (!attached) {
                                        decorView.destroyDrawingCache();
                                        if (finalBlurBitmap != null) {
                                            finalBlurBitmap.recycle();
                                        }
                                        return;
                                    }

                                    // The cache is released only on the main thread, after the
                                    // background thread has finished reading bgBmp.
                                    decorView.destroyDrawingCache();
                                    if (finalBlurBitmap != null) {
                                        blurDrawable = new BitmapDrawable(getContext().getResources(), finalBlurBitmap);
                                        overlayBg.setBackgroundDrawable(blurDrawable);
                                    }
                                    // Focus and the keyboard come only after the backdrop step, so
                                    // they wait for the blur to finish.
                                    contentEdit.requestFocus();
                                    ActivityUtils.showSoftInput(getOwnerActivity(), contentEdit);

                                    DingInterface.getInstance()
                                            .loadDraft(((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                                                    .newCallback(new Callback<String>() {
                                                                     @Override
                                                                     public void onSuccess(final String s) {
                                                                         // A draft fills the field only when it is non-empty
                                                                         // and the field is still empty, so typed text is
                                                                         // never overwritten. The cursor then moves to the
                                                                         // end of the text.
                                                                         if (!TextUtils.isEmpty(s) && (contentEdit.getText() == null || TextUtils.isEmpty(contentEdit.getText().toString()))) {
                                                                             contentEdit.setText(s);
                                                                             CharSequence text = contentEdit.getText();
                                                                             if (text != null) {
                                                                                 Spannable spanText = (Spannable) text;
                                                                                 Selection.setSelection(spanText, text.length());
                                                                             }
                                                                         }
                                                                     }

                                                                     @Override
                                                                     public void onException(String code, String reason) {

                                                                     }

                                                                     @Override
                                                                     public void onProgress(String s, int i) {

                                                                     }
                                                                 }
                                                            , Callback.class, getOwnerActivity()));
                                }
                            });
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Send is enabled only for text with at least one non-whitespace character. Three
                // spaces disable it, and " a " enables it.
                boolean newSendEnable = editable != null && editable.length() > 0 && !TextUtils.isEmpty(editable.toString().trim());

                sendButton.setEnabled(newSendEnable);

                String content = contentEdit != null ? contentEdit.getText().toString() : null;
                // Every change passes the current text to saveDraft, including an empty string
                // after the field is cleared.
                DingInterface.getInstance().saveDraft(content);
            }
        });

        // Starts disabled because the watcher fires only on changes and the field starts empty.
        sendButton.setEnabled(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();

        //destroy drawable
        if (blurDrawable != null && blurDrawable.getBitmap() != null) {
            // The blurred bitmap is recycled when the dialog detaches. The drawable itself stays
            // referenced.
            blurDrawable.getBitmap().recycle();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_ding_quick_send) {
            // 快速钉
            String content = contentEdit.getText() != null ? contentEdit.getText().toString() : null;
            if (content != null) {
                // Text over 5000 characters is refused with a toast and nothing is sent. Exactly
                // 5000 is allowed.
                if (content.length() > 5000) {

                    ActivityUtils.showToast(R.string.dt_ding_peg_content_too_long);
                    return;
                }
                DingInterface.getInstance().sendQuickDing(content, new DataCallback<Void>() {

                    @Override
                    public void onDataReceived(Void data) {
                        // The success toast is posted to the main handler rather than shown
                        // directly.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                ActivityUtils.showToast(R.string.dt_ding_peg_success);
                            }
                        });
                        // The draft is cleared only on success. On failure the error is shown, the
                        // dialog stays open, and the text and draft remain.
                        DingInterface.getInstance().saveDraft(null);
                        dismiss();
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }

                    @Override
                    public void onException(String code, String reason) {
                        ActivityUtils.showError(code, reason);
                    }
                });
            }
        } else if (i == R.id.overlay_rl_bg) {
            // Tapping the backdrop dismisses the dialog without sending, and the draft is kept.
            dismiss();
        }
    }
}
