/*
 * Shows the album folder list as a dialog anchored to the bottom of the screen, full width and
 * 120dp shorter than the screen. onCreate builds an ImageFolderAdapter over the folder list given
 * to the first constructor and attaches it to the list view. Tapping a row marks it selected in
 * the adapter and passes its index to the OnItemClickListener. setSelectedIndex may be called
 * before the dialog is created; the index is stored and applied when onCreate builds the adapter.
 * The other two constructors leave the folder list null, so the adapter reports no rows.
 */
package com.alibaba.selrovel.photokit.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.selrovel.photokit.picker.media.AlbumFolder;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.wukong.photokit.R;

import java.util.List;

public class ImageFolderDialog extends Dialog {
    private static final String TAG = ImageFolderDialog.class.getSimpleName();

    private ListView listView;
    private List<AlbumFolder> folders;
    private int selectedIndex = -1;
    private ImageFolderAdapter adapter;
    private OnItemClickListener itemClickListener;
    private Context context;

    public ImageFolderDialog(Context context, List<AlbumFolder> folders) {
        super(context, R.style.Theme_ImageFolderDialog);
        this.context = context;
        this.folders = folders;
    }

    public ImageFolderDialog(Context context, int theme)  {
        super(context, theme);
        this.context = context;
    }

    protected ImageFolderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)  {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_folder);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starting from the window's current attributes keeps all of them except the size set
        // below. Example: a 1920px-tall screen at density 3 gives 1920 - 360 = 1560px.
        params.copyFrom(getWindow().getAttributes());
        params.width = AndTools.getScreenWidth(getContext());
        params.height = AndTools.getScreenHeight(getContext()) - AndTools.dp2px(getContext(), 120.0f);

        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);

        listView = (ListView)findViewById(R.id.lv_folder_list);
        adapter = new ImageFolderAdapter(context, folders);
        // Applies any index stored by setSelectedIndex before the dialog was created.
        adapter.setSelectedIndex(selectedIndex);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped row is recorded as selected before the caller is told about it.
                adapter.setSelectedIndex(position);
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // The adapter exists only after onCreate; before that, the stored field is what onCreate
        // picks up.
        if(adapter != null) {
            adapter.setSelectedIndex(selectedIndex);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int index);
    }
}
