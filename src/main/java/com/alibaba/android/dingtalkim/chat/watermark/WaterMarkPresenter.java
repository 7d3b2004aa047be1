/*
 * Paints an organization watermark as the background of a chat view. The constructor takes the
 * conversation and the target view from the IModel and IView collaborators, and it sets the
 * initialized flag only when the context, model, conversation, view and water view are all
 * non-null. showWaterMarkIfHas does nothing until that flag is set. It reads an organization id
 * from the conversation and hands it to loadWaterMark. That method checks the organization's
 * settings and either installs a tiled bitmap or a WaterDrawable as the background, or clears the
 * background.
 */
package com.alibaba.android.dingtalkim.chat.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSettingsObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.WaterBitmap;
import com.alibaba.android.dingtalkbase.widgets.WaterDrawable;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.watermark.IWaterMarkPresenter;
import com.alibaba.doraemon.utils.Preconditions;
import com.alibaba.wukong.im.Conversation;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 水印相关逻辑
 */
public class WaterMarkPresenter implements IWaterMarkPresenter {
    /**
     * Set by the constructor and never changed afterwards; the other methods use these fields only
     * when initialized is true.
     */
    private Context context;
    private Conversation conversation;
    private View waterView;
    private boolean initialized;

    public interface IModel {

        Conversation getConversation();

    }

    public interface IView {
        View getWaterView();
    }

    public WaterMarkPresenter(Context context, IModel model, IView view) {
        try {
            this.context = Preconditions.checkNotNull(context, "context == null");
            // The conversation is captured once here, so a later change in the model is not seen
            // by showWaterMarkIfHas.
            conversation = Preconditions.checkNotNull(model, "model == null").getConversation();
            Preconditions.checkNotNull(conversation, "mConversationObject = null");
            waterView = Preconditions.checkNotNull(view, "view == null").getWaterView();
            Preconditions.checkNotNull(waterView, "mIvWaterMark = null");
            initialized = true;
        } catch (Throwable e) {
            initialized = false;
        }
    }

    private void loadWaterMark(final long orgId) {
        // The view is made visible even on the paths that clear the background, so a view with no
        // watermark still shows as an empty layer.
        waterView.setVisibility(View.VISIBLE);
        // Zero is what showWaterMarkIfHas passes when neither extension key is present. That case,
        // and any negative id, clears the background.
        if (orgId <= 0){
            setWaterBackground(waterView, null);
            return;
        }
        OrganizationSettingsObject organizationSettings = UserEngine.getInstance().getOrganizationSetting(orgId);
        // A missing settings object and a disabled groupWaterMark flag both fall through to
        // clearing the background.
        if (organizationSettings != null && organizationSettings.groupWaterMark) {
            // When AndTools.isCompatibleApiLevel reports false for JELLY_BEAN, a bitmap holding
            // the org user name and mobile is built and then tiled with REPEAT on both axes.
            // Otherwise the WaterMarkUtils drawable is used.
            if (!AndTools.isCompatibleApiLevel(Build.VERSION_CODES.JELLY_BEAN)) {
                Bitmap waterBitmap = WaterBitmap.createWaterBitmap(context,
                        UserEngine.getInstance().getOrgUserName(orgId),
                        UserEngine.getInstance().getCurrentMobile(),
                        context.getResources().getColor(R.color.chat_bg_water_color),
                        context.getResources().getColor(R.color.chat_bg_color));
                BitmapDrawable drawable = new BitmapDrawable(waterBitmap);
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                setWaterBackground(waterView, drawable);
            } else {
                WaterDrawable drawableShadow = WaterMarkUtils.buildWaterMark(context,
                        UserEngine.getInstance().getOrgUserName(orgId),
                        ResHelper.getColor(R.color.chat_bg_color));
                setWaterBackground(waterView, drawableShadow);
            }
        } else {
            setWaterBackground(waterView, null);
        }
    }

    @Override
    public void showWaterMarkIfHas() {
        if (!initialized) return;
        // The key "id" takes priority over "orgId". A non-numeric value makes Long.valueOf throw
        // NumberFormatException, and nothing here catches it.
        Long orgId = 0l;
        if (conversation.extension("id") != null) {
            orgId = Long.valueOf(conversation.extension("id"));
        } else if (conversation.extension("orgId") != null) {
            orgId = Long.valueOf(conversation.extension("orgId"));
        }
        loadWaterMark(orgId);
    }

    @SuppressWarnings("deprecation")
    private void setWaterBackground(View view, Drawable drawable) {
        // A null drawable passed to either call below removes the current background.
        if (view == null) return;

        // setBackground exists only from API 16 (JELLY_BEAN), so older devices fall back to the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
