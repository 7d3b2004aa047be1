/*
 * Renders search results, one row per DentryModel: an icon chosen by type (folder, image
 * thumbnail, video, or generic file icon), an encryption badge, the name highlighted with the
 * current keyword, and a source description. When SpaceOrgCache has no source for the item's
 * space, getView asks SpaceRPC for the space info, stores the reply in the cache, and rewrites the
 * description. The reply is applied only if the row's description view still carries the same
 * server id tag. setCurrentKeyword sets the keyword that rows bound later highlight.
 */
package com.alibaba.dingtalk.cspace.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.SpaceSearchHelper;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceModel;
import com.alibaba.dingtalk.cspace.listbase.ArrayListAdapter;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.model.SpaceAlbumModel;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspace.utils.RpcUrlHelper;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;

public class CSpaceSearchAdapter extends ArrayListAdapter<DentryModel> {
    /**
     * Every method first asks AndroidInstantRuntime whether this holder has a replacement for its
     * id string; if it does, the call is forwarded there and the local body is skipped.
     */
    private static transient IpChange $ipChange;
    private ImageMagician imageMagician;
    /**
     * Passed to the highlighter; null until setCurrentKeyword is called.
     */
    private String keyword = null;

    public CSpaceSearchAdapter(Context context) {
        // The image loader is not fetched here; getView fetches it on first use.
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IpChange ipLocal = $ipChange;
        if (AndroidInstantRuntime.support(ipLocal, "38001")) {
            return (View) ipLocal.ipc$dispatch("38001", new Object[]{this, Integer.valueOf(position), convertView, parent});
        } else {
            // A view is reused only when its tag is this adapter's holder; a null view or one
            // tagged with anything else leads to a fresh inflate.
            View localView = convertView != null && !(convertView.getTag() instanceof CSpaceSearchAdapter.SearchItemHolder) ? null : convertView;
            CSpaceSearchAdapter.SearchItemHolder itemHolder;
            if (localView == null) {
                itemHolder = new CSpaceSearchAdapter.SearchItemHolder();
                localView = View.inflate(this.mContext, R.layout.cspace_search_list_item, null);
                itemHolder.icon = (ImageView) localView.findViewById(R.id.icon_token);
                itemHolder.safeIcon = (ImageView) localView.findViewById(R.id.img_encrpt_icon);
                itemHolder.selectIcon = (ImageView) localView.findViewById(R.id.icon_select);
                itemHolder.fileName = (TextView) localView.findViewById(R.id.file_name);
                itemHolder.fileSize = (TextView) localView.findViewById(R.id.file_size);
                itemHolder.bottomLine = localView.findViewById(R.id.bottom_line);
                itemHolder.videoFlag = localView.findViewById(R.id.view_video_flag);
                localView.setTag(itemHolder);
            } else {
                itemHolder = (CSpaceSearchAdapter.SearchItemHolder) localView.getTag();
            }

            // The last row hides its bottom divider; every other row shows it.
            if (position == this.getCount() - 1) {
                ActivityUtils.setViewVisible(itemHolder.bottomLine, 8);
            } else {
                ActivityUtils.setViewVisible(itemHolder.bottomLine, 0);
            }

            if (this.imageMagician == null) {
                this.imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            }

            // Clears any image bound to a recycled row before the new one is chosen.
            this.imageMagician.setImageDrawable(itemHolder.icon, null, (AbsListView) parent);
            // The video branch below turns it back on.
            itemHolder.videoFlag.setVisibility(View.GONE);
            DentryModel dentry = this.getItem(position);
            if (dentry == null) {
                return localView;
            } else {
                final String spaceId = dentry.getSpaceId();
                final String name = dentry.getName();
                // Folders get the folder icon and never show the badge.
                if ("folder".equals(dentry.getType())) {
                    itemHolder.icon.setImageResource(R.drawable.cspace_folder_icon);
                    itemHolder.safeIcon.setVisibility(View.GONE);
                } else {
                    // Holds a drawable resource id picked from the name and extension, used below
                    // to tell pictures and videos apart.
                    int previewImgUrl = MimeUtils.getSmallFileIconByFileNameAndMineType(name, dentry.getExtension());
                    String url;
                    HashMap<String, String> headers;
                    // The thumbnail branch runs when the content type is image or the picked icon
                    // is the picture icon; otherwise the row shows a video preview or the picked
                    // file icon.
                    if (!"image".equals(dentry.getContentType()) && previewImgUrl != R.drawable.file_pic_36) {
                        if (previewImgUrl == R.drawable.file_video_36) {
                            // An encrypted video gets the encrypted placeholder with no play flag;
                            // otherwise it is converted to a SpaceAlbumModel and setSpaceAlbumView
                            // loads a SMALL preview with no duration view.
                            if (dentry.isCrypt()) {
                                itemHolder.videoFlag.setVisibility(View.GONE);
                                itemHolder.icon.setImageResource(R.drawable.file_video_encrypt);
                            } else {
                                itemHolder.videoFlag.setVisibility(View.VISIBLE);
                                SpaceAlbumModel photo = ModelConvertTools.getSpaceAlbumFromDentryModel(dentry, null);
                                ActivityUtils.setSpaceAlbumView(this.mContext, itemHolder.icon, (TextView) null, parent, photo, SpaceAlbumModel.AlbumSize.SMALL, this.imageMagician);
                            }
                        } else {
                            itemHolder.icon.setImageResource(previewImgUrl);
                            itemHolder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                    } else {
                        itemHolder.icon.setImageResource(R.drawable.file_pic_36);
                        // A dirty entry and one with a local url both load from the local url
                        // without headers; otherwise a 256 by 256 server thumbnail url is built,
                        // with the account's access token in the headers.
                        if (dentry.isDirty()) {
                            url = dentry.getLocalUrl();
                            headers = null;
                        } else if (TextUtils.isEmpty(dentry.getLocalUrl())) {
                            headers = CSpaceUtils.getDentryTokenHeader(AlimeiSDK.getAccountApi().getAccessToken(dentry.getAccountName()));
                            url = RpcUrlHelper.instance().generateDentryImageViewUrl((String) null, spaceId, SpaceNavigator.getSpaceServerId(dentry), MimeUtils.getExpectedPicExtension(name, dentry.getExtension()), 256, 256, 60);
                        } else {
                            url = dentry.getLocalUrl();
                            headers = null;
                        }

                        this.imageMagician.setImageDrawable(itemHolder.icon, url, (AbsListView) parent, 0, false, false, null, headers);
                        itemHolder.icon.setScaleType(ImageView.ScaleType.CENTER);
                    }

                    // Either encryption flag shows the badge; when isESafeNetEncrypt is set its
                    // blue icon wins, and isCrypt alone gives the avatar icon.
                    if (dentry.isCrypt() || dentry.isESafeNetEncrypt()) {
                        itemHolder.safeIcon.setVisibility(View.VISIBLE);
                        itemHolder.safeIcon.setImageResource(dentry.isESafeNetEncrypt() ? R.drawable.blue_safe_icon : R.drawable.avatar_safe_icon);
                    } else {
                        itemHolder.safeIcon.setVisibility(View.GONE);
                    }
                }

                if (itemHolder.fileName != null) {
                    // Highlights keyword matches in the name, passing 25 to the highlighter.
                    itemHolder.fileName.setText(HighlightUtil.highlightAbstract(this.mContext, name, this.keyword, 25));
                }

                // Built from whatever the cache holds now; the callback below may rebuild it once
                // the space source arrives.
                String desc = SpaceSearchHelper.getSearchDesc(spaceId, name, dentry.getPath());
                if (itemHolder.fileSize != null) {
                    itemHolder.fileSize.setText(desc);
                }

                final SpaceOrgCache orgCache = SpaceOrgCache.getInstance();
                // Space source not cached yet: fetch it and refresh the description if the row still shows this item
                if (TextUtils.isEmpty(orgCache.getSpaceSource(spaceId)) && !TextUtils.isEmpty(spaceId)) {
                    // Tags the description view with this item's server id so the async reply can
                    // tell whether the row still shows this item.
                    itemHolder.fileSize.setTag(dentry.getServerId());
                    final SearchItemHolder boundHolder = itemHolder;
                    final DentryModel boundDentry = dentry;
                    // Only onDataReceived acts; progress and errors are ignored, so a failed fetch
                    // leaves the first description in place.
                    ApiEventListener listener = new ApiEventListener<CSpaceSpaceModel>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onProgress(Object data, int progress) {
                            IpChange ipLocal = $ipChange;
                            if (AndroidInstantRuntime.support(ipLocal, "37971")) {
                                ipLocal.ipc$dispatch("37971", new Object[]{this, data, Integer.valueOf(progress)});
                            }
                        }

                        @Override
                        public void onException(String errorCode, String errorMsg) {
                            IpChange ipLocal = $ipChange;
                            if (AndroidInstantRuntime.support(ipLocal, "37963")) {
                                ipLocal.ipc$dispatch("37963", new Object[]{this, errorCode, errorMsg});
                            }

                        }

                        @Override
                        public void onDataReceived(CSpaceSpaceModel spaceModel) {
                            IpChange ipLocal = $ipChange;
                            if (AndroidInstantRuntime.support(ipLocal, "37950")) {
                                ipLocal.ipc$dispatch("37950", new Object[]{this, spaceModel});
                            } else if (spaceModel != null) {
                                // Caches the space source under the reply's id: the org name
                                // looked up from orgId, the converted space type, and the space
                                // name.
                                String orgName = orgCache.getOrgName(ConvertVoUtil.convertLong(spaceModel.orgId));
                                int spaceType = CSpaceType.getSpaceTypeFromNetType(spaceModel.spaceType);
                                orgCache.putSpaceSource(String.valueOf(spaceModel.id), orgName, spaceType, spaceModel.name);
                                String serverId = null;
                                if (boundHolder.fileSize != null && boundHolder.fileSize.getTag() instanceof String) {
                                    serverId = (String) boundHolder.fileSize.getTag();
                                }

                                // Rewrites the description only if the recycled row still carries
                                // this item's server id; a row rebound to another item is left
                                // alone.
                                if (TextUtils.equals(serverId, boundDentry.getServerId())) {
                                    String sourceDesc = SpaceSearchHelper.getSearchDesc(spaceId, name, boundDentry.getPath());
                                    if (boundHolder.fileSize != null) {
                                        boundHolder.fileSize.setText(sourceDesc);
                                    }

                                    // Clearing the tag stops later replies for this binding from
                                    // rewriting the row again.
                                    boundHolder.fileSize.setTag((Object) null);
                                }
                            }

                        }
                    };
                    if (this.mContext instanceof Activity) {
                        // When the context is an Activity, the listener is passed through
                        // DoraemonTools.newCallback with that activity before the request is made.
                        listener = DoraemonTools.newCallback(listener, ApiEventListener.class, (Activity) this.mContext);
                    }

                    SpaceRPC.getInstance().infoSpace(spaceId, false, listener);
                } else {
                    // Clearing the tag makes any pending reply from this view's earlier binding
                    // fail the server id check, so it cannot overwrite this row.
                    itemHolder.fileSize.setTag((Object) null);
                }

                return localView;
            }
        }
    }

    /**
     * Stores the keyword only; rows already shown keep their highlighting until they are bound
     * again.
     */
    public void setCurrentKeyword(String searchKey) {
        IpChange ipLocal = $ipChange;
        if (AndroidInstantRuntime.support(ipLocal, "38018")) {
            ipLocal.ipc$dispatch("38018", new Object[]{this, searchKey});
        } else {
            this.keyword = searchKey;
        }
    }

    /**
     * Caches the row's views in the tag; getView uses this type to check whether a view can be
     * reused.
     */
    private static final class SearchItemHolder {
        public ImageView icon;
        public ImageView safeIcon;
        public ImageView selectIcon;
        public TextView fileName;
        public TextView fileSize;
        public View bottomLine;
        public View videoFlag;

        public SearchItemHolder() {
        }
    }
}
