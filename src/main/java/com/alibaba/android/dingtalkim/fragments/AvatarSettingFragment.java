/*
 * Lets a user pick a conversation avatar from a two-row horizontal grid and shows the pick in a
 * large preview. The grid cells are an album picker, an optional enterprise icon and the server's
 * default group icons. The host sets the enterprise icon and name, the current avatar and the
 * enterprise flag through setters, and these are best set before the view is created because the
 * setters do not redraw. onCreateView loads the defaults, binds the views, registers the crop
 * receiver and calls refresh, which rebuilds the shared items list from that state and redraws.
 * Cell clicks, the defaults callback and a finished album upload each change the selection and
 * call refresh again, and the host reads the result through getOldAvatar, useEnterpriseIcon and
 * isUploading.
 */
package com.alibaba.android.dingtalkim.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.models.DefaultAvatarsLoader;
import com.alibaba.android.dingtalkim.models.idl.DefaultAvatarsModel;
import com.alibaba.android.dingtalkim.models.idl.DefaultGroupIconsModel;
import com.alibaba.android.dingtalkim.views.IMHorizontalListView;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.upload.UploadObserver;
import com.alibaba.wukong.upload.UploadService;

import java.util.ArrayList;
import java.util.List;

/**
 * Set conversation avatar
 *
 */
public class AvatarSettingFragment extends DingtalkBaseFragment {

    /**
     * Size passed to setTFSImageSize for the large preview image; the grid cells use the smaller
     * DEFAULT_IMAGE_TFS_SIZE.
     */
    public static final int PREVIEW_IMAGE_TFS_SIZE = 300;
    public static final int DEFAULT_IMAGE_TFS_SIZE = 75;

    /**
     * One grid cell: type decides how the cell is drawn and what a click does, and value is the
     * avatar id passed to setAvatar and stored as oldAvatar; the album cell's value is null.
     */
    private static class AvatarItem {
        public int    type; // 1 album, 2 org icon, 3 default icon
        public String value;

        public AvatarItem(int type, String value) {
            this.type = type;
            this.value = value;
        }
    }

    private AvatarImageView previewImage;

    private TextView enterpriseNameView;

    private IMHorizontalListView avatarList;

    private final List<AvatarItem> items = new ArrayList<AvatarItem>();

    /**
     * Value of the current selection, either a cell's value or an uploaded preview; each cell
     * compares against it to show its select mark, and the preview image shows it. When empty,
     * refresh picks a default.
     */
    private String oldAvatar;
    /**
     * True when the selection is the enterprise icon cell; every path that changes oldAvatar also
     * sets this.
     */
    private boolean enterpriseIconSelected;
    /**
     * True from the moment a cropped picture starts uploading until the upload succeeds or fails.
     */
    private boolean uploading;

    private String enterpriseName;
    private String enterpriseIcon;

    /**
     * 0 means the built-in corner icon is drawn after the enterprise name.
     */
    private int enterpriseNameSuffixIconResId = 0;

    /**
     * Latest default icons model: first whatever the loader returns at once, later replaced by the
     * callback result.
     */
    private DefaultGroupIconsModel defaultGroupIcons;

    private BroadcastReceiver cropReceiver;

    /**
     * Lays the items out column by column, two per column (top and bottom), with items 1 and 2
     * swapped so that the album (item 0) and the item after it sit in the top row of the first two
     * columns.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Normally ceil(size/2) columns. With exactly two items that formula gives one column
            // holding items 0 and 2, which would lose item 1. So two columns are returned: column
            // 0 has the album on top and column 1 has item 1 on top, both with empty bottoms.
            if (items.size() == 2) {
                return 2;
            }
            return (items.size() + 1) / 2;
        }

        @Override
        public Object getItem(int position) {
            // Column p normally holds items 2p and 2p+1, and the two ifs below change only columns
            // 0 and 1. Example: p=0 gives 0 and 2, p=1 gives 1 and 3, and p=2 gives 4 and 5.
            int first = position * 2;
            int second = 1 + position * 2;
            if (first == 2) {
                first = 1;
            }
            if (second == 1) {
                second = 2;
            }
            // Slots past the end of items stay null, and getView draws a null slot as a hidden
            // cell.
            AvatarItem[] avatarItems = new AvatarItem[2];
            if (first < items.size()) {
                avatarItems[0] = items.get(first);
            }
            if (second < items.size()) {
                avatarItems[1] = items.get(second);
            }
            return avatarItems;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // This local array shadows the outer items list within getView.
            AvatarItem[] items = (AvatarItem[]) getItem(position);
            ListItemHolder holder;
            // A recycled column view reuses the holder kept in its tag, so the listeners and image
            // size are set once per view.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.im_avatar_setting_item, null);
                holder = new ListItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ListItemHolder) convertView.getTag();
            }

            if (holder != null && items != null) {
                if (holder.topImage != null) {
                    if (items[0] != null) {
                        // The album cell shows a camera drawable and never a select mark.
                        if (items[0].type == 1) {
                            holder.topImage.setImageResource(R.drawable.avatar_setting_take_photo);
                            holder.topImage.setContentDescription(getString(R.string.dt_accessibility_choose_from_album));
                            holder.topSelect.setVisibility(View.GONE);
                        } else if (!TextUtils.isEmpty(items[0].value)) {
                            holder.topImage.setVisibility(View.VISIBLE);
                            holder.topImage.setAvatar(null, items[0].value);
                            holder.topImage.setContentDescription(String.format(getString(R.string.dt_accessibility_grid_avatar_num_at), String.valueOf(position*2)));
                            // The select mark appears on every cell whose value equals the current
                            // selection.
                            if (items[0].value.equals(oldAvatar)) {
                                holder.topSelect.setVisibility(View.VISIBLE);
                            } else {
                                holder.topSelect.setVisibility(View.GONE);
                            }
                        } else {
                            holder.topImage.setVisibility(View.GONE);
                            holder.topSelect.setVisibility(View.GONE);
                        }
                    } else {
                        holder.topImage.setVisibility(View.GONE);
                        holder.topSelect.setVisibility(View.GONE);
                    }

                    // The tag carries the cell so the holder's onClick can read it; for an empty
                    // slot it is null, and onClick ignores it.
                    holder.topImage.setTag(items[0]);
                }

                if (holder.bottomImage != null) {
                    if (items[1] != null) {
                        if (items[1].type == 1) {
                            holder.bottomImage.setImageResource(R.drawable.avatar_setting_take_photo);
                            holder.bottomImage.setContentDescription(getString(R.string.dt_accessibility_choose_from_album));
                            holder.bottomSelect.setVisibility(View.GONE);
                        } else if (!TextUtils.isEmpty(items[1].value)) {
                            holder.bottomImage.setVisibility(View.VISIBLE);
                            holder.bottomImage.setAvatar(null, items[1].value);
                            holder.bottomImage.setContentDescription(String.format(getString(R.string.dt_accessibility_grid_avatar_num_at), String.valueOf(position*2+1)));
                            if (items[1].value.equals(oldAvatar)) {
                                holder.bottomSelect.setVisibility(View.VISIBLE);
                            } else {
                                holder.bottomSelect.setVisibility(View.GONE);
                            }
                        } else {
                            holder.bottomImage.setVisibility(View.GONE);
                            holder.bottomSelect.setVisibility(View.GONE);
                        }
                    } else {
                        holder.bottomImage.setVisibility(View.GONE);
                        holder.bottomSelect.setVisibility(View.GONE);
                    }

                    holder.bottomImage.setTag(items[1]);
                }
            }

            return convertView;
        }
    };

    /**
     * Holds one column's two cells and acts as the click listener for both images.
     */
    public class ListItemHolder implements View.OnClickListener {
        public AvatarImageView topImage;
        public AvatarImageView bottomImage;

        public View topSelect;
        public View bottomSelect;

        public ListItemHolder(View view) {
            if (view != null) {
                topImage = (AvatarImageView) view.findViewById(R.id.top_avatar);
                topImage.setTFSImageSize(DEFAULT_IMAGE_TFS_SIZE);
                topImage.setOnClickListener(this);

                topSelect = view.findViewById(R.id.top_avatar_select);

                bottomImage = (AvatarImageView) view.findViewById(R.id.bottom_avatar);
                bottomImage.setTFSImageSize(DEFAULT_IMAGE_TFS_SIZE);
                bottomImage.setOnClickListener(this);

                bottomSelect = view.findViewById(R.id.bottom_avatar_select);
            }
        }

        @Override
        public void onClick(View v) {
            AvatarItem item = (AvatarItem) v.getTag();
            if (item != null) {
                // Opens the album in single-pick mode with cropping and no preview. The picked
                // picture does not come back here; it arrives through the crop broadcast handled
                // in registerCropReceiver.
                if (item.type == 1) { // album picture
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("album_single", true);
                    bundle.putBoolean("album_need_crop", true);
                    bundle.putBoolean("album_need_preview", false);
                    MainModuleInterface.getInterfaceImpl().nav2AlbumPage(getActivity(), getActivity().getPackageName(), bundle);
                } else if (item.type == 2) { // enterprise icon
                    oldAvatar = item.value;
                    enterpriseIconSelected = true;
                    refresh();
                } else {
                    oldAvatar = item.value;
                    enterpriseIconSelected = false;
                    refresh();
                }
            }
        }
    }

    /**
     * Posts upload results onto the main thread, whichever thread the upload service calls back
     * on, because they touch views and the fields the adapter reads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.im_avatar_setting;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Runs before initView; refresh skips any view that is still null, so a refresh triggered
        // before binding does no harm.
        loadDefaultAvatars();
        initView();
        registerCropReceiver();

        refresh();

        return mFragmentView;
    }

    private void loadDefaultAvatars() {
        // The value returned now is used at once, and the listener below later replaces it and
        // redraws when the data arrives.
        defaultGroupIcons = DefaultAvatarsLoader.load(
                ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<DefaultGroupIconsModel>() {
                    @Override
                    public void onDataReceived(final DefaultGroupIconsModel res) {
                        defaultGroupIcons = res;
                        refresh();
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // On error the previously held default icons are kept.
                        AndTools.showErrorToast(code, reason);
                    }

                    @Override
                    public void onProgress(Object object, int progress) {

                    }
                }, ApiEventListener.class, getActivity()));
    }

    private void initView() {
        if (mFragmentView != null) {
            previewImage = (AvatarImageView) mFragmentView.findViewById(R.id.avatar_preview);
            previewImage.setTFSImageSize(PREVIEW_IMAGE_TFS_SIZE);

            enterpriseNameView = (TextView)mFragmentView.findViewById(R.id.enterprise_name);

            avatarList = (IMHorizontalListView) mFragmentView.findViewById(R.id.default_avatars_list);

            // Views are bound only when the base class has produced mFragmentView; otherwise every
            // view field stays null and refresh draws nothing.
            avatarList.setAdapter(adapter);
        }
    }

    private void registerCropReceiver() {
        cropReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only this action is handled; the filter registered below carries the same
                // string.
                if ("com.workapp.choose.pictire.from.crop".equals(intent.getAction())) {
                    final String mediaId = intent.getStringExtra("choose_picture_ids");
                    // Without a picture id nothing is uploaded and the state is left unchanged.
                    if (TextUtils.isEmpty(mediaId)) {
                        return;
                    }

                    // Set before the upload starts, so the host can see through isUploading that
                    // the final avatar is not ready yet.
                    uploading = true;

                    if (getActivity() != null) {
                        ((DingtalkBaseActivity) getActivity()).showLoadingDialog();
                    }

                    // Uploads the cropped picture. Both outcomes clear uploading and close the
                    // dialog, and both are posted through handler.
                    UploadService.getInstance().doUploadFile(mediaId, new UploadObserver() {
                        @Override
                        public void onUploadFail(String filePath, final int errorCode, final String errorMessage) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        ((DingtalkBaseActivity) getActivity()).dismissLoadingDialog();
                                    }
                                    // On failure the selection is unchanged and only an error
                                    // toast is shown.
                                    uploading = false;
                                    AndTools.showErrorToast(String.valueOf(errorCode), errorMessage);
                                }
                            });
                        }

                        @Override
                        public void onUploadFinished(final String filePath, final String preview, final String url) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        ((DingtalkBaseActivity) getActivity()).dismissLoadingDialog();
                                    }
                                    uploading = false;
                                    // The preview string from the upload becomes the selection
                                    // shown in the preview image; an empty preview leaves the
                                    // earlier selection in place.
                                    if (!TextUtils.isEmpty(preview)) {
                                        oldAvatar = preview;
                                        enterpriseIconSelected = false;
                                        refresh();
                                    }
                                }
                            });
                        }

                        @Override
                        public void updateUploadProgress(String filePath, int progress, int maxProgress, int operation) {

                        }
                    });
                }
            }
        };
        // The receiver is registered through the event butler as a local receiver tied to this
        // activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.pictire.from.crop");
        ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).registerLocalReceiver(cropReceiver, getActivity(),filter);
    }

    /**
     * Rebuilds items from scratch on each call, so repeated calls never duplicate cells. The order
     * is the album, then the enterprise icon only when set, then each default icon; these are the
     * indices the adapter maps into columns.
     */
    public void refresh() {
        items.clear();
        items.add(new AvatarItem(1, null)); // album

        if (!TextUtils.isEmpty(enterpriseIcon)) {
            items.add(new AvatarItem(2, enterpriseIcon)); // enterprise icon
        }

        if (defaultGroupIcons != null) {
            if (defaultGroupIcons.avatars != null) {
                for (DefaultAvatarsModel avatar : defaultGroupIcons.avatars) {
                    items.add(new AvatarItem(3, avatar.mediaId));
                }
            }
        }

        // With no selection, the first cell after the album becomes the default: the enterprise
        // icon when it is set, otherwise the first default icon. If only the album exists,
        // oldAvatar stays empty.
        if (TextUtils.isEmpty(oldAvatar)) { // default selected avatar
            if (items.size() >= 2) {
                oldAvatar = items.get(1).value;
                if (items.get(1).type == 2) { // enterprise icon
                    enterpriseIconSelected = true;
                } else {
                    enterpriseIconSelected = false;
                }
            }
        }

        if (previewImage != null) {
            previewImage.setAvatar(null, oldAvatar);
        }
        if (enterpriseNameView != null) {
            if (!TextUtils.isEmpty(enterpriseName)) {
                enterpriseNameView.setVisibility(View.VISIBLE);
                Drawable drawable;
                // Either drawable needs bounds, because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, draws nothing without them.
                if (enterpriseNameSuffixIconResId != 0) {
                    drawable = getContext().getResources().getDrawable(enterpriseNameSuffixIconResId);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                } else {
                    drawable = getContext().getResources().getDrawable(R.drawable.enterprise_cornor_icon_for_session_fragment);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                enterpriseNameView.setText(enterpriseName);
                enterpriseNameView.setCompoundDrawables(null, null, drawable, null);
            } else {
                enterpriseNameView.setVisibility(View.GONE);
            }
        }

        // Makes the list rebuild its columns from the new items.
        if (avatarList != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Selected avatar value; it can be empty if the host set none and no icon has been loaded or
     * picked.
     */
    public String getOldAvatar() {
        return oldAvatar;
    }

    public boolean useEnterpriseIcon() {
        return enterpriseIconSelected;
    }

    public boolean isUploading() {
        return uploading;
    }

    /**
     * The setters only store state; it takes effect on the next refresh, which onCreateView also
     * calls.
     */
    public void setEnterpriseIcon(String enterpriseIcon) {
        this.enterpriseIcon = enterpriseIcon;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    /**
     * A non-empty value here stops refresh from choosing a default selection.
     */
    public void setOldAvatar(String oldAvatar) {
        this.oldAvatar = oldAvatar;
    }

    public void setUseEnterpriseIcon(boolean useEnterpriseIcon) {
        this.enterpriseIconSelected = useEnterpriseIcon;
    }

    /**
     * 设置企业名称后缀的图标，传0使用默认图标
     */
    public void setmEnterpriseNameSuffixIconResId(int resId){
        // The Javadoc says to pass 0 for the default icon; refresh treats any nonzero value as a
        // drawable resource id.
        this.enterpriseNameSuffixIconResId = resId;
    }

    public String getEnterpriseIcon() {
        return enterpriseIcon;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

}
