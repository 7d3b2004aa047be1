/*
 * Lets the user pick a circle cover from a four-column grid of server-provided images or from an
 * uploaded photo. Both paths open CoverPreviewActivity with REQ_PREVIEW, and an OK result from the
 * preview is passed back unchanged as this activity's own result before it closes. The cover list
 * loads asynchronously in onCreate and replaces the adapter's list once it arrives, while a
 * toolbar camera action opens CircleCoverSelectDialog. Photo picks return under REQ_SELECT_PHOTO,
 * where the first picked file is uploaded without auth and the resulting media id becomes a
 * one-item preview.
 */
package com.alibaba.android.dingtalk.circle.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.dingtalk.circle.dialog.CircleCoverSelectDialog;
import com.alibaba.android.dingtalk.circle.idl.objects.SNCoverObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.wukong.upload.UploadParams;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.CoverAdapter;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.IconDrawable;
import unnamed.R;
import unnamed.ResourceUtils;
import unnamed.StringUtils2;
import unnamed.TaskManager;
import unnamed.UiAttrs;
import unnamed.UploadCallback;
import unnamed.UploadManager;
import unnamed.UploadResult;
import unnamed.UserSettings;

public class CoverListActivity extends DingtalkBaseActivity {

    /**
     * log tag
     */
    private static final String LOG_TAG = "CoverList";

    /**
     * request code
     */
    private static final int REQ_PREVIEW = 512;
    /**
     * Request codes that separate preview results from photo-pick results in onActivityResult.
     */
    private static final int REQ_SELECT_PHOTO = 513;

    private RecyclerView recyclerView;
    CoverAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cover_list);

        setTitle(R.string.dt_circle_action_change_cover);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new CoverAdapter(this);
        // Tapping a cover opens the preview on the whole current list, starting at the tapped
        // position.
        adapter.coverSelectListener = new CoverAdapter.OnCoverSelectListener() {
            @Override
            public final void onCoverSelected(List<SNCoverObject> coverList, int position) {
                Intent intent = new Intent(CoverListActivity.this, CoverPreviewActivity.class);
                intent.putExtra("params_preview_index", position);

                // Copied into an ArrayList because the intent extra needs that type, while the
                // adapter may hand over any List.
                intent.putParcelableArrayListExtra("params_cover_list", new ArrayList<SNCoverObject>(coverList));

                startActivityForResult(intent, REQ_PREVIEW);
            }
        };

        recyclerView.setAdapter(adapter);


        TaskManager.getInstance().loadCoverList(CallbackFactory.getInstance().newCallback(new DataCallback() {
            @Override
            public final void onDataReceived(Object arg) {
                UserSettings userSettings = (UserSettings) arg;

                // Results that arrive after the activity is gone are dropped, so the adapter is
                // not touched.
                if (DisplayUtils.isActivityAlive(CoverListActivity.this)) {
                    List<SNCoverObject> coverList = new ArrayList<SNCoverObject>();
                    // Null settings or ids yield an empty list, which still replaces the adapter
                    // contents.
                    if (userSettings != null && userSettings.mediaIds != null) {
                        for (String mediaId : userSettings.mediaIds) {
                            SNCoverObject coverObject = new SNCoverObject();
                            try {
                                // Each media id becomes a base URL with two size suffixes:
                                // _1200x1200.jpg for the origin URL and _150x150.jpg for the
                                // thumbnail. An id that fails conversion is skipped, so the grid
                                // can show fewer covers than there are ids.
                                String rawUrl = MediaIdManager.convertToUrl(mediaId);
                                coverObject.mediaId = mediaId;
                                coverObject.originUrl = StringUtils2.concat(rawUrl, "_1200x1200.jpg");
                                coverObject.thumbnailUrl = StringUtils2.concat(rawUrl, "_150x150.jpg");
                            } catch (MediaIdEncodingException e) {
                                e.printStackTrace();
                                continue;
                            }

                            coverList.add(coverObject);
                        }
                    }
                    adapter.coverList = coverList;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(String code, String msg) {
                // Load failures are only logged; the grid stays as it was.
                AppLogger2.logError("Circle", "CircleTag", StringUtils2.concat("load corver data error, code=", code, "; msg=", msg));
            }

            @Override
            public void onProgress(Object id, int progress) {

            }
        }, DataCallback.class, this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        ColorStateList foregroundColorList = null;
        // Reads the toolbar foreground colour from the theme so the camera icon matches it; the
        // TypedArray is recycled after use.
        TypedArray styles = getTheme().obtainStyledAttributes(new int[]{UiAttrs.Attr.ui_common_base_ui_attr_toolbarForegroundColor});
        if (styles != null) {
            foregroundColorList = styles.getColorStateList(0);
            styles.recycle();
        }

        IconDrawable icon = new IconDrawable(getString(R.string.icon_camera_fill), foregroundColorList);
        // The icon is sized to 24dp, converted to pixels, in both dimensions.
        icon.width = ResourceUtils.getDimensionPixelSize(R.dimen.dp24);
        icon.height = ResourceUtils.getDimensionPixelSize(R.dimen.dp24);

        // Item id 1 is what onOptionsItemSelected matches to open the cover source dialog.
        MenuItem action = menu.add(Menu.NONE, 1, 1, R.string.dt_circle_action_post).setIcon(icon);
        action.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            CircleCoverSelectDialog selectDialog = new CircleCoverSelectDialog(this);
            selectDialog.show();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only OK results are handled here; cancels and unknown codes go to the superclass.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_PREVIEW) {
                // Forwards the preview's result intent unchanged and closes this list.
                setResult(RESULT_OK, intent);
                finish();
                return;
            }

            if (requestCode == REQ_SELECT_PHOTO) {
                // The picker result must carry extras with a non-empty result list; otherwise the
                // failure is logged and nothing happens.
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    AppLogger2.logError("Circle", LOG_TAG, "check select photo result fail, extra is null");
                    return;
                }
                ArrayList<PhotoPickResult> results = (ArrayList<PhotoPickResult>) bundle.getSerializable("com.workapp.choose.pictire.from.album.results");
                if (results == null || results.isEmpty()) {
                    AppLogger2.logError("Circle", LOG_TAG, "check select photo result fail, result empty");
                    return;
                }

                // Only the first picked photo is used.
                PhotoPickResult result = results.get(0);
                UploadParams uploadParams = new UploadParams();
                uploadParams.filePath = result.url;
                // The photo is uploaded without authentication, and the returned media id is what
                // the preview receives.
                uploadParams.isAuth = false;
                uploadParams.setAuthType(UploadParams.AuthType.NO_AUTH);
                UploadManager.getInstance().upload(uploadParams, new UploadCallback() {
                    @Override
                    public final void onSuccess(Object o) {
                        final UploadResult uploadResult = (UploadResult) o;
                        // Skips the preview if the activity died during the upload.
                        if (DisplayUtils.isActivityAlive(CoverListActivity.this)) {
                            SNCoverObject coverObject = new SNCoverObject();
                            coverObject.mediaId = uploadResult.mediaId;
                            try {
                                // Only originUrl is set, from the raw URL without a size suffix;
                                // thumbnailUrl stays unset for this single cover.
                                coverObject.originUrl = MediaIdManager.convertToUrl(uploadResult.mediaId);
                                // 打开预览页
                                List<SNCoverObject> coverList = Arrays.asList(coverObject);

                                Intent intent = new Intent(CoverListActivity.this, CoverPreviewActivity.class);
                                intent.putExtra("params_preview_index", 0);

                                intent.putParcelableArrayListExtra("params_cover_list", new ArrayList<SNCoverObject>(coverList));

                                // Reuses REQ_PREVIEW, so confirming this preview also returns
                                // through the forwarding branch above.
                                startActivityForResult(intent, REQ_PREVIEW);
                            } catch (MediaIdEncodingException e) {
                                e.printStackTrace();
                                AppLogger2.logError("Circle", LOG_TAG, StringUtils2.concat("coverlist, convertToUrl error, ", Log.getStackTraceString(e)));
                            }
                        }
                    }

                    @Override
                    public final void onProgress(long progress, long total, int percent) {
                    }

                    @Override
                    public final void onException(int errorCode, String errorMsg) {
                        // Upload failures are only logged; the user stays on the list.
                        AppLogger2.logError("Circle", LOG_TAG, CommonUtils.getAppendString("upload cover image fail, code=", errorCode, "; reason=", errorMsg));
                    }
                });

                // Returning here keeps handled photo results away from the superclass.
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }
}
