/*
 * Shows the covers passed in the launching Intent in a preview fragment and lets the user make the
 * one currently shown the album cover. onCreate turns the Intent's SNCoverObject list into
 * ImageItem entries and hands them, with a start index, to RemovablePicViewFragment. When there
 * are no covers, the activity finishes at once. The single menu action reads the fragment's
 * current item and sends its thumbnail path to TaskManager.updateAlbumCover. coverUpdating blocks
 * further taps until the callback answers, and on success the path is returned as the "media_id"
 * result extra.
 */
package com.alibaba.android.dingtalk.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.dingtalk.circle.idl.objects.SNCoverObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.selrovel.photokit.picker.RemovablePicViewFragment;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.CircleR;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.StringUtils2;
import unnamed.TaskManager;

public class CoverPreviewActivity extends DingtalkBaseActivity {

    /**
     * Set while an updateAlbumCover request is pending, so taps in the meantime are ignored. It is
     * cleared in onException, or in onDataReceived when the activity is not already finishing.
     */
    boolean    coverUpdating;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        List<ImageItem> imageItems = coversToImageItems(getIntent());
        // A missing extra, an unreadable extra and an empty list all end here, before any layout
        // is inflated.
        if (imageItems == null || imageItems.isEmpty()) {
            finish();
            return;
        }
        setContentView(CircleR.layout.activity_cover_preview);
        // Defaults to 0 when the caller gave none; it is passed on without being checked against
        // the list size.
        int previewIndex = getIntent().getIntExtra("params_preview_index", 0);
        Bundle arguments = new Bundle();
        // The cast holds because coversToImageItems returns an ArrayList whenever it returns
        // non-null.
        arguments.putSerializable("preview_picture_objects", (Serializable) imageItems);
        arguments.putInt("current_preview_picture_index", previewIndex);
        getSupportFragmentManager().beginTransaction().replace(CircleR.id.fragment_container, RemovablePicViewFragment.newInstance(arguments)).commit();
    }

    private static List<ImageItem> coversToImageItems(Intent intent) {
        List<SNCoverObject> coverList = null;
        try {
            coverList = intent.getParcelableArrayListExtra("params_cover_list");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // A failed read is logged and then treated like an absent list, so the method returns
            // null.
            AppLogger2.log("Circle", "CoverPreview", StringUtils2.concat("get covers error,", Log.getStackTraceString(throwable)));
        }
        if (coverList != null && !coverList.isEmpty()) {
            List<ImageItem> imageItems = new ArrayList<>(coverList.size());
            for (SNCoverObject cover : coverList) {
                // Only originUrl and mediaId are carried over, and the other fields are zero. The
                // order follows the Intent list, so params_preview_index points at the same cover
                // in both.
                imageItems.add(new ImageItem(0, cover.originUrl, cover.mediaId, 0L, 0L));
            }
            return imageItems;
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id onOptionsItemSelected checks; show-as-action 2 is
        // MenuItem.SHOW_AS_ACTION_ALWAYS.
        menu.add(0, 1, 1, CircleR.string.dt_circle_action_set_cover).setShowAsAction(2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != 1) {
            return super.onOptionsItemSelected(menuItem);
        }
        // While a request is pending, or when the container holds no RemovablePicViewFragment, the
        // tap is consumed and nothing happens.
        if (!this.coverUpdating) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(CircleR.id.fragment_container);
            if (fragment != null && (fragment instanceof RemovablePicViewFragment)) {
                // Uses the index the fragment shows now, which may differ from the starting
                // params_preview_index.
                final String thumbnailPath = ((RemovablePicViewFragment) fragment).getPreviewItems().get(((RemovablePicViewFragment) fragment).getCurrentPreviewIndex()).getThumbnailPath();
                this.coverUpdating = true;
                TaskManager.getInstance().updateAlbumCover(thumbnailPath, CallbackFactory.getInstance().newCallback(new DataCallback() {

                    @Override
                    public final void onProgress(Object obj, int i) {
                    }

                    @Override
                    public final void onException(String str, String str2) {
                        CoverPreviewActivity.this.coverUpdating = false;
                        DisplayUtils.showErrorToast(str, str2);
                        AppLogger2.log("Circle", "CoverPreview", StringUtils2.concat("updateAlbumCover error, code=", str, "; msg=", str2));
                    }

                    @Override
                    public final void onDataReceived(Object obj) {
                        // When the activity is already finishing, there is no toast and no result,
                        // and coverUpdating stays set.
                        if (!CoverPreviewActivity.this.isFinishing()) {
                            DisplayUtils.showToast(CircleR.string.dt_circle_change_cover_success);
                            CoverPreviewActivity.this.coverUpdating = false;
                            Intent intent = new Intent();
                            intent.putExtra("media_id", thumbnailPath);
                            // -1 is Activity.RESULT_OK.
                            CoverPreviewActivity.this.setResult(-1, intent);
                            CoverPreviewActivity.this.finish();
                        }
                    }
                }, DataCallback.class, this));
                return true;
            }
        }
        return true;
    }
}
