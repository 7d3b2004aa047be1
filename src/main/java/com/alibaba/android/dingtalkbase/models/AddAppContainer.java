/*
 * Collects the entries of a chat page's add-button panel as AddAppModel items and turns them into
 * views. Each add method builds one model through one of the model's constructors and appends it,
 * so getAddAppViews returns views in the order the add methods were called; calling the same
 * method twice yields two entries. The fixed entries pass a string resource that the model renders
 * as an icon-font glyph, while addMicroAddApp passes a drawable id, an image URL and a literal
 * title instead. clear empties the list so it can be refilled with the same context.
 */
package com.alibaba.android.dingtalkbase.models;

import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalkbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话页添加按钮整合
 */

public class AddAppContainer {

    /**
     * Kept for the whole lifetime of the container and handed to every model, which uses it to
     * inflate its view.
     */
    private Context context;
    /**
     * Created in the constructor and never reassigned, so it stays non-null.
     */
    private List<AddAppModel> models;

    public AddAppContainer(Context context) {
        this.context = context;
        models = new ArrayList<>();
    }

    /**
     * 会议会话
     */
    public void addVideoConfChatAddApp(boolean isDisable, boolean isConf, View.OnClickListener clickListener, AddAppModel.OnItemClickInterceptor interceptor) {
        // For example isConf true selects dt_conference_start_btntitle_video and false selects
        // dt_conference_start_btntitle_videoconf; both share the same video icon.
        int nameResId = isConf ? R.string.dt_conference_start_btntitle_video : R.string.dt_conference_start_btntitle_videoconf;
        // isDisable lands in the model's showRedDot slot, so true makes the red-dot view visible
        // on this entry; the same holds for every add method here.
        AddAppModel model = new AddAppModel(context,
                R.string.icon_conf_video_fill,
                nameResId,
                isDisable,
                clickListener,
                interceptor);
        models.add(model);
    }

    /**
     * 商务电话
     */
    public void addConfChatAddApp(boolean isDisable, View.OnClickListener clickListener, AddAppModel.OnItemClickInterceptor interceptor) {
        AddAppModel model = new AddAppModel(context,
                R.string.icon_phone_fill,
                R.string.dt_conference_business_call,
                isDisable,
                clickListener,
                interceptor);
        models.add(model);
    }

    /**
     * 添加图片
     */
    public void addPictureAddApp(boolean isDisable, View.OnClickListener clickListener, AddAppModel.OnItemClickInterceptor interceptor) {
        AddAppModel model = new AddAppModel(context,
                R.string.icon_camera_fill,
                R.string.chat_app_title_photo,
                isDisable,
                clickListener,
                interceptor);
        models.add(model);
    }

    /**
     * 添加视频
     */
    public void addVideoAddApp(boolean isDisable, View.OnClickListener clickListener, AddAppModel.OnItemClickInterceptor interceptor) {
        AddAppModel model = new AddAppModel(context,
                R.string.icon_video_fill,
                R.string.chat_app_title_video,
                isDisable,
                clickListener,
                interceptor);
        models.add(model);
    }

    /**
     * 添加钉盘
     */
    public void addSpaceAddApp(boolean isDisable, View.OnClickListener clickListener, AddAppModel.OnItemClickInterceptor interceptor) {
        AddAppModel model = new AddAppModel(context,
                R.string.icon_cspace_fill,
                R.string.space_name,
                isDisable,
                clickListener,
                interceptor);
        models.add(model);
    }

    /**
     * 添加收藏
     */
    public void addFavoriteAddApp(boolean isDisable, View.OnClickListener clickListener, AddAppModel.OnItemClickInterceptor interceptor) {
        AddAppModel model = new AddAppModel(context,
                R.string.icon_collect_fill,
                R.string.chat_app_title_favorite,
                isDisable,
                clickListener,
                interceptor);
        models.add(model);
    }

    /**
     * 添加位置
     */
    public void addGisAddApp(boolean isDisable, View.OnClickListener clickListener, AddAppModel.OnItemClickInterceptor interceptor) {
        AddAppModel model = new AddAppModel(context,
                R.string.icon_gps_fill,
                R.string.chat_app_title_gis,
                isDisable,
                clickListener,
                interceptor);
        models.add(model);
    }

    /**
     * 添加文件
     */
    public void addFileAddApp(boolean isDisable, View.OnClickListener clickListener, AddAppModel.OnItemClickInterceptor interceptor) {
        AddAppModel model = new AddAppModel(context,
                R.string.icon_file_fill,
                R.string.chat_app_title_file,
                isDisable,
                clickListener,
                interceptor);
        models.add(model);
    }

    /**
     * 添加名片
     */
    public void addNameCardAddApp(boolean isDisable, View.OnClickListener clickListener, AddAppModel.OnItemClickInterceptor interceptor) {
        AddAppModel model = new AddAppModel(context,
                R.string.icon_people_fill,
                R.string.chat_app_title_namecard,
                isDisable,
                clickListener,
                interceptor);
        models.add(model);
    }

    /**
     * 添加微应用
     */
    public void addMicroAddApp(int iconResId, String iconUrl, String appName, boolean isDisable, View.OnClickListener clickListener, AddAppModel.OnItemClickInterceptor interceptor) {
        // Uses the model's image constructor: iconResId is set first as a local image and iconUrl,
        // if non-empty, is then handed to the image loader; appName is the literal title.
        AddAppModel model = new AddAppModel(context,
                iconResId,
                iconUrl,
                appName,
                isDisable,
                clickListener,
                interceptor);
        models.add(model);
    }

    /**
     * 添加微应用
     */
    public void addMicroAddIconFontApp(int iconFontResId, int nameResId, boolean isDisable, View.OnClickListener clickListener, AddAppModel.OnItemClickInterceptor interceptor) {
        // Unlike addMicroAddApp, both ids here are resources: the first is read as an icon-font
        // glyph string and the second as the title.
        AddAppModel model = new AddAppModel(context,
                iconFontResId,
                nameResId,
                isDisable,
                clickListener,
                interceptor);
        models.add(model);
    }

    /**
     * 添加直播
     */
    public void addLiveAddApp(boolean isDisable, View.OnClickListener clickListener, AddAppModel.OnItemClickInterceptor interceptor) {
        AddAppModel model = new AddAppModel(context,
                R.string.icon_live_fill,
                R.string.dt_conversation_live,
                isDisable,
                clickListener,
                interceptor);
        models.add(model);
    }

    /**
     * 获取各按钮的视图
     */
    public List<View> getAddAppViews() {
        if (models == null) {
            return null;
        }
        // A new list and new inflated views are built on every call, so views from an earlier call
        // are not reused.
        List<View> views = new ArrayList<>();
        for (AddAppModel model : models) {
            if (model == null) {
                continue;
            }
            // A model returns null when its context is null; such entries are dropped, so the
            // result may be shorter than the number of added entries.
            View itemView = model.getAddAppView();
            if (itemView != null) {
                views.add(itemView);
            }
        }
        return views;
    }

    /**
     * 清除本地数据
     */
    public void clear() {
        // Only the list is emptied; the context is kept, so add methods may be called again
        // afterwards.
        if (models != null) {
            models.clear();
        }
    }
}
