/*
 * Full-screen editor for one image file whose path arrives in the launching intent. onCreate reads
 * the path and the completeCustom flag, finds the views and wires the editing widgets to each
 * other. On the first gain of window focus it sizes the workspace, writes a rotated copy on a
 * background thread, loads that copy into mainImageView and enters brush mode. Tool buttons switch
 * mainImageView between numeric modes: 1 brush, 2 mosaic, 3 text, 4 crop ready to apply, 5 while
 * rotating, 0 none. Done writes the edited image and either broadcasts it locally or hands it to
 * the custom action; back and cancel ask through a dialog whether to save.
 */
package com.alibaba.mobileim.kit.photodeal;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.photokit.PhotoFeatureManager;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.mobileim.kit.photodeal.util.PhotoDealImageLoader;
import com.alibaba.mobileim.kit.photodeal.util.SaveBitmap2File;
import com.alibaba.mobileim.kit.photodeal.widget.ColorPickBox;
import com.alibaba.mobileim.kit.photodeal.widget.CropImageView;
import com.alibaba.mobileim.kit.photodeal.widget.DealCommitDialogFragment;
import com.alibaba.mobileim.kit.photodeal.widget.EditTextActionLayout;
import com.alibaba.mobileim.kit.photodeal.widget.MasicSizePickBox;
import com.alibaba.mobileim.kit.photodeal.widget.StickerView;
import com.alibaba.wukong.photokit.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoDealActivity extends FragmentActivity implements View.OnClickListener,
        DealCommitDialogFragment.SaveYesListener, CropImageView.CropActiveListener, NotifyLinkedList.LinkedListOperateListner{

    private CropImageView cropImageView;
    private TextView cancelButton;
    private TextView sendButton;
    private TextView backButton;
    private ActionImageView mainImageView;
    private EditTextActionLayout editTextLayout;
    private StickerView stickerView;
    private RelativeLayout progressLayout;
    private RelativeLayout noPicPartLayout;
    private FrameLayout workSpace;
    private ColorPickBox colorPickBox;
    private ColorPickBox textColorPickBox;
    private MasicSizePickBox masicSizePickBox;
    private Button penButton;
    private Button mosaicButton;
    private Button textButton;
    private Button cropButton;
    private TextView titleText;
    private LinearLayout rotateAnglePickBox;
    private ImageButton rotateAnticlockwiseButton;
    private ImageButton rotateClockwiseButton;
    private String imagePath;
    /**
     * When true, the result goes to the photo feature's custom action instead of a broadcast, and
     * the original file is deleted in onDestroy.
     */
    private boolean completeCustom;
    /**
     * Starts true and is cleared by adjustLayoutHeight, so the focus-driven setup runs once.
     */
    private boolean pendingLayout;
    /**
     * Reused by expandCropRect; it is reset before each use.
     */
    private Matrix matrix;
    /**
     * Keeps the intent path after imagePath is replaced by the rotated copy; results report it as
     * the source.
     */
    private String originalPath;
    private int actionCount;

    /**
     * The same instance is handed to mainImageView in bindListeners and armed by finishEditing.
     */
    private FinishWatcher finishWatcher;

    /**
     * Uses the default mode, which sends a broadcast and finishes.
     */
    public static void actionStart(Activity activity, String url){
        actionStart(activity, url, false);
    }

    public static void actionStart(Activity activity, String url, boolean completeCustom){
        // A null activity or an empty path starts nothing and reports no error.
        if(activity == null
                || TextUtils.isEmpty(url)){
            return;
        }
        Intent intent = new Intent(activity, PhotoDealActivity.class);
        intent.putExtra(PhotoConsts.INTENT_KEY_PHOTO_DEAL_URL,url);
        intent.putExtra(PhotoConsts.INTENT_KEY_PHOTO_DEAL_COMPLETE_CUSTOM, completeCustom);
        activity.startActivity(intent);
    }

    public PhotoDealActivity(){
        imagePath = "";
        pendingLayout = true;
        matrix = new Matrix();
        actionCount = 0;
        finishWatcher = new FinishWatcher();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the photo feature's locale so that resources in this
        // activity resolve in that locale.
        super.attachBaseContext(PhotoFeatureManager.getInstance()
                .getPhotoFeature().updateContextLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested before setContentView, because the platform rejects
        // window features once content has been added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bravadex_photo_deal_activity);
        // On failure readIntentPath has already called finish, so the view setup below is skipped.
        if(!readIntentPath()){
            return;
        }

        completeCustom = getIntent().getBooleanExtra(PhotoConsts.INTENT_KEY_PHOTO_DEAL_COMPLETE_CUSTOM,false);

        // Views must be found before listeners are bound and pickers initialised, since those
        // steps dereference them.
        findViews();
        bindListeners();
        initColorPicker();
        initMasicSizes();

        penButton.setOnClickListener(this);
        mosaicButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        rotateAnticlockwiseButton.setOnClickListener(this);
        rotateClockwiseButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // In custom mode the source file is removed once the editor is gone; a delete failure is
        // only logged.
        mainImageView.setComplete(false);
        if(completeCustom && !TextUtils.isEmpty(originalPath)){
            try {
                File f = new File(originalPath);
                if(f.exists()){
                    f.delete();
                }
            }catch (Exception e){
                PKLog.traceInfo("PhotoDealActivity", CommonUtils.getStackMsg(e));
            }
        }

        super.onDestroy();
    }

    @Override
    public void finish(){
        // Exceptions from the reset or from finish are printed rather than propagated.
        try {
            mainImageView.setComplete(false);
            super.finish();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 查找所有的Views
     */
    private void findViews(){
        textColorPickBox = (ColorPickBox) findViewById(R.id.text_color_pick_box);
        noPicPartLayout = (RelativeLayout) findViewById(R.id.no_pic_part_layout);
        workSpace = (FrameLayout) findViewById(R.id.work_space);
        colorPickBox = (ColorPickBox)findViewById(R.id.color_pick_box);
        cropImageView = (CropImageView) findViewById(R.id.crop);
        mainImageView = (ActionImageView) findViewById(R.id.main_image);
        editTextLayout = (EditTextActionLayout) findViewById(R.id.edit);
        stickerView = (StickerView) findViewById(R.id.stick);
        cancelButton = (TextView) findViewById(R.id.cancel_button);
        sendButton = (TextView) findViewById(R.id.send_button);
        penButton = (Button) findViewById(R.id.deal_pen);
        mosaicButton = (Button) findViewById(R.id.deal_pix);
        textButton = (Button) findViewById(R.id.deal_text);
        cropButton = (Button) findViewById(R.id.deal_crop);
        titleText = (TextView)findViewById(R.id.title_text);
        masicSizePickBox = (MasicSizePickBox) findViewById(R.id.masic_size_pick_box);
        rotateAnglePickBox = (LinearLayout) findViewById(R.id.rotate_angle_pick_box);
        rotateAnticlockwiseButton = (ImageButton) findViewById(R.id.rotate_anticlockwise);
        rotateClockwiseButton = (ImageButton) findViewById(R.id.rotate_clockwise);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        backButton = (TextView) findViewById(R.id.back_btn);
    }

    /**
     * 获取从意图传递过的图片路径
     */
    private boolean readIntentPath(){
        String url = getIntent().getStringExtra(PhotoConsts.INTENT_KEY_PHOTO_DEAL_URL);
        // Both paths start as the intent value; only imagePath is later swapped for the rotated
        // copy.
        imagePath = url;
        originalPath = url;
        if(TextUtils.isEmpty(url)){
            finish();
            return false;
        }
        return true;
    }

    /**
     *  检测编辑控件窗口高度，并作一定处理
     */
    private void adjustLayoutHeight(){
        pendingLayout = false;
        ViewGroup.LayoutParams params = workSpace.getLayoutParams();
        // The workspace is the measured height minus the fixed tool-area height, rounded down to
        // an even number. For example, 1501 measured minus 200 gives 1301, stored as 1300;
        // mainImageView gets the same height.
        int nopicPartLayoutHeight = workSpace.getMeasuredHeight()
                - getResources().getDimensionPixelSize(R.dimen.bravadex_photo_deal_no_pic_part_layout_height);
        params.height = nopicPartLayoutHeight/2*2; //保证高度为偶数
        workSpace.setLayoutParams(params);
        ViewGroup.LayoutParams imageParams = mainImageView.getLayoutParams();
        imageParams.height = params.height;
        mainImageView.setLayoutParams(imageParams);
    }


    /**
     * 保存旋转参数到本地文件，并开始加载
     */
    private void saveRotatedFile(){

        // The rotated copy is written off the UI thread; imagePath becomes the returned path and
        // loading starts from this same thread.
        new Thread(){
            @Override
            public void run(){
                imagePath = SaveBitmap2File.saveRotateFile(getApplication(),imagePath);
                loadImage();
            }
        }.start();

    }

    /**
     * 载入原图,并进行显示
     */
    private void loadImage(){

        PhotoDealImageLoader.getInstance().loadBitmap(imagePath, mainImageView,
                new PhotoDealImageLoader.LoadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onEnd() {
                        // mainImageView.init runs on another thread, so redraw goes through
                        // postInvalidate. Entering brush mode is posted to the UI thread and does
                        // nothing unless mainImageView reports completion.
                        new Thread(){
                            @Override
                            public void run(){
                                mainImageView.init(imagePath);
                                mainImageView.postInvalidate();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        enterBrushMode();//加载完毕之后
                                    }
                                });
                            }
                        }.start();
                    }
                });
    }

    /**
     * 绑定对象之间的相关事件
     */
    private void bindListeners(){
        // Connects the image view, sticker layer, text editor, crop box and pickers as each
        // other's listeners, so actions in one widget reach the others without going through the
        // activity.
        mainImageView.setFinishWatcher(finishWatcher);

        mainImageView.setmBackTextActionListener(stickerView);
        stickerView.setmTextsControlListener(mainImageView);
        stickerView.setmBeginAddTextListener(editTextLayout);
        editTextLayout.setmStopAddTextListener(stickerView);
        mainImageView.setmCropActionListener(stickerView);
        mainImageView.setmCropActionListener(cropImageView);
        mainImageView.setmTextActionCacheQuery(stickerView);
        stickerView.setmCurrentRotateRectQuery(mainImageView);
        colorPickBox.addColorPickListener(mainImageView);
        textColorPickBox.addColorPickListener(stickerView);
        textColorPickBox.addColorPickListener(editTextLayout);
        masicSizePickBox.addMasicSizePickListener(mainImageView);
        cropImageView.setmCropActiveListener(this);
        mainImageView.setLinkedListOperateListner(this);
    }


    @Override
    public void onCropActive(){
        // Activating the crop box switches the send button to the crop label and sets mode 4, so
        // the next send applies the crop instead of finishing.
        sendButton.setText(getString(R.string.dt_photo_cut));
        mainImageView.setMode(4);
    }

    @Override
    public void onBackPressed(){
        // Back always goes through the save dialog, which finishes directly when there is nothing
        // to save.
        showCommitDialog();
    }

    /**
     * 重置所有控件
     */
    private void resetTools(){
        // Returns every tool to the neutral state; each enter*Mode method calls it first and then
        // turns on its own tool.
        sendButton.setText(getString(R.string.dt_photo_done));
        penButton.setSelected(false);
        mosaicButton.setSelected(false);
        textButton.setSelected(false);
        cropButton.setSelected(false);
        stickerView.setVisibility(View.GONE);
        cropImageView.setVisibility(View.GONE);
        mainImageView.setEnabled(true);
        colorPickBox.setVisibility(View.GONE);
        textColorPickBox.setVisibility(View.GONE);
        rotateAnglePickBox.setVisibility(View.GONE);
        masicSizePickBox.setVisibility(View.GONE);
        // Text mode is checked before setMode(0) so that pending text is committed to the sticker
        // layer before the mode is lost.
        if(mainImageView.getMode() == 3){
            editTextLayout.notifyFinishEdit();
            stickerView.setVisibility(View.GONE);
        }
        stickerView.clearState(mainImageView);
        mainImageView.setMode(0);//去掉所有的模式
    }

    /**
     * 初始化图刷颜色选择器
     */
    private void initColorPicker(){
        // The brush and text pickers share these ten colours in this order.
        ArrayList<String> colors = new ArrayList<>();
        colors.add("#ffffff");
        colors.add("#141110");
        colors.add("#c8c22e");
        colors.add("#d08827");
        colors.add("#E5322C");
        colors.add("#c73c7d");
        colors.add("#842ec5");
        colors.add("#2f3cc8");
        colors.add("#2eabc7");
        colors.add("#2ac83e");

        colorPickBox.initByString(colors);
        textColorPickBox.initByString(colors);

    }

    /**
     * 初始化马赛克笔刷选择器
     */
    private void initMasicSizes(){
        // Five mosaic brush sizes from 15 to 75 in steps of 15.
        masicSizePickBox.init(
                Integer.valueOf(15),
                Integer.valueOf(30),
                Integer.valueOf(45),
                Integer.valueOf(60),
                Integer.valueOf(75)
        );
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        if (id == R.id.deal_pen) {
            enterBrushMode();
        } else if (id == R.id.deal_pix) {
            enterMosaicMode();
        } else if (id == R.id.deal_crop) {
            enterCropMode();
        } else if (id == R.id.deal_text) {
            enterTextMode();
        } else if (id == R.id.rotate_clockwise) {
            // Clockwise targets the current angle plus 90, counter-clockwise plus 270, a quarter
            // turn the other way as a positive offset. From 90 the targets are 180 and 360.
            rotateClockwise(mainImageView.mCurrentAngle+90, cropImageView, stickerView);
        } else if (id == R.id.rotate_anticlockwise) {
            rotateCounterClockwise(mainImageView.mCurrentAngle+270, cropImageView, stickerView);
        } else if (id == R.id.send_button) {
            commitEdit();
        } else if (id == R.id.cancel_button) {
            showCommitDialog();
        } else if (id == R.id.back_btn) {
            undo();
        }
    }

    private void undo(){
        // Undo is ignored until the image has finished loading.
        if(!mainImageView.isComplete()){
            return;
        }
        mainImageView.back();
        if(cropImageView.getVisibility() != View.VISIBLE){
            return;
        }
    }

    private void commitEdit(){
        // Mode 4 is set only by onCropActive, so send applies a crop only when a crop box is
        // active; otherwise it writes the result.
        if(mainImageView.getMode() != 4) {
            finishEditing();
        }else {
            applyCrop();
        }
    }

    private void showCommitDialog(){
        // With no recorded actions there is nothing to save, so the activity closes without
        // asking.
        if(mainImageView.getActionsCount() == 0){
            finish();
            return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any dialog still registered under the same tag is removed in the same transaction, so
        // only one dialog is shown.
        Fragment prev = getFragmentManager().findFragmentByTag("dialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        DealCommitDialogFragment fragment = new DealCommitDialogFragment();
        fragment.show(ft, "dialogFragment");
        fragment.setSaveYesListener(this);
    }

    /**
     * 以异步的方式输出编辑结果，并现实进度视图,借用一个watcher来进行阻塞状态
     */
    private void finishEditing(){
        // Tool state and crop state are cleared and the watcher is armed before the image is
        // written.
        resetTools();
        mainImageView.setCropIng(false);
        progressLayout.setVisibility(View.VISIBLE);
        finishWatcher.startFinish();
        mainImageView.setMode(0);
        mainImageView.postInvalidate();
        outputResult();
    }

    /**
     * 进行编辑后的图片输出
     */
    private void outputResult(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread. An empty path shows a failure toast and leaves the
                // progress view visible.
                final String path = mainImageView.output();
                if(TextUtils.isEmpty(path)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PhotoDealActivity.this,getString(R.string.dt_photo_edit_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    progressLayout.setVisibility(View.GONE);
                    if (completeCustom) {
                        // In custom mode the activity stays open; the photo feature receives both
                        // the original and the edited path.
                        PhotoFeatureManager.getInstance().getPhotoFeature().showCustomAction(PhotoDealActivity.this, originalPath, path);
                    } else {
                        sendEditBroadcast(originalPath, path);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 以本地广播发送编辑结果
     * @param src 原图路径
     * @param path 编辑后的图片路径
     */
    private void sendEditBroadcast(String src,String path){
        // LocalBroadcastManager delivers only inside this process; receivers get the source path
        // and the edited path as extras.
        Intent intent = new Intent("action_edit_picture_change");
        intent.putExtra("intent_key_original_path",src);
        intent.putExtra("intent_key_repath_url",path);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.sendBroadcast(intent);
    }

    /**
     * 进入涂抹模式
     */
    private void enterBrushMode(){
        // Every tool entry returns early until mainImageView reports completion, so taps made
        // during loading are ignored.
        if(!mainImageView.isComplete()){
            return;
        }
        resetTools();
        mainImageView.setCropIng(false);
        penButton.setSelected(true);
        titleText.setText(getString(R.string.dt_photo_brush));
        colorPickBox.setVisibility(View.VISIBLE);
        mainImageView.setMode(1);
        mainImageView.invalidate();
    }

    /**
     * 进入马赛克模式
     */
    private void enterMosaicMode(){
        if(!mainImageView.isComplete()){
            return;
        }
        resetTools();
        mainImageView.setCropIng(false);
        mosaicButton.setSelected(true);
        titleText.setText(getString(R.string.dt_photo_mosaic));
        masicSizePickBox.setVisibility(View.VISIBLE);
        mainImageView.setMode(2);
        mainImageView.invalidate();
    }

    /**
     * 进入裁剪模式
     */
    private void enterCropMode(){
        if(!mainImageView.isComplete()){
            return;
        }
        resetTools();
        // Crop mode leaves mainImageView in mode 0 after resetTools; mode 4 comes later from
        // onCropActive when the box is activated.
        cropImageView.unActive();
        cropButton.setSelected(true);
        mainImageView.setCropIng(true);
        titleText.setText(getString(R.string.dt_photo_cut));
        // The crop box starts over the whole current, rotated image bounds.
        cropImageView.setRatioCropRect(mainImageView.getRealCurrentRotateRectF(), -1);
        cropImageView.setVisibility(View.VISIBLE);
        rotateAnglePickBox.setVisibility(View.VISIBLE);
        mainImageView.invalidate();
    }

    /**
     * 进入文字绘制模式
     */
    private void enterTextMode(){
        if(!mainImageView.isComplete()){
            return;
        }
        resetTools();
        mainImageView.setCropIng(false);
        textButton.setSelected(true);
        titleText.setText(getString(R.string.dt_photo_text));
        mainImageView.setMode(3);
        stickerView.setVisibility(View.VISIBLE);
        textColorPickBox.setVisibility(View.VISIBLE);
        // The image view is disabled while the sticker layer takes text; resetTools enables it
        // again.
        mainImageView.setEnabled(false);
        mainImageView.invalidate();
    }

    /**
     * 保证显示顺序的裁剪
     */
    private void applyCrop(){
        if(!mainImageView.isComplete()){
            return;
        }
        // An inactive crop box means the user never adjusted it, so there is nothing to apply.
        if(!cropImageView.isActived()){
            //当前没有激活的裁减框，直接返回
            return;
        }
        cropImageView.unActive();
        RectF rectF = cropImageView.getCropRect();
        // expandCropRect changes rectF in place, so the same enlarged rectangle is used both for
        // the crop and for placing the next crop box.
        rectF= expandCropRect(rectF);
        mainImageView.crop(rectF);
        mainImageView.setMode(0);
        cropImageView.setVisibility(View.GONE);
        sendButton.setText(getString(R.string.dt_photo_done));
        //开始新的裁剪之前
        enterCropMode();
        resetTools();
        cropImageView.unActive();
        cropButton.setSelected(true);
        RectF currentRectf = mainImageView.getCurrentCropRotateRectF(rectF);
        cropImageView.setRatioCropRect(currentRectf, -1);
        cropImageView.setVisibility(View.VISIBLE);
        rotateAnglePickBox.setVisibility(View.VISIBLE);
    }

    private RectF expandCropRect(RectF rectF){
        // Scales the rectangle by 1.110223 about the centre of mainImageView, and mapRect writes
        // into the argument. For a 600x600 view, (100,100,500,500) becomes roughly
        // (77.96,77.96,522.04,522.04).
        this.matrix.reset();
        this.matrix.postScale(1.110223f,1.110223f,mainImageView.mWidth/2.0f,mainImageView.mHeight/2.0f);
        this.matrix.mapRect(rectF);
        return rectF;
    }

    /**
     * 顺时针旋转图片，九十度
     * @param angle 表示旋转到的角度
     */
    private void rotateClockwise(float angle, final CropImageView cropImageView, final StickerView stickerView){
        if(!mainImageView.isComplete()){
            return;
        }
        // Mode 5 holds only during the rotate call; enterCropMode then resets it through
        // resetTools.
        mainImageView.setMode(5);
        mainImageView.rotate(angle, cropImageView, stickerView);
        // Called on the UI thread from onClick, so runOnUiThread runs enterCropMode immediately,
        // after the rotation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enterCropMode();
            }
        });
    }

    /**
     * 逆时针旋转图片，九十度
     * @param angle 表示旋转到的角度
     */
    private void rotateCounterClockwise(float angle, final CropImageView cropImageView, final StickerView stickerView){
        if(!mainImageView.isComplete()){
            return;
        }
        mainImageView.setMode(5);
        mainImageView.rotate(angle, cropImageView, stickerView);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enterCropMode();
            }
        });
    }

    /**
     * 保存确认对话框的回调
     * @param b 是否保存
     */
    @Override
    public void onSave(final boolean b) {
       // Declining the dialog closes the editor without writing anything.
       if(!b){
           //放弃保存
           finish();
           return;
       }
        progressLayout.setVisibility(View.VISIBLE);
        new Thread(){
            @Override
            public void run(){
                // The image is written off the UI thread; the toast, the hidden progress view and
                // finish are posted back to it.
                final String path = mainImageView.output();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PhotoDealActivity.this,
                                getString(R.string.dt_photo_save_to)+"\n"+path, Toast.LENGTH_SHORT).show();
                        progressLayout.setVisibility(View.GONE);
                        finish();
                    }
                });

            }
        }.start();

    }

    /**
     * 真正获取到焦点的在这里
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if(!hasFocus)
            return;
        // Setup waits for the first focus because sizes have been measured by then. It is skipped
        // once the image has loaded, and pendingLayout keeps it from running twice while loading.
        if(mainImageView == null || mainImageView.isComplete()){
            return;
        }
        if(!pendingLayout){
            return;
        }
        adjustLayoutHeight();
        saveRotatedFile();
    }

    @Override
    public void notifyAdd() {
        // The back button shows its pressed drawable when no actions are left to undo, and the
        // normal one otherwise; notifyremove applies the same rule.
        if(mainImageView.getActionsCount() == 0){
            backButton.setBackgroundResource(R.drawable.bravadex_photo_deal_back_btn_press);
        }else {
            backButton.setBackgroundResource(R.drawable.bravadex_photo_deal_back_btn);
        }
    }

    @Override
    public void notifyremove() {
        if(mainImageView.getActionsCount() == 0){
            backButton.setBackgroundResource(R.drawable.bravadex_photo_deal_back_btn_press);
        }else {
            backButton.setBackgroundResource(R.drawable.bravadex_photo_deal_back_btn);
        }
    }
}
