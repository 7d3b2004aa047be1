/*
 * Builds the comment composer: a text field, a character-count label, a send button, an image
 * button and a picture gallery, all inflated from one layout. User actions on these views are
 * forwarded to one OnOperationListener, and each forward is skipped while no listener is set. The
 * owner pushes state back through setCommentBean, which fills the text on first load, recolors the
 * send button by the bean's validity and refreshes the gallery unless only the text changed.
 * setInitConfig adjusts the hint and can hide the image button, which also disables
 * triggerOpenPhotoAlbum.
 */
package com.alibaba.android.uc.business.comment.ugc;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.widgets.views.TextWatcherAdapter;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentConfig;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.GalleryDeleteHelper;

/**
 * 评论输入界面
 */
public class UgcCommentInputView extends LinearLayout {

    /**
     * Callbacks the owner implements to react to input; every call site checks for a null listener
     * first, so events are dropped until setOnOperationListener is called.
     */
    public interface OnOperationListener {
        void onBack();

        void onContentChanged(String content);

        void onInputFocusChange(View v, boolean hasFocus);

        void onSend();

        void openPhotoAlbum();

        void openPhotoPreview(int position, View sourceView);
    }

    /**
     * Tells setCommentBean why it is called: INIT loads saved text into the field, TEXT_CHANGED
     * skips the gallery refresh, and PIC_UPDATED refreshes the gallery without touching the text.
     */
    @IntDef({SetDataSource.INIT, SetDataSource.TEXT_CHANGED, SetDataSource.PIC_UPDATED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SetDataSource {
        int INIT = 0;
        int TEXT_CHANGED = 1;
        int PIC_UPDATED = 2;
    }

    private EditText editText;
    private TextView inputNumView;
    private TextView sendView;
    private TextView imageButton;
    private OnOperationListener operationListener;
    private UgcCommentInputGallery gallery;

    public UgcCommentInputView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        // The layout must be inflated before the init methods run, because each of them looks up
        // its views by id.
        LinearLayout.inflate(context, R.layout.layout_ugc_comment_input_view, this);
        initSendAndImage();
        initEditText();
        initGallery();

        STFeedsUtils.ignoreItemViewForceDark(editText);
        STFeedsUtils.ignoreItemViewForceDark(this);
    }

    private void initEditText(){
        editText = findViewById(R.id.comment_txt);
        editText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The hint comes from AguaUtils under this key, with the string resource as the fallback;
        // setInitConfig may replace it later.
        editText.setHint(AguaUtils.getCommentHint("ugc_comment_send_place_holder", ResHelper.getString(R.string.st_feeds_comment_better_first_comment)));

        View container = findViewById(R.id.edittext_container);
        container.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3),
                ResHelper.getColor(R.color.common_default_gray10_color)));
        // Each text edit is passed on as the full current string, including edits caused by
        // setText in setCommentBean.
        editText.addTextChangedListener(new TextWatcherAdapter(editText, new TextWatcherAdapter.TextWatcherListener() {
            @Override
            public void onTextChanged(EditText editText, String text) {
                if (operationListener != null) {
                    operationListener.onContentChanged(text);
                }
            }
        }));
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (operationListener != null) {
                    operationListener.onInputFocusChange(v, hasFocus);
                }
            }
        });
    }

    private void initGallery(){
        gallery = findViewById(R.id.comment_gallery);
        // Adding from the gallery opens the album directly, without the visibility check and fade
        // used by triggerOpenPhotoAlbum.
        gallery.setOnGalleryOpListener(new UgcCommentInputGalleryAdapter.OnGalleryOpListener() {
            @Override
            public void onAdd() {
                if (operationListener != null) {
                    operationListener.openPhotoAlbum();
                }
            }

            @Override
            public void onDelete(int pos) {
                GalleryDeleteHelper.deleteItem(this, pos);
            }

            @Override
            public void onPreview(int pos, View sourceView) {
                if (operationListener != null) {
                    operationListener.openPhotoPreview(pos, sourceView);
                }
            }
        });
    }

    private void initSendAndImage(){
        sendView = findViewById(R.id.tv_send);
        sendView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        sendView.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3),
                ResHelper.getColor(R.color.common_default_red_color)));
        sendView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (operationListener != null) {
                    operationListener.onSend();
                }
            }
        });

        inputNumView = findViewById(R.id.tv_input_num);
        inputNumView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        imageButton = findViewById(R.id.iv_input_img);
        imageButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (operationListener != null) {
                    operationListener.openPhotoAlbum();
                }
            }
        });
    }

    /**
     * Changes only the button colors, not the view's enabled state: enabled uses plain white text
     * on red, disabled dims the text with the alpha_70 resource and the background with alpha_50.
     * A new rounded drawable is built on every call.
     */
    private void setSendEnable(boolean enable) {
        sendView.setTextColor(enable ?
                ResHelper.getColor(R.color.common_default_white_color) :
                ResHelper.getColor(R.integer.alpha_70, R.color.common_default_white_color));
        sendView.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3),
                enable ?
                        ResHelper.getColor(R.color.common_default_red_color) :
                        ResHelper.getColor(R.integer.alpha_50, R.color.common_default_red_color)));
    }

    /**
     * Runs before the soft keyboard sees the key. With a listener set, both the down and up events
     * of Back are consumed so the keyboard cannot handle them, and onBack fires once, on the up
     * event. Without a listener, Back goes through the default handling.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && operationListener != null) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                operationListener.onBack();
            }
            return true;
        }

        return super.dispatchKeyEventPreIme(keyEvent);
    }

    public String getContent() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * This class only sets the counter's typeface; callers fill in its text.
     */
    public TextView getInputNum() {
        return inputNumView;
    }

    /**
     * A null bean disables the send button and returns, leaving the text and gallery as they are.
     * Example: with source PIC_UPDATED the text is left alone, the send color follows
     * bean.isValid() and the gallery is reloaded from bean.picturesBaseDir and bean.pictures.
     */
    public void setCommentBean(CommentInputBean bean, @SetDataSource int source) {
        if (bean == null) {
            setSendEnable(false);
            return;
        }
        if (source == SetDataSource.INIT && bean.isTextValid()) {
            editText.setText(bean.text);
            // Puts the cursor after the restored text so typing continues at the end.
            editText.setSelection(bean.text.length());
        }
        setSendEnable(bean.isValid());
        if (source != SetDataSource.TEXT_CHANGED) {
            gallery.setDataSet(bean.picturesBaseDir, bean.pictures);
        }
    }

    public void setFilter(InputFilter filter) {
        UgcUtils.appendInputFilter(editText, filter);
    }

    public void setInitConfig(@NonNull InputCommentConfig config) {
        // An empty or missing default hint keeps the hint set in initEditText.
        if (StringUtil.isNotEmpty(config.defaultHint)) {
            editText.setHint(config.defaultHint);
        }

        imageButton.setVisibility(config.inputImgEnable ? View.VISIBLE : View.GONE);
    }

    public void setMaxLines(int lines) {
        editText.setMaxLines(lines);
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.operationListener = listener;
    }

    public void triggerOpenPhotoAlbum(){
        // Does nothing when setInitConfig has hidden the image button or no listener is set.
        if(imageButton.getVisibility() == View.VISIBLE && operationListener != null){
            // 打开相册时先隐藏本界面，300ms 后恢复显示
            setAlpha(0f);
            operationListener.openPhotoAlbum();
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    setAlpha(1f);
                }
            }, 300);
        }
    }
}
