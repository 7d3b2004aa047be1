/*
 * Lets the user create a new mail tag or edit an existing one. The mode depends on whether the
 * intent carries a tag model. The name is typed into a field whose text watcher enables OK only
 * while the name is non-empty. The colors come from a string-array resource and are shown in a
 * grid through ColorAdapter. Once the grid has been laid out, the cell size is computed, and in
 * add mode a random first-row color is preselected; edit mode preselects the tag's current color.
 * OK sends addTag or updateTag through the account's TagApi, whose callback hides the loading
 * dialog, shows a toast and may finish the page.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.api.TagApi;
import com.alibaba.alimei.sdk.model.MailTagModel;

import java.util.Arrays;
import java.util.Random;

import unnamed.BaseChoiceAdapter;
import unnamed.ChoiceData;
import unnamed.DensityUtil;
import unnamed.MailLogger;
import unnamed.MailServiceProvider;
import unnamed.R;
import unnamed.SdkCallback;
import unnamed.ValueUtils;
import unnamed.ViewFinder;
import unnamed.ViewUtils;

/**
 * 邮件标签新增或修改页面
 *
 */
public class CMailTagAddOrEditActivity extends MailBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String accountName;
    private MailTagModel tagModel;
    /**
     * True when no tag model was passed; it picks the title, how the color is preselected and
     * whether OK adds or updates.
     */
    boolean isAddMode;

    private View cancelButton;
    private View okButton;
    private TextView titleView;
    private EditText tagNameInput;
    GridView colorGrid;
    ColorAdapter colorAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        accountName = intent.getStringExtra("account_name");
        tagModel = intent.getParcelableExtra("mail_tag_model");
        isAddMode = (tagModel == null);

        // Without an account name no TagApi can be looked up, so the page finishes before
        // inflating its layout and the rest of setup is skipped.
        if (TextUtils.isEmpty(accountName) ? true : false) {
            finish();
            MailLogger.log("CMailTagAddOrEditActivity", "initArgs fail, so finish");
            return;
        }

        setContentView(R.layout.activity_tag_add_or_edit);

        cancelButton = ViewFinder.find(this, R.id.cancel);
        okButton = ViewFinder.find(this, R.id.btn_ok);
        titleView = (TextView) ViewFinder.find(this, R.id.title);
        tagNameInput = (EditText) ViewFinder.find(this, R.id.tag_name);
        colorGrid = (GridView) ViewFinder.find(this, R.id.grid_colors);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        colorGrid.setOnItemClickListener(this);
        // Registered before the edit-mode prefill below, so setText on the existing name fires the
        // watcher and sets OK's enabled state to match.
        tagNameInput.addTextChangedListener(tagNameWatcher);

        colorAdapter = new ColorAdapter(this, colorGrid, R.layout.cmail_add_tag_item);
        if (!isAddMode ? true : false) {
            tagNameInput.setText(tagModel.mDisplayName);
            titleView.setText(R.string.dt_cmail_edit_tag);
        } else {
            titleView.setText(R.string.dt_cmail_add_tag);
        }

        colorGrid.setAdapter(colorAdapter);
        final String[] stringArray = this.getResources().getStringArray(R.array.mail_tag_colors);
        if (stringArray != null && stringArray.length > 0) {
            // Padding, spacing and column count are only reliable after layout, so sizing waits
            // for the first global layout; the listener removes itself so the work runs once.
            colorGrid.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public final void onGlobalLayout() {
                            ViewUtils.removeOnGlobalLayoutListener(CMailTagAddOrEditActivity.this, this);

                            // The cell width is still 0 until this block sets it, so it only runs
                            // on that first pass.
                            if (colorAdapter.columnWidth <= 0 && colorAdapter != null) {
                                // size the square color cells to fill the screen width
                                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                                int columns = ViewFinder.getNumColumns(colorGrid);
                                int spaceing = ViewFinder.getHorizontalSpacing(colorGrid);
                                // Example: a 1080 px screen, 30 px padding on each side, 6 columns
                                // and 20 px spacing give (1080 - 60 - 100) / 6 = 153 px, with
                                // integer division dropping the remainder.
                                int columnWidth = (screenWidth - colorGrid.getPaddingLeft()
                                        - colorGrid.getPaddingRight() - ((columns - 1) * spaceing))
                                        / (columns);
                                if (columnWidth != colorAdapter.columnWidth) {
                                    colorAdapter.columnWidth = columnWidth;
                                    colorAdapter.notifyDataSetChanged();
                                }

                                // a new tag starts with a random color from the first row
                                if (isAddMode) {
                                    int len = stringArray.length;
                                    Random random = new Random();

                                    int column = ViewFinder.getNumColumns(colorGrid);
                                    // Limits the random pick to the first row, or to all colors
                                    // when the column count is out of range. With 6 columns and 10
                                    // colors, nextInt(6) picks an index from 0 to 5.
                                    column = ((column >= 0 && column < len) ? column : len);
                                    int rand = random.nextInt(column);
                                    String selectColor = stringArray[rand];
                                    colorAdapter.setSelectedColor(selectColor);
                                }
                            }
                        }
                    });

            // Edit mode preselects synchronously, before the layout callback runs. Masking keeps
            // only the RGB bits and formats them as uppercase "#RRGGBB", e.g. 0xFF33AA55 becomes
            // "#33AA55", so the value can match the resource strings case-insensitively.
            if (!isAddMode ? true : false) {
                String selectColor =
                        String.format("#%06X", 0xFFFFFF & tagModel.getColor());
                colorAdapter.setSelectedColor(selectColor);
            }

            colorAdapter.setItems(Arrays.asList(stringArray));
        } else {
            MailLogger.log("CMailTagAddOrEditActivity", "obtain color array fail, so finish");
            finish();
        }
    }

    @Override
    public void onClick(final View v) {
        final int viewId = v.getId();
        if (R.id.cancel == viewId) {
            finish();
        } else if (R.id.btn_ok == viewId) {
            if (isAddMode ? true : false) {
                // In add mode nothing is sent for an empty name.
                if (!TextUtils.isEmpty(tagNameInput.getText())) {
                    String name = tagNameInput.getText().toString();
                    String color = colorAdapter.selectedColor;
                    SdkCallback<Boolean> callback =
                            new SdkCallback<Boolean>() {
                                @Override
                                public final void onSuccess(final Boolean addTagSuccess) {
                                    // The SDK may answer after the page is gone, so UI work is
                                    // skipped once the activity is destroyed.
                                    if (!CMailTagAddOrEditActivity.this.isDestroyed()) {
                                        CMailTagAddOrEditActivity.this.dismissLoadingDialog();
                                        // A null result counts as failure. On a false result the
                                        // page stays open so the user can try again.
                                        if (ValueUtils.toBoolean(addTagSuccess, false)) {
                                            DensityUtil.showToast(R.string.dt_cmail_create_success);
                                            finish();
                                        } else {
                                            DensityUtil.showToast(R.string.dt_cmail_create_fail);
                                        }
                                    }
                                }

                                @Override
                                public final void onException(final AlimeiSdkException exception) {
                                    MailLogger.logException("CMailTagAddOrEditActivity", exception);
                                    // Unlike a false result, an exception during creation closes
                                    // the page after the failure toast.
                                    if (!CMailTagAddOrEditActivity.this.isDestroyed()) {
                                        CMailTagAddOrEditActivity.this.dismissLoadingDialog();
                                        DensityUtil.showToast(R.string.dt_cmail_create_fail);
                                        finish();
                                    }
                                }
                            };

                    TagApi tagApi = MailServiceProvider.getTagApi(accountName);
                    if (tagApi != null) {
                        tagApi.addTag(name, color, callback);
                        // The loading dialog is shown only when a request was actually issued, so
                        // a missing TagApi leaves no dialog open.
                        showLoadingDialog();
                    } else {
                        MailLogger.log("CMailTagAddOrEditActivity", "add tag fail for tagApi is null");
                    }
                }
            } else {
                // No emptiness check here; an empty name is kept out only by the watcher disabling
                // OK.
                String name = tagNameInput.getText().toString();
                String color = colorAdapter.selectedColor;
                SdkCallback<Boolean> callback =
                        new SdkCallback<Boolean>() {
                            @Override
                            public final void onSuccess(final Boolean result) {
                                final Boolean success = result;
                                if (!CMailTagAddOrEditActivity.this.isDestroyed()) {
                                    CMailTagAddOrEditActivity.this.dismissLoadingDialog();
                                    if (ValueUtils.toBoolean(success, false)) {
                                        DensityUtil.showToast(R.string.dt_cmail_update_success);
                                    } else {
                                        DensityUtil.showToast(R.string.dt_cmail_update_fail);
                                    }
                                    // After an update the page closes whether the result was true
                                    // or false; only an exception keeps it open.
                                    finish();
                                }
                            }

                            @Override
                            public final void onException(final AlimeiSdkException exception) {
                                MailLogger.logException("CMailTagAddOrEditActivity", exception);
                                if (!CMailTagAddOrEditActivity.this.isDestroyed()) {
                                    CMailTagAddOrEditActivity.this.dismissLoadingDialog();
                                    DensityUtil.showToast(R.string.dt_cmail_update_fail);
                                }
                            }
                        };

                TagApi tagApi = MailServiceProvider.getTagApi(accountName);
                if (tagApi != null) {
                    // The update is keyed by the id of the tag model that was passed in.
                    tagApi.updateTag(tagModel.mTagId, name, color, callback);
                    showLoadingDialogDelay(R.string.dt_cmail_updating, 0L);
                } else {
                    MailLogger.log("CMailTagAddOrEditActivity", "update tag fail for tagApi is null");
                }
            }
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long arg3) {
        if (colorAdapter != null) {
            // Items are the color strings from the resource array, so the cast holds.
            String color = (String) colorAdapter.getItemAt(position);
            colorAdapter.setSelectedColor(color);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also runs after the early finish in onCreate, when these fields may never have
        // been assigned, so each is null-checked.
        if (colorAdapter != null) {
            colorAdapter.release();
            colorAdapter = null;
        }
        if (tagNameInput != null) {
            tagNameInput.removeTextChangedListener(tagNameWatcher);
            tagNameWatcher = null;
        }
    }

    /**
     * Binds each color string to a square cell in the grid. columnWidth is 0 until the layout
     * callback sets it. selectedColor is compared case-insensitively to decide which cell shows
     * the selected glyph.
     */
    final static class ColorAdapter extends BaseChoiceAdapter {

        protected int columnWidth;
        String selectedColor;
        private GridView gridView;

        public ColorAdapter(final Context context, final GridView gridView, final int layout) {
            super(context, layout);
            this.gridView = gridView;
        }

        @Override
        protected final void bindView(final ChoiceData holder, Object item) {
            String color = (String) item;

            View context = holder.rootView;
            // Rows without layout params get default ones, so the square size below can be
            // applied.
            if (context.getLayoutParams() == null) {
                context.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Width and height are both set to columnWidth to make the cell square. The update is
            // skipped when the height already matches, avoiding redundant layout requests.
            if (context.getLayoutParams().height != columnWidth) {
                ViewGroup.LayoutParams params = context.getLayoutParams();
                params.width = columnWidth;
                params.height = columnWidth;
                context.setLayoutParams(params);
            }

            // Before the width is known, the icon is left untouched. Color.parseColor needs each
            // resource string in a parseable form such as "#RRGGBB".
            if (columnWidth > 0) {
                TextView IconTextView = (TextView) holder.findView(R.id.icon);
                IconTextView.setTextColor(Color.parseColor(color));
                // The selected color shows the select glyph; every other color shows the filled
                // round glyph in its own color.
                if (!color.equalsIgnoreCase(selectedColor) ? true : false) {
                    IconTextView.setText(R.string.icon_round_fill);
                } else {
                    IconTextView.setText(R.string.icon_tag_color_select);
                }
            }
        }

        /**
         * notifyDataSetChanged rebinds every cell, which moves the selected glyph to the new
         * color.
         */
        public final void setSelectedColor(final String selectedColor) {
            this.selectedColor = selectedColor;
            notifyDataSetChanged();
        }
    }

    /**
     * A field initializer, so the watcher exists before onCreate registers it.
     */
    private TextWatcher tagNameWatcher =
            new TextWatcher() {

                @Override
                public final void beforeTextChanged(
                        CharSequence s, int start, int count, int after) {}

                @Override
                public final void onTextChanged(
                        CharSequence s, int start, int before, int count) {
                    boolean emptyText = TextUtils.isEmpty(s);
                    // okButton is assigned in onCreate before the watcher is attached, so it is
                    // set whenever this runs.
                    okButton.setEnabled(!emptyText);
                }

                @Override
                public final void afterTextChanged(Editable s) {}
            };
}
