/*
 * Shows the current user's recently used space files in a pull-to-refresh list, and lets the user
 * open or send each one. onCreate starts the first load through loadRecentFiles. Its callback
 * fills the RecentFileAdapter, which is created on first use, and passes the outcome to
 * updateContentState, which chooses between the list, a tappable load-error text and an empty view
 * inflated on demand. The shared loadingType field records whether the running load shows the
 * full-screen progress (0) or the swipe spinner (1), so stopLoading hides the right indicator, and
 * isLoading keeps a pull from starting a second request. Row taps open a picture preview or a
 * detail page, while each row's more button goes through MoreClickListener, which fetches the
 * dentry before offering the send actions.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceRecentFileModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceRecentFileResultModel;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AuthManager;
import unnamed.BaseListAdapter;
import unnamed.DataCallback;
import unnamed.Dialogs;
import unnamed.DentryService;
import unnamed.DentryService$13;
import unnamed.ErrorToaster;
import unnamed.FileOperations;
import unnamed.FileTypeUtils;
import unnamed.RecentFileConverter;
import unnamed.SendHelper;
import unnamed.SendPermissions;
import unnamed.ServiceHub;
import unnamed.SpaceTypes;
import unnamed.StatsCollector;
import unnamed.ThumbnailProvider;
import unnamed.ValueParser;
import unnamed.ViewUtils;

/**
 * The activity is its own item-click listener, so onItemClick handles taps on whole rows, while
 * each row's more button gets its own MoreClickListener.
 */
public class CSpaceRecentOpeartionActivity extends DingtalkBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * When this static field is non-null, each method that checks it hands its name and arguments
     * to ipc$dispatch and skips its own body; when null, the code shown here runs.
     */
    public static transient volatile IpChange $ipChange;
    private ListView listView;
    /**
     * Created only on the first successful load and reused for later ones. It is null until then,
     * and updateContentState treats null the same as an empty result.
     */
    private RecentFileAdapter adapter;

    /**
     * The stub inflates once; emptyView stays null until updateEmptyState first shows the empty
     * state, so code that hides it must accept null, as setVisibilityIfChanged does.
     */
    private ViewStub emptyViewStub;
    private View emptyView;

    private IconFontTextView emptyIcon;

    private TextView emptyTitle;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the full-screen spinner during a type 0 load, and is reused by updateContentState to
     * show the load-error text.
     */
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * 0 means the first load or a retry with the full-screen progress, and 1 means pull-to-refresh
     * with the swipe spinner; any other value makes loadRecentFiles and stopLoading show or hide
     * no indicator.
     */
    private int loadingType = 0;
    /**
     * Set true when a request is sent and set false in either callback; only the pull-to-refresh
     * listener checks it, and the retry taps call loadRecentFiles directly.
     */
    boolean isLoading = false;

    /**
     * Caches a row's child views, looked up once at inflation and stored as the row's tag, so
     * recycled rows skip the findViewById calls.
     */
    public final class ViewHolder {
        public static transient volatile IpChange $ipChange;
        public ImageView icon;
        public TextView nameView;
        public TextView pathView;
        public View bottomLine;
        /**
         * Only one of the two separators is visible at a time: the full-width one on the last row,
         * the short one on every row before it.
         */
        public View bottomFullLine;
        public View moreButton;
        public ImageView encryptIcon;
    }

    /**
     * Binds CSpaceRecentFileModel entries to rows; the load callback supplies its data through
     * setData.
     */
    public final class RecentFileAdapter extends BaseListAdapter<CSpaceRecentFileModel> {
        public static transient volatile IpChange $ipChange;
        /**
         * Built once per adapter and passed with every thumbnail request, so thumbnails keep using
         * the token fetched when the adapter was constructed.
         */
        private HashMap<String, String> authHeaders;

        public RecentFileAdapter(Context context) {
            super(context);
            // Looks up the current user, fetches that user's access token and turns it into
            // request headers; this runs once, when the first successful load creates the adapter.
            String openId = SendHelper.getCurrentUserId();
            String accessToken = AuthManager.getInstance().getAccessToken(openId);
            authHeaders = FileOperations.buildAuthHeaders(accessToken);
        }

        /**
         * Reuses the recycled row and its ViewHolder when one is given, and otherwise inflates the
         * item layout and caches its views. It returns null when the item at position is null, and
         * otherwise the bound row.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            IpChange ipChange = $ipChange;
            View convertView1;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                convertView = (View) ipChange.ipc$dispatch("getView.(ILandroid/view/View;Landroid/view/ViewGroup;)Landroid/view/View;", new Object[]{this, new Integer(position), convertView, parent});
                convertView1 = convertView;
            } else {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.cspace_recent_opreation_item, null);
                    holder.icon = convertView.findViewById(R.id.img_file_icon);
                    holder.nameView = convertView.findViewById(R.id.tv_file_name);
                    holder.pathView = convertView.findViewById(R.id.tv_file_path);
                    holder.bottomLine = convertView.findViewById(R.id.bottom_line);
                    holder.bottomFullLine = convertView.findViewById(R.id.bottom_full_line);
                    holder.moreButton = convertView.findViewById(R.id.img_more_operation_button);
                    holder.encryptIcon = convertView.findViewById(R.id.img_encrpt_icon);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                CSpaceRecentFileModel fileModel = getItem(position);

                // A null item gives a null row rather than an exception; the holder setup above
                // has already run by this point.
                if (fileModel == null) {
                    convertView1 = null;
                } else {
                    // Example: with 5 items, position 4 is last and gets the full-width separator,
                    // while positions 0 to 3 get the short one.
                    if (position == getCount() -1) {
                        holder.bottomLine.setVisibility(View.GONE);
                        holder.bottomFullLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.bottomLine.setVisibility(View.VISIBLE);
                        holder.bottomFullLine.setVisibility(View.GONE);
                    }
                    // 设置图标
                    int iconResId = FileTypeUtils.getIconResId(fileModel.name, fileModel.extension);
                    // Each bind first hands the loader a null URL for this view; only picture rows
                    // then hand it a real thumbnail URL below, so every other row shows just its
                    // type icon.
                    ImageMagician m = (ImageMagician) Doraemon.getArtifact("IMAGE");
                    m.setImageDrawable(holder.icon, (String)null, (AbsListView) parent);

                    // Only files that map to the picture icon can get a thumbnail, and only when
                    // encrypt is not 1. Encrypted pictures keep the generic picture icon.
                    if (iconResId == R.drawable.file_pic_36) {
                        // The picture icon is set before any thumbnail request, so an encrypted
                        // picture shows this icon.
                        holder.icon.setImageResource(iconResId);
                        if (ValueParser.parse(fileModel.encrypt, 0) != 1) {
                            // The URL is built from the space id and dentry id as strings, plus
                            // the thumbnail name derived from the name and extension;
                            // String.valueOf turns a null id into the text "null" rather than
                            // failing.
                            String imgUrl = ThumbnailProvider.getInstance().getThumbnailUrl(null,
                                String.valueOf(fileModel.spaceId),
                                String.valueOf(fileModel.dentryId),
                                FileTypeUtils.getThumbnailName(fileModel.name,
                                    fileModel.extension), 256, 256, 60);
                            // The adapter's auth headers go with this request only; type icons are
                            // local resources and need none.
                            m.setImageDrawable(holder.icon,
                                imgUrl, (AbsListView)parent,  0,  false, false, null, authHeaders);
                        }
                    } else {
                        holder.icon.setImageResource(iconResId);
                    }

                    // CENTER_CROP is applied to every row, for icons and thumbnails alike.
                    holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // 设置文件名字
                    holder.nameView.setText(fileModel.name);
                    holder.pathView.setText(fileModel.path);

                    // Either flag shows the badge. When it is eSafeNet-encrypted the blue icon wins, even if
                    // the file is also encrypted. Missing values parse as 0, which hides the
                    // badge.
                    if (holder != null && holder.encryptIcon != null) {
                        // Example: encrypt 1 with eSafeNetEncrypt 0 shows the avatar safe icon,
                        // and both at 1 show the blue one.
                        boolean isEncryptType = fileModel != null && ValueParser.parse(fileModel.encrypt, 0) == 1;
                        boolean isBlueSafeLevel = fileModel != null && ValueParser.parse(fileModel.eSafeNetEncrypt, 0) == 1;
                        if (isEncryptType || isBlueSafeLevel) {
                            holder.encryptIcon.setVisibility(View.VISIBLE);
                            holder.encryptIcon.setImageResource(isBlueSafeLevel ? R.drawable.blue_safe_icon : R.drawable.avatar_safe_icon);
                        } else {
                            holder.encryptIcon.setVisibility(View.GONE);
                        }
                    }

                    // A new listener is created on every bind, so a recycled row's button always
                    // acts on the file currently bound to it, never an earlier one.
                    holder.moreButton.setOnClickListener(new MoreClickListener(
                        fileModel));
                    holder.moreButton.setContentDescription(CSpaceRecentOpeartionActivity.this.getString(R.string.space_menu_more));
                    convertView1 = convertView;
                }
            }
            return convertView1;
        }
    }

    /**
     * Finds the views and titles the action bar, then starts the first load as type 0 with the
     * full-screen progress, and finally wires row taps and pull-to-refresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cspace_recent_fragment);

            listView = (ListView) findViewById(android.R.id.list);

            emptyViewStub = (ViewStub) findViewById(R.id.view_stub_show_detail);

            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout_mail_list);
            progressLayout= (LinearLayout) findViewById(android.R.id.progress);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
            progressText = (TextView) findViewById(R.id.progress_text);

            // Rows draw their own separators (see getView), so the list's divider is set to zero
            // height.
            listView.setDividerHeight(0);

            mActionBar.setTitle(getString(R.string.dt_cspace_main_recent_file));
            // The four colour slots are filled with two colours, each used twice.
            swipeRefreshLayout.setColorScheme(R.color.swipe_refresh_color1, R.color.swipe_refresh_color2,
                            R.color.swipe_refresh_color1, R.color.swipe_refresh_color2);
            loadRecentFiles(0);
            listView.setOnItemClickListener(this);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public final void onRefresh() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("a.()V", new Object[]{this});
                    } else if (!isLoading) {
                        loadRecentFiles(1);
                    }
                }
            });
        }
    }

    /**
     * Shows the indicator for the given load type, then either fails at once when there is no
     * network or sends the recent-file request. Both callbacks clear isLoading, stop the indicator
     * and report to updateContentState.
     */
    private void loadRecentFiles(int loadingType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(I)V", new Object[]{this, new Integer(loadingType)});
        } else {
            // Stored in the field because stopLoading, called later from the callbacks, reads it
            // to decide which indicator to hide.
            this.loadingType = loadingType;
            if (this.loadingType == 0) {
                setVisibilityIfChanged(progressLayout, View.VISIBLE);
                // Until the empty view has been inflated this does nothing, since
                // setVisibilityIfChanged skips a null view.
                setVisibilityIfChanged(emptyView, View.GONE);
            } else if (this.loadingType == 1) {
                swipeRefreshLayout.setRefreshing(true);
                setVisibilityIfChanged(emptyView, View.GONE);
            }

            // Without a network no request is sent and isLoading is left as it was; the error
            // state then offers the retry text.
            if (!ErrorToaster.isNetworkAvailable(this)) {
                stopLoading();
                ErrorToaster.show(getString(R.string.network_no_connection));
                updateContentState(false);
            } else {
                // Set before the request is sent, so a pull during it is ignored.
                isLoading = true;
                DataCallback<CSpaceRecentFileResultModel> internalCallback = new DataCallback() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public final void onDataReceived(Object obj) {
                        // A result that arrives after the activity is destroyed is dropped,
                        // leaving isLoading and the views as they were.
                        if (!ViewUtils.isActivityDestroyed(CSpaceRecentOpeartionActivity.this)) {
                            isLoading = false;
                            CSpaceRecentFileResultModel result = (CSpaceRecentFileResultModel) obj;
                            stopLoading();
                            // A null result and an unsuccessful one both end in the error state;
                            // only the unsuccessful one also shows a toast with its errorMessage.
                            if (result == null) {
                                updateContentState(false);
                            } else if (!result.success) {
                                ErrorToaster.show(result.errorMessage);
                                updateContentState(false);
                            } else {
                                // The adapter is created on the first success only; later loads
                                // replace its data through setData.
                                if (adapter == null) {
                                    adapter = new RecentFileAdapter(CSpaceRecentOpeartionActivity.this);
                                    listView.setAdapter(adapter);
                                }
                                adapter.setData(result.value);
                                // updateContentState(true) picks the list or the empty view from
                                // the adapter's count, so setData must run before it.
                                updateContentState(true);
                            }
                        }
                    }

                    @Override
                    public final void onProgress(Object object, int i) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && (ipChange instanceof IpChange)) {
                            ipChange.ipc$dispatch("onProgress.(Ljava/lang/Object;I)V", new Object[]{this,object,new Integer(i)});
                        }
                    }

                    // Does the same cleanup as an unsuccessful result: clears isLoading, stops the
                    // indicator, shows the message in a toast and shows the error state.
                    @Override
                    public final void onException(String code, String message) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && (ipChange instanceof IpChange)) {
                            ipChange.ipc$dispatch("onException.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this,code,message});
                        } else if (!ViewUtils.isActivityDestroyed(CSpaceRecentOpeartionActivity.this)) {
                            isLoading = false;
                            stopLoading();
                            ErrorToaster.show(message);
                            updateContentState(false);
                        }
                    }
                };
                // The inner callback is wrapped by the callback proxy, with this activity as its
                // third argument, before it is handed to the service.
                DataCallback<CSpaceRecentFileResultModel> callback = ServiceHub.getCallbackProxy().newCallback(
                    internalCallback, DataCallback.class, this);
                DentryService dentryService = DentryService.getInstance();
                // The request goes through the service's spaceService, with the wrapped callback
                // carried inside a DentryService$13 built from the same service instance.
                dentryService.spaceService.listRecentFile(new DentryService$13(dentryService, callback));
            }
        }
    }

    /**
     * Switches between three screens. On failure, the progress area shows a tappable load-error
     * text and the list is hidden. On success with no items, the empty view replaces the whole
     * refresh layout. On success with items, the list shows and the progress area is hidden.
     */
    private void updateContentState(boolean isSuccess) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Z)V", new Object[]{this, new Boolean(isSuccess)});
        } else {
            if (!isSuccess) {
                updateEmptyState(false);

                if (progressLayout.getVisibility() != View.VISIBLE) {
                    progressLayout.setVisibility(View.VISIBLE);
                }

                // The spinner is hidden but its container is kept, so the area that showed
                // progress now shows the error text.
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(R.string.space_recent_operation_loaderror);
                // Tapping the error text retries with load type 0.
                progressText.setOnClickListener(new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public final void onClick(View v) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && (ipChange instanceof IpChange)) {
                            ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                        } else {
                            loadRecentFiles(0);
                        }
                    }
                });

                // After an error the refresh layout stays visible with only its list hidden,
                // whereas the empty state hides the whole layout.
                if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                }
                ViewUtils.setVisibility(listView, View.GONE);
            } else if (adapter == null || adapter.getCount() == 0) {
                updateEmptyState(true);
                if (swipeRefreshLayout.getVisibility() != View.GONE) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            } else {
                updateEmptyState(false);
                // This path runs only after a success with items, so the progress area, which may
                // still hold the error text from an earlier failure, is hidden.
                setVisibilityIfChanged(progressLayout, View.GONE);
                if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                }
                ViewUtils.setVisibility(listView, View.VISIBLE);
            }
        }
    }

    /**
     * true inflates the empty view on first use, fills its icon and title, makes it tappable to
     * retry, and hides the refresh layout and progress area. false hides an empty view that has
     * already been inflated and drops its listener; if the view was never inflated, it does
     * nothing.
     */
    private void updateEmptyState(boolean showEmpty) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b.(Z)V", new Object[]{this, new Boolean(showEmpty)});
        } else {
            if (showEmpty) {
                if (emptyView == null) {
                    // The inflated id and layout are set just before the single inflate, because a
                    // ViewStub can inflate only once; that is why emptyView is checked for null
                    // first.
                    emptyViewStub.setInflatedId(R.id.list_empty_view);
                    emptyViewStub.setLayoutResource(R.layout.cspace_recent_fragment_empty);
                    emptyView = emptyViewStub.inflate();
                    emptyIcon = emptyView.findViewById(R.id.iftv_empty_icon);
                    emptyTitle = emptyView.findViewById(R.id.tv_empty_title);
                }

                if (emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);
                }

                // A new listener is set each time the view is shown; tapping the empty view
                // reloads with type 0.
                emptyView.setOnClickListener(new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public final void onClick(View v) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && (ipChange instanceof IpChange)) {
                            ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                        } else {
                            loadRecentFiles(0);
                        }
                    }
                });
                if (swipeRefreshLayout.getVisibility() != View.GONE) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
                if (progressLayout.getVisibility() != View.GONE) {
                    progressLayout.setVisibility(View.GONE);
                }

                // The icon and title text are set on every show, not only at inflation.
                emptyIcon.setText(getString(R.string.icon_clock_fill));
                emptyTitle.setText(getString(R.string.dt_cspace_main_recent_file_empty_info));

                setVisibilityIfChanged(emptyView, View.VISIBLE);
            } else if (emptyView != null) {
                if (emptyView.getVisibility() != View.GONE) {
                    emptyView.setVisibility(View.GONE);
                }
                emptyView.setOnClickListener(null);
            }
        }
    }

    /**
     * Hides the indicator that matches the current loadingType: the progress area for 0, the swipe
     * spinner for 1, and nothing for any other value. The field is read when this runs, so the
     * most recent loadRecentFiles call decides what is hidden.
     */
    private void stopLoading() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
        } else {
            if (loadingType == 0) {
                setVisibilityIfChanged(progressLayout, View.GONE);
            } else if (loadingType == 1) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Logs the tap, converts the row's model to a SpaceDo, records the click with its space id and
     * convId, then routes the file. An unencrypted previewable file opens in the picture preview
     * unless it is marked deleted; every other file, including encrypted ones, goes to the space
     * detail page with its read-only, watermark and space-type flags.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onItemClick.(Landroid/widget/AdapterView;Landroid/view/View;IJ)V",
                        new Object[]{this, parent, view, new Integer(position), new Long(id)});
        } else {
            ServiceHub.getTracker().ctrlClicked("cspace_recent_openfile_click");
            Bundle bundle = new Bundle();
            // Rows exist only after a successful load has created the adapter, so adapter is set
            // by the time a row can be tapped.
            CSpaceRecentFileModel fileModel = adapter.getItem(position);
            SpaceDo dentry = RecentFileConverter.convert(fileModel);
            // A null spaceId is recorded as "0" instead of "null".
            StatsCollector.getInstance().recordClick(fileModel.spaceId == null ? "0" : String.valueOf(fileModel.spaceId), fileModel.convId);
            // Example: encrypt 0 with a previewable extension takes the preview branch, while
            // encrypt 1 always goes to the detail page, even for a previewable type.
            if (ValueParser.parse(fileModel.encrypt, 0) != 1
                && FileTypeUtils.isPreviewable(fileModel.extension)) {
                // 无需解密的预览
                if (ValueParser.parse(fileModel.deleted, 0) == 1) {
                    ErrorToaster.show(getString(R.string.dt_cspace_recent_file_delete_file_error));
                } else {
                    // 无需解密的预览
                    ArrayList<SpaceDo> dentryList = new ArrayList<SpaceDo>();
                    dentryList.add(dentry);
                    // The preview gets a one-element PhotoObject array, and the bundle carries a
                    // one-element dentry list holding the matching SpaceDo.
                    PhotoObject photoObject = RecentFileConverter.convert(fileModel, null);
                    PhotoObject photoObjects[] = new PhotoObject[1];
                    photoObjects[0] = photoObject;
                    bundle.putBoolean("hide_list_button", true);
                    bundle.putParcelableArrayList("dentry_list", dentryList);
                    MainModuleInterface.getInstance().nav2PicPreviewPage(this, bundle, true, true, photoObjects);
                }
            } else {
                // 特殊预览(包括需要解密的)
                bundle.putParcelable("data", dentry);
                bundle.putString("favorite_enter_hide", "true");
                                // Each flag that parses to 1 becomes true; a missing value or any
                                // other value becomes false.
                                bundle.putBoolean("doc_readonly",
                    ValueParser.parse(fileModel.docReadOnly, 0) == 1);
                bundle.putBoolean("watermark",
                    ValueParser.parse(fileModel.watermark, 0) == 1);
                bundle.putInt("space_type", SpaceTypes.toSpaceType(fileModel.spaceType));
                // The detail page gets the dentry id as a long, with 0 as the fallback passed to
                // ValueParser.
                long dentryId = ValueParser.parse(fileModel.dentryId, 0L);
                SpaceInterface.getInterfaceImpl().navForDetail(this, bundle, dentryId, null);
            }
        }
    }

    /**
     * Handles the more button for one row and is bound to that row's file model. A tap checks the
     * deleted flag and, for space type 3, the send permission, then fetches the dentry; the action
     * dialog opens only after that fetch succeeds, and the chosen action runs through sendFile.
     */
    public final class MoreClickListener implements View.OnClickListener {
        public static transient volatile IpChange $ipChange;
        /**
         * Action codes that the dialog listener passes to sendFile; sendAction matches item index
         * 0 and mailAction matches index 1.
         */
        private final int sendAction = 0;
        private final int mailAction = 1;
        private CSpaceRecentFileModel model;

        public MoreClickListener(CSpaceRecentFileModel fileModel) {
            this.model = fileModel;
        }

        /**
         * Builds a list dialog titled with the file name, whose listener maps item index 0 to send
         * and 1 to mail. Without a model it shows nothing.
         */
        private void showCopyDialog(){
            if(model!=null){
                Dialogs.Builder builder = new Dialogs.Builder(getActivity());
                builder.setTitle(model.name);
                List<String> actions = new ArrayList<String>();
                actions.add(getActivity().getString(R.string.dt_cspace_send_copy));
                SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
                String.valueOf(ValueParser.parse(model.dentryId, 0L));
                MailInterface.getInstance().isMailEnabled();
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && (ipChange instanceof IpChange)) {
                            ipChange.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V", new Object[]{this, dialog, new Integer(which)});
                        } else {
                            switch (which) {
                                case 0:
                                    ServiceHub.getTracker().ctrlClicked("cspace_recent_more_send_click");
                                    sendFile(model, 0);
                                    break;
                                case 1:
                                    ServiceHub.getTracker().ctrlClicked("cspace_recent_more_mail_click");
                                    sendFile(model, 1);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                };

                // The items are passed as an array in list order, so an entry's position is the
                // which value the listener switches on.
                String items[] = actions.toArray(new String[actions.size()]);
                builder.setItems(items, listener);
                // The dialog can be dismissed without picking any action.
                builder.setOutsideCancelable(true).setCancelable(true).show();
            }
        }

        /**
         * Logs the tap. Deleted files only get an error toast. For space type 3, the send
         * permissions are refreshed and checked against the dentry id, and a denial ends the tap
         * with a toast. Otherwise a loading dialog is scheduled with a delay of 500 and the dentry
         * is fetched.
         */
        @Override
        public final void onClick(View v) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
            } else {
                ServiceHub.getTracker().ctrlClicked("cspace_recent_more_click");
                if (model != null) {
                    //如果是删除文件
                    if (ValueParser.parse(model.deleted, 0) == 1) {
                        ErrorToaster.show(getString(R.string.dt_cspace_recent_file_delete_file_error));
                    } else {
                        //发送文件时加个权限判断,不合适的话就提示
                        if (SpaceTypes.toSpaceType(model.spaceType) == 3) {
                            SendPermissions.refresh();
                            if(!SendPermissions.isSendAllowed(String.valueOf(model.dentryId))){
                                ErrorToaster.show(getString(R.string.dt_cspace_org_file_send_denied));
                                return;
                            }
                        }
                        showLoadingDialogDelay(500l);
                        DataCallback<DentryModel> callback = new DataCallback() {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public final void onDataReceived(Object obj) {
                                // Ignored once the activity is destroyed; otherwise the loading
                                // dialog is closed before the action dialog opens. The fetched
                                // dentry itself is not read, only the fact that the fetch
                                // succeeded.
                                if (!ViewUtils.isActivityDestroyed(CSpaceRecentOpeartionActivity.this)) {
                                    CSpaceRecentOpeartionActivity.this.dismissLoadingDialog();
                                    showCopyDialog();
                                }
                            }

                            @Override
                            public final void onProgress(Object object, int i) {
                                IpChange ipChange = $ipChange;
                                if (ipChange != null && (ipChange instanceof IpChange)) {
                                    ipChange.ipc$dispatch("onProgress.(Ljava/lang/Object;I)V", new Object[]{this,object,new Integer(i)});
                                }
                            }

                            @Override
                            public final void onException(String code, String message) {
                                IpChange ipChange = $ipChange;
                                if (ipChange != null && (ipChange instanceof IpChange)) {
                                    ipChange.ipc$dispatch("onException.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this,code,message});
                                } else if (!ViewUtils.isActivityDestroyed(CSpaceRecentOpeartionActivity.this)) {
                                    CSpaceRecentOpeartionActivity.this.dismissLoadingDialog();
                                    // One specific error code selects the no-auth message; every
                                    // other code gets the generic info error.
                                    if (TextUtils.equals("13020005", code)) {
                                        ErrorToaster.show(getString(R.string.dt_cspace_error_no_auth));
                                    } else {
                                        ErrorToaster.show(getString(R.string.cspace_info_error));
                                    }
                                }
                            }
                        };

                        // Wrapped through the same callback proxy as the list load and tied to
                        // this activity.
                        callback = ServiceHub.getCallbackProxy().newCallback(callback, DataCallback.class, CSpaceRecentOpeartionActivity.this);
                        // A null id reaches the service as the text "null", through
                        // String.valueOf.
                        DentryService.getInstance().getDentry(String.valueOf(model.spaceId),String.valueOf(model.dentryId),callback);
                    }
                }
            }
        }

        /**
         * Read-only files first go through FileOperations.copyFile with a loading dialog. Only a
         * result that parses to true lets the send or mail go ahead; a false result or an
         * exception shows the read-only error. Other files are sent or mailed at once. Both paths
         * call SendHelper.sendToContact with 0L and the model, and the send action adds extra
         * tracking arguments.
         */
        private void sendFile(CSpaceRecentFileModel model, final int action) {
            if (model != null) {
                if (ValueParser.parse(model.docReadOnly, 0) == 1) {
                    getActivity().showLoadingDialogDelay(500l);
                    DataCallback<Boolean> callback = new DataCallback() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public final void onDataReceived(Object obj) {
                            Boolean result = (Boolean) obj;
                            if (!ViewUtils.isActivityDestroyed(getActivity())) {
                                getActivity().dismissLoadingDialog();
                                // The result is parsed with false as the fallback value, and the
                                // send goes ahead only when it comes out true.
                                if (ValueParser.parse(result, false)) {
                                    if (action == sendAction) {
                                        SendHelper.sendToContact(getActivity(), 0L, model, "", "",
                                            "space_send_contact_success_click", null);
                                    } else if (action == mailAction) {
                                        SendHelper.sendToContact(getActivity(), 0L, model);
                                    }
                                } else {
                                    ErrorToaster.show(getActivity().getString(R.string.dt_cspace_recent_file_read_only_error));
                                }
                            }
                        }

                        @Override
                        public final void onProgress(Object object, int i) {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null && (ipChange instanceof IpChange)) {
                                ipChange.ipc$dispatch("onProgress.(Ljava/lang/Object;I)V", new Object[]{this,object,new Integer(i)});
                            }
                        }

                        @Override
                        public final void onException(String code, String message) {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null && (ipChange instanceof IpChange)) {
                                ipChange.ipc$dispatch("onException.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this,code,message});
                            } else if (!ViewUtils.isActivityDestroyed(getActivity())) {
                                getActivity().dismissLoadingDialog();
                                ErrorToaster.show(getActivity().getString(R.string.dt_cspace_recent_file_read_only_error));
                            }
                        }
                    };
                    callback = ServiceHub.getCallbackProxy().newCallback(callback, DataCallback.class, getActivity());
                    // A null spaceId is passed as "0". Only the space id goes to copyFile, not the
                    // dentry id.
                    FileOperations.copyFile(getActivity(), model.spaceId == null ? "0" : String.valueOf(model.spaceId), callback);
                } else {
                    // Files that are not read-only skip the copy check and are sent or mailed at
                    // once, with the same calls as the success path above.
                    if (action == sendAction) {
                        SendHelper.sendToContact(getActivity(), 0L, model, "", "",
                            "space_send_contact_success_click", null);
                    } else if (action == mailAction) {
                        SendHelper.sendToContact(getActivity(), 0L, model);
                    }
                }
            }
        }

        /**
         * Gives the outer activity to this class and its anonymous callbacks, where this refers to
         * the listener or callback instead.
         */
        private CSpaceRecentOpeartionActivity getActivity() {
            return CSpaceRecentOpeartionActivity.this;
        }
    }

    /** A file action on one recent file (the model), for its pieces. */
    final class RecentFileHandler {
        /**
         * Captures the enclosing activity when the handler is constructed.
         */
        final CSpaceRecentOpeartionActivity activity = CSpaceRecentOpeartionActivity.this;
        final CSpaceRecentFileModel fileId;

        RecentFileHandler(CSpaceRecentFileModel fileId) {
            this.fileId = fileId;
        }
    }

    /**
     * Static entry point that runs loadRecentFiles on the given activity with the given load type,
     * for callers outside the instance.
     */
    static void access$14700(CSpaceRecentOpeartionActivity activity, int loadingType) {
        activity.loadRecentFiles(loadingType);
    }

    /**
     * Closes the loading dialog opened by showLoadingDialogDelay; the list's progress area and
     * swipe spinner are left to stopLoading.
     */
    void hideProgress() {
        dismissLoadingDialog();
    }

    /**
     * Accepts a null view and does nothing, which lets callers pass emptyView before it is
     * inflated; a view already at the target visibility is left untouched. Being static, it passes
     * no this to ipc$dispatch.
     */
    private static void setVisibilityIfChanged(View v, int visibility) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Landroid/view/View;I)V", new Object[]{v,new Integer(visibility)});
        } else if (v != null && (v.getVisibility() != visibility)) {
            v.setVisibility(visibility);
        }
    }
}
