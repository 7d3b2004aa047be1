/*
 * Builds the text-input bar of the input panel from the ipv_bar_edittext layout and holds
 * references to its edit box, the two quick-insert icons, their container and the banned hint.
 * onViewCreated looks these views up once, and the public setters later change their icons,
 * visibility or typeface. Every setter does nothing while the inherited mView is null.
 * onDestroyView also clears the shared emoji cache.
 */
package cn.alrebex.android.ui.inputpanel.plugins.edittext;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.alrebex.android.ui.inputpanel.R;
import cn.alrebex.android.ui.inputpanel.core.BarElement;
import cn.alrebex.android.ui.inputpanel.plugins.edittext.emoji.EmojiHelper;

/**
 * EditText底部栏
 *
 */
public class EditTextBarElement extends BarElement {

    /** 声明要用到的控件 **/
    private ImageView quickPraiseView;
    private ImageView quickCelebrateView;

    private EditText editText;

    /** 一键点赞、一键表扬控件容器 **/
    private FrameLayout quickParent;

    /** 禁言时的提示控件 **/
    private TextView bannedView;

    public TextView getBannedView() {
        return bannedView;
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    protected int getLayoutId() {
        // The base element inflates this layout, so it must contain et_text, fl_quick_parent,
        // iv_quick_praise, iv_quick_celebrate and tv_banned, or the lookups below return null.
        return R.layout.ipv_bar_edittext;
    }

    public ImageView getQuickCelebrateView() {
        return quickCelebrateView;
    }

    public ImageView getQuickPraiseView() {
        return quickPraiseView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 清除表情包缓存
        EmojiHelper.clearCache();
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);

        // 找到编辑框
        this.editText = view.findViewById(R.id.et_text);

        /** 找到快捷插入表扬、点赞控件 **/
        this.quickParent = view.findViewById(R.id.fl_quick_parent);
        // The two icons sit inside fl_quick_parent, so hiding that container hides both of them
        // together.
        this.quickPraiseView = view.findViewById(R.id.iv_quick_praise);
        this.quickCelebrateView = view.findViewById(R.id.iv_quick_celebrate);

        // 禁言提示
        this.bannedView = view.findViewById(R.id.tv_banned);
    }

    /** 直接设置一键点赞按钮图标 **/
    public void setQuickCelebrateIcon(Drawable celebrateDrawable) {
        // A null drawable is ignored, which keeps the icon that the layout already shows.
        if (celebrateDrawable != null && mView != null) {
            this.quickCelebrateView.setImageDrawable(celebrateDrawable);
        }
    }

    /** 直接设置一键表扬按钮图标 **/
    public void setQuickPraiseIcon(Drawable praiseDrawable) {
        if (praiseDrawable != null && mView != null) {
            this.quickPraiseView.setImageDrawable(praiseDrawable);
        }
    }

    /** 设置禁言提示是否显示 **/
    public void setShowBanned(boolean show) {
        if (mView != null) {
            if (show) {
                // The banned hint takes the edit box's place: exactly one of the two is visible,
                // and GONE frees the edit box's space for the hint.
                this.bannedView.setVisibility(View.VISIBLE);
                this.editText.setVisibility(View.GONE);
            } else {
                this.bannedView.setVisibility(View.GONE);
                this.editText.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 设置一键插入快捷表扬、点赞父控件是否显示 **/
    public void setShowQuickParent(boolean show) {
        if (mView != null) {
            if (show) {
                quickParent.setVisibility(View.VISIBLE);
            } else {
                quickParent.setVisibility(View.GONE); //并不可见
            }
        }
    }

    /** 输入框文字字体类型 **/
    @Override
    public void setTypeface(Typeface typeface) {
        super.setTypeface(typeface);
        // The base class still receives the typeface even when the view is absent, while the edit
        // box is only updated once the view exists.
        if (mView != null) {
            editText.setTypeface(typeface);
        }
    }
}
