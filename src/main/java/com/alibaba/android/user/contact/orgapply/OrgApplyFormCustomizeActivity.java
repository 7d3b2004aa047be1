/*
 * Shows the customizable parts of an organization's application form: one row per custom question
 * item (type 0), an image cell that summarizes the image item (type 1), and an add cell while
 * there is room for more. onCreate builds the presenter, initArgs takes the form and orgId from
 * it, and setForm draws the rows. The add, edit and image clicks all start
 * OrgApplyFormCustomizeEditActivity with request code 1 and an edit mode (0 add, 1 edit question,
 * 2 image), and a result code of 1 makes the presenter reload the form. Deleting a question passes
 * a converted copy of the form, minus that item, to presenter.updateForm.
 */
package com.alibaba.android.user.contact.orgapply;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgFormItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgFormObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkui.widget.tag.DtTagView;

import java.util.ArrayList;

import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.LogUtils;
import unnamed.OrgApplyFormCustomizeContract;
import unnamed.OrgApplyFormCustomizePresenter;
import unnamed.ResourceIds4;
import unnamed.ResourceUtils;
import unnamed.ViewUtils;

public class OrgApplyFormCustomizeActivity extends DingtalkBaseActivity implements OrgApplyFormCustomizeContract.FormView {

    OrgFormObject form;
    /**
     * -1 means no organization; initArgs closes the screen when the form carries this value.
     */
    long orgId = -1;
    /**
     * Assigned in onCreate or through setPresenter, and cleared in onDestroy; the null checks in
     * the result and delete handlers return early once it is gone.
     */
    OrgApplyFormCustomizeContract.Presenter presenter;

    /**
     * Holds only the question rows, so a child's index equals the question's position among the
     * question rows.
     */
    LinearLayout questionContainer;
    private View imageCell;
    private View addCell;

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (OrgApplyFormCustomizeContract.Presenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_org_apply_form_customize);
        setTitle(ResourceUtils.getString(ResourceIds4.string.dt_org_apply_form_editing));
        presenter = new OrgApplyFormCustomizePresenter(this);
        questionContainer = (LinearLayout) findViewById(ResourceIds4.id.ll_customize_question);

        imageCell = findViewById(ResourceIds4.id.cell_image);
        imageCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(OrgApplyFormCustomizeActivity.this, OrgApplyFormCustomizeEditActivity.class);
                i.putExtra("org_apply_form_edit_mode", 2);

                //  如果已经有图片了，就直接编辑图片
                if (form.items == null) {
                    // An empty list lets the loop below run; in that case no image is found and
                    // mode 2 starts without an item.
                    form.items = new ArrayList<>();
                }
                boolean hasImage = false;
                for (OrgFormItemObject orgFormItemObject : form.items) {
                    if (orgFormItemObject != null && orgFormItemObject.type == 1) {
                        hasImage = true;
                        break;
                    }
                }
                if (hasImage) {
                    // The last image entry of items is edited; its index in items is sent as its
                    // position.
                    int position = form.items.size() - 1;
                    // The backward scan stops at the last non-null type 1 entry, and it always
                    // finds one because the loop above set hasImage.
                    while (form.items.get(position) == null || form.items.get(position).type != 1) {
                        position--;
                    }
                    // Passed as a Parcelable, so OrgFormItemObject must implement it for this cast
                    // to succeed.
                    i.putExtra("org_apply_form_item_object", (Parcelable) form.items.get(position));
                    i.putExtra("org_apply_form_item_position", position);
                }

                // Request code 1 is the only one onActivityResult acts on.
                startActivityForResult(i, 1);
            }
        });

        addCell = findViewById(ResourceIds4.id.v_add_cell);
        IconFontTextView addCell_tv_icon = (IconFontTextView) addCell.findViewById(ResourceIds4.id.ic_add_or_remove);
        addCell_tv_icon.setTextColor(ResourceUtils.getColor(ResourceIds4.color.ui_common_green1_color));
        addCell_tv_icon.setText(ResourceUtils.getString(ResourceIds4.string.icon_addnew_fill));
        TextView addCell_tv_label = (TextView) addCell.findViewById(ResourceIds4.id.tv_label);
        addCell_tv_label.setText(ResourceUtils.getString(ResourceIds4.string.dt_org_apply_form_adding_custom_questions));
        // The add cell has the same icon, label and tag views as a question row; here the icon is
        // a green add sign and the tag is hidden.
        addCell.findViewById(ResourceIds4.id.tag).setVisibility(View.GONE);
        addCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(OrgApplyFormCustomizeActivity.this, OrgApplyFormCustomizeEditActivity.class);
                // Mode 0 sends no item or position, so the edit page starts empty.
                i.putExtra("org_apply_form_edit_mode", 0);
                startActivityForResult(i, 1);
            }
        });

        // Must run after the presenter is created, because the form is read from
        // presenter.getForm().
        initArgs(getIntent());

        // If initArgs called finish(), onCreate still reaches this line; setForm then returns
        // without drawing when form is null.
        setForm(form);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superRet = false;
        switch (item.getItemId()) {
            // Up navigation goes through onBackPressed so that it also sets result 1; the method
            // returns false in that case.
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default: {
                superRet = super.onOptionsItemSelected(item);
                break;
            }
        }
        return superRet;
    }

    private void initArgs(Intent intent) {
        // The checks run in order and each one logs and finishes on failure, so a missing
        // presenter is reported before the form is read.
        if (intent == null) {
            LogUtils.log("OrgApplyFormCustomizeActivity", "initArgs: Intent is null!");
            finish();
            return;
        }
        if (presenter == null) {
            LogUtils.log("OrgApplyFormCustomizeActivity", "initArgs: Presenter is null!");
            finish();
            return;
        }
        this.form = presenter.getForm();
        if (form == null) {
            LogUtils.log("OrgApplyFormCustomizeActivity", "initArgs: FormObject is null!");
            finish();
            return;
        }

        // orgId stays as read here even when setForm later replaces form, and every updateForm
        // call uses it.
        orgId = form.orgId;

        if (orgId == -1) {
            LogUtils.log("OrgApplyFormCustomizeActivity", "initArgs: OrgId is illegal!");
            finish();
            return;
        }
    }

    @Override
    public void setForm(OrgFormObject form) {
        LogUtils.log("OrgApplyFormCustomizeActivity", "setForm: Get in setForm method.");
        if (form == null) {
            LogUtils.log("OrgApplyFormCustomizeActivity", "setForm: FormObject is null!");
            return;
        }
        if (form.items == null) {
            LogUtils.log("OrgApplyFormCustomizeActivity", "setForm: FormObject.items is null!");
            return;
        }

        // Clearing first keeps a reloaded form from adding its question rows twice.
        questionContainer.removeAllViews();

        this.form = form;

        boolean imageOpen = false;
        boolean imageRequired = false;
        boolean imageCellIsVisible;
        boolean questionCellIsVisible;

        // Null entries and types other than 0 and 1 are skipped; with several type 1 entries,
        // imageRequired ends up as the required flag of the last one.
        for (final OrgFormItemObject item : form.items) {
            if (item == null) {
                continue;
            }
            if (item.type == 0) {
                questionContainer.addView(createCell(questionContainer, item));
            } else if (item.type == 1) {
                imageOpen = true;
                imageRequired = item.required;
            }
        }

        DtTagView imageCell_tv_tag_image = (DtTagView) imageCell.findViewById(ResourceIds4.id.tag_image_cell);
        // The tag has three states (required, open and closed), each with its own text and
        // setTagStyle arguments.
        if (imageOpen && imageRequired) {
            imageCell_tv_tag_image.setText(ResourceUtils.getString(ResourceIds4.string.dt_org_apply_form_required_tag));
            imageCell_tv_tag_image.setTagStyle(0, 1);
        } else if (imageOpen) {
            imageCell_tv_tag_image.setText(ResourceUtils.getString(ResourceIds4.string.dt_org_apply_form_open_tag));
            imageCell_tv_tag_image.setTagStyle(1, 1);
        } else {
            imageCell_tv_tag_image.setText(ResourceUtils.getString(ResourceIds4.string.dt_org_apply_form_closed_tag));
            imageCell_tv_tag_image.setTagStyle(4, 1);
        }


        // Three non-image entries is the limit. One image plus two questions gives 3 - 1 = 2 < 3,
        // so the add cell shows; one image plus three questions gives 3 < 3, false, so it hides.
        // Without an image, size counts every entry, null ones included.
        imageCellIsVisible = imageOpen && (form.items.size() - 1) < 3;
        questionCellIsVisible = !imageOpen && form.items.size() < 3;
        if (imageCellIsVisible || questionCellIsVisible) {
            addCell.setVisibility(View.VISIBLE);
        } else {
            addCell.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 1 reloads; any other result is only logged.
        if (requestCode == 1 && resultCode == 1) {
            LogUtils.log("OrgApplyFormCustomizeActivity", "onActivityResult: Get activity result, going in regular block.");
            if (presenter == null) {
                LogUtils.log("OrgApplyFormCustomizeActivity", "initArgs: Presenter is null!");
                return;
            }
            presenter.loadForm();
        } else {
            LogUtils.log("OrgApplyFormCustomizeActivity", "onActivityResult: Come from illegal direction!");
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showError(String errorCode, String errorMessage) {
        DisplayUtils.showError(errorCode, errorMessage);
    }

    @Override
    public boolean isValid() {
        return DisplayUtils.isActivityValid(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the base class tears down; callbacks that arrive later see
        // null and return.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Result code 1 is set on every back navigation, including the up button.
        setResult(1);
        super.onBackPressed();
    }

    private View createCell(LinearLayout container, final OrgFormItemObject item) {
        // Only type 0 items produce a view; a null item or any other type gives null, and setForm
        // calls this only for type 0 items.
        if (item == null) {
            return null;
        }
        View result = null;
        switch (item.type) {

            case 0: {
                // Inflated with questionContainer as parent but not attached, so it gets
                // LinearLayout params and setForm adds it itself.
                result = getLayoutInflater().inflate(ResourceIds4.layout.item_org_apply_form_customize_question, questionContainer, false);
                IconFontTextView iftv_remove = (IconFontTextView) result.findViewById(ResourceIds4.id.ic_add_or_remove);
                iftv_remove.setTextColor(ResourceUtils.getColor(ResourceIds4.color.ui_common_red1_color));
                iftv_remove.setText(ResourceUtils.getString(ResourceIds4.string.icon_roundreduce_fill));
                iftv_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(OrgApplyFormCustomizeActivity.this)
                                .setTitle(ResourceUtils.getString(ResourceIds4.string.dt_org_apply_form_delete_custom_question_confirm))
                                .setPositiveButton(ResourceUtils.getString(ResourceIds4.string.dt_common_delete), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (presenter == null) {
                                            LogUtils.log("OrgApplyFormCustomizeActivity", "initArgs: Presenter is null!");
                                            return;
                                        }
                                        // The form goes through toIDLModel and back through
                                        // fromIDLModel to produce results, and only results loses
                                        // the item.
                                        OrgFormObject results = OrgFormObject.fromIDLModel(OrgFormObject.toIDLModel(form));
                                        if (results == null || results.items == null || form == null || form.items == null) {
                                            LogUtils.log("OrgApplyFormCustomizeActivity", "onClick: unknown error! form or form.items is null!");
                                        } else {
                                            // indexOf compares with equals and takes the first
                                            // match; the index counts every entry of form.items,
                                            // including image and null entries.
                                            results.items.remove(form.items.indexOf(item));
                                        }
                                        presenter.updateForm(orgId, results);
                                    }
                                })
                                .setNegativeButton(ResourceUtils.getString(ResourceIds4.string.cancel), null)
                                .create().show();
                    }
                });
                TextView questionView = (TextView) result.findViewById(ResourceIds4.id.tv_label);
                questionView.setText(item.fieldName);
                TextView tv_required = (TextView) result.findViewById(ResourceIds4.id.tag);
                tv_required.setText(ResourceUtils.getString(ResourceIds4.string.dt_org_apply_form_required_tag));
                // The required tag shows only for required questions.
                if (!item.required) {
                    ViewUtils.setVisibility(tv_required, View.GONE);
                } else {
                    ViewUtils.setVisibility(tv_required, View.VISIBLE);
                }
                // Kept final so the click listener can look up this row's index at click time
                // rather than at creation.
                final View finalResult = result;
                result.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(OrgApplyFormCustomizeActivity.this, OrgApplyFormCustomizeEditActivity.class);
                        // Mode 1 sends the question item together with its position among the
                        // question rows.
                        intent.putExtra("org_apply_form_edit_mode", 1);
                        intent.putExtra("org_apply_form_item_object", (Parcelable) item);
                        // This index counts only question rows in the container, which is how
                        // the edit page counts the question it saves.
                        intent.putExtra("org_apply_form_item_position", questionContainer.indexOfChild(finalResult));
                        startActivityForResult(intent, 1);
                    }
                });
            }
        }
        return result;
    }

}
