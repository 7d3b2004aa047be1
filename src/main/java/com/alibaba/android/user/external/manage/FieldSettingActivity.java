/*
 * Shows an organization's external-contact fields in two lists: seven fixed default fields and a
 * list of custom fields. From these lists the user can open an editor for a field, add a field, or
 * delete one. onCreate reads org_id, seeds the default names, builds both lists with headers and
 * an add footer, then creates ExternalEditPresenterImpl and calls showLoading on the object
 * received through setPresenter. Both adapters read the shared fieldsData, which saveFields,
 * removeField and onActivityResult replace or edit before refreshing the adapters. Every editor
 * launch uses request code 1000, so one result handler serves edits and additions.
 */
package com.alibaba.android.user.external.manage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.uidic.cells.C1T1TextCell;
import com.alibaba.android.dingtalkbase.uidic.cells.C3I1ImageCell;
import com.alibaba.android.dingtalkbase.uidic.cells.Cell;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.external.ExternalEditContract;
import com.alibaba.android.user.model.OrgExtFieldObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.ExternalEditPresenterImpl;
import unnamed.ResourceIds4;
import unnamed.RoundBackgroundSpan;
import unnamed.StringUtils2;

// 字段设置
public class FieldSettingActivity extends UserBaseActivity implements ExternalEditContract.ExternalEditPresenter {
    private static final String TAG = FieldSettingActivity.class.getSimpleName();
    /**
     * Organization id from the org_id extra; zero or below ends the activity in onCreate, and the
     * value is sent with every editor launch and to the presenter.
     */
    long orgId;
    /**
     * Assigned only in setPresenter; onCreate dereferences it right after constructing
     * ExternalEditPresenterImpl, so that constructor must already have called setPresenter.
     */
    ExternalEditContract.ExternalEditView presenter;
    /**
     * Backing data for both adapters; onCreate fills defaultFields with seven name-only entries
     * and leaves customFields empty, and saveFields can replace the whole object.
     */
    ExternalEditContract.ContactFieldsObjectData fieldsData;
    private ListView defaultFieldList;
    private DefaultFieldAdapter defaultAdapter;
    private CustomFieldAdapter customAdapter;

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (ExternalEditContract.ExternalEditView) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_field_setting);

        // A missing extra yields 0, which the check below treats as invalid.
        orgId = getIntent().getLongExtra("org_id", 0L);
        fieldsData = new ExternalEditContract.ContactFieldsObjectData();
        fieldsData.defaultFields = new ArrayList<>();
        fieldsData.customFields = new ArrayList<>();
        //添加默认字段
        fieldsData.defaultFields.add(new OrgExtFieldObject(getString(ResourceIds4.string.user_profile_name)));
        fieldsData.defaultFields.add(new OrgExtFieldObject(getString(ResourceIds4.string.user_profile_mobile)));
        fieldsData.defaultFields.add(new OrgExtFieldObject(getString(ResourceIds4.string.dt_external_contact_fields_company)));
        fieldsData.defaultFields.add(new OrgExtFieldObject(getString(ResourceIds4.string.dt_external_contact_fields_position)));
        fieldsData.defaultFields.add(new OrgExtFieldObject(getString(ResourceIds4.string.dt_external_contact_fields_address)));
        fieldsData.defaultFields.add(new OrgExtFieldObject(getString(ResourceIds4.string.dt_external_contact_fields_mail)));
        fieldsData.defaultFields.add(new OrgExtFieldObject(getString(ResourceIds4.string.dt_external_contact_fields_remark)));
        // The default entries are already built, but with an orgId of 0 or less the activity
        // closes before any view, adapter or presenter is set up.
        if (orgId <= 0) {
            finish();
            return;
        }
        setTitle(getString(ResourceIds4.string.dt_external_contact_property_setting));
        defaultFieldList = (ListView) findViewById(ResourceIds4.id.list_default_field);
        TextView headTextView = new TextView(this);
        headTextView.setText(ResourceIds4.string.dt_external_contact_default_info);
        headTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        headTextView.setTextColor(getResources().getColor(ResourceIds4.color.uidic_global_color_6_2));
        headTextView.setPadding(DisplayUtils.dipToPixel(this, 12), 0, 0, DisplayUtils.dipToPixel(this, 7));
        // ListView wraps the adapter when a header is added, so getView still receives position 0
        // for the first field, not for this header.
        defaultFieldList.addHeaderView(headTextView);
        defaultAdapter = new DefaultFieldAdapter();
        defaultFieldList.setAdapter(defaultAdapter);
        // With a divider height of 0, row separation comes only from each cell's own top and
        // bottom divider settings.
        defaultFieldList.setDividerHeight(0);

        ListView customFieldList = (ListView) findViewById(ResourceIds4.id.list_customize_field);
        TextView customFieldHeadView = new TextView(this);
        customFieldHeadView.setText(ResourceIds4.string.dt_external_contact_custom_info);
        customFieldHeadView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        customFieldHeadView.setTextColor(getResources().getColor(ResourceIds4.color.uidic_global_color_6_2));
        customFieldHeadView.setPadding(DisplayUtils.dipToPixel(this, 12), 0, 0, DisplayUtils.dipToPixel(this, 7));
        customFieldList.addHeaderView(customFieldHeadView);
        C3I1ImageCell customFieldFootView = new C3I1ImageCell(this);
        customFieldFootView.setLeftImage(ResourceIds4.drawable.icon_green_add, null, null);
        customFieldFootView.setLeftImageSize(Cell.ImageSize.SIZE_XXS);
        customFieldFootView.setTitle(getString(ResourceIds4.string.dt_external_contact_add_property));
        customFieldFootView.setTitleStyle(-1, getResources().getColor(ResourceIds4.color.C2));
        customFieldFootView.setTopDivider(0, Cell.DividerAlign.AlignParent);
        customFieldFootView.setBottomDivider(0, Cell.DividerAlign.AlignParent);
        // Launches the editor with only org_id; its result goes through the request code 1000
        // handling, where a field whose id matches no existing entry is appended to customFields.
        customFieldFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(FieldSettingActivity.this, EditExtFieldActivity.class);
                intent.putExtra("org_id", orgId);
                startActivityForResult(intent, 1000);
            }
        });
        customFieldList.addFooterView(customFieldFootView);
        customAdapter = new CustomFieldAdapter();
        customFieldList.setAdapter(customAdapter);
        customFieldList.setDividerHeight(0);

        // initialize presenter, and start init data request
        new ExternalEditPresenterImpl(this, orgId, this);
        // The return value of the constructor above is discarded; this call relies on presenter
        // having been set through the setPresenter callback.
        presenter.showLoading();
    }

    @Override
    public void saveFields(ExternalEditContract.ContactFieldsObjectData data) {
        if (data != null) {
            fieldsData = data;
            defaultAdapter.notifyDataSetChanged();
            customAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addField(OrgExtFieldObject field) {
    }

    @Override
    public void updateField(OrgExtFieldObject field) {
    }

    /**
     * Removes only the first custom field whose id matches and redraws the custom list; an unknown
     * id or a null list changes nothing, and default fields are never searched.
     */
    @Override
    public void removeField(long fieldId) {
        if (fieldsData != null && fieldsData.customFields != null) {
            Iterator<OrgExtFieldObject> iterator = fieldsData.customFields.iterator();
            while (iterator.hasNext()) {
                OrgExtFieldObject field = iterator.next();
                if (field != null && field.id == fieldId) {
                    iterator.remove();
                    customAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Shows the loading dialog; onRefreshRequested is the method that dismisses it.
     */
    @Override
    public void onBackClicked() {
        this.showLoadingDialog();
    }

    @Override
    public void onRefreshRequested() {
        this.dismissLoadingDialog();
    }

    @Override
    public boolean isNetworkConnected() {
        return DisplayUtils.isNetworkAvailable(this);
    }

    @Override
    public void showTip(String title, String message) {
        DisplayUtils.showTip(title, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request code 1000 that carry data are merged; the super call
        // below runs in every case.
        if (resultCode == RESULT_OK && requestCode == 1000 && data != null) {
            OrgExtFieldObject field = (OrgExtFieldObject) data.getSerializableExtra("intent_key_org_ext_field_object");
            // Lookup is by id: default list first, then custom list, else append; for example, a
            // returned id equal to the third custom entry's id replaces that entry in place,
            // keeping its row.
            if (field != null) {
                // default field
                if (replaceFieldIfExists(fieldsData.defaultFields, field)) {
                    defaultAdapter.notifyDataSetChanged();
                } else if (replaceFieldIfExists(fieldsData.customFields, field)) { // custom field
                    customAdapter.notifyDataSetChanged();
                } else {
                    // add a new field after create it successfully
                    fieldsData.customFields.add(field);
                    customAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the first entry whose id equals field.id and reports whether one was found,
     * skipping null entries; for [A id 3, B id 7] and a field with id 7, index 1 is overwritten
     * and true returned.
     */
    private static boolean replaceFieldIfExists(List<OrgExtFieldObject> fieldList, OrgExtFieldObject field) {
        boolean succeed  = false;
        for (int index = 0; index < fieldList.size(); index++) {
            OrgExtFieldObject objectIndex = fieldList.get(index);
            if (objectIndex != null && objectIndex.id == field.id) {
                fieldList.set(index, field);
                succeed = true;
                break;
            }
        }
        return succeed;
    }

    /**
     * Rows for fieldsData.defaultFields with plain positions as ids; each bind sets the click
     * action, arrow, title and dividers again because a recycled cell keeps whatever its previous
     * row set.
     */
    final class DefaultFieldAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            // Returns 0 while fieldsData or its default list is null, so the list renders empty
            // instead of failing.
            return (fieldsData != null && fieldsData.defaultFields != null)
                    ? fieldsData.defaultFields.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return fieldsData.defaultFields.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            C1T1TextCell defaultCell;
            if (convertView == null) {
                defaultCell = new C1T1TextCell(FieldSettingActivity.this);
            } else {
                // The cast holds because this adapter only ever returns C1T1TextCell views.
                defaultCell = (C1T1TextCell) convertView;
            }
            final OrgExtFieldObject field = fieldsData.defaultFields.get(position);
            if (field != null) {
                // the first two default fields (name and mobile) cannot be edited
                if (position == 0 || position == 1) {
                    defaultCell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DisplayUtils.showToast(ResourceIds4.string.dt_external_field_not_editable_tip);
                        }
                    });
                    // Resource 0 is set in place of the arrow that editable rows show, since this
                    // cell may be recycled from one.
                    defaultCell.setRightImage(0, null, null);
                } else {
                    defaultCell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(FieldSettingActivity.this, EditExtFieldActivity.class);
                            intent.putExtra("intent_key_org_ext_field_object", field);
                            // Flags the launch as a default field; custom rows send only the field
                            // and org_id.
                            intent.putExtra("intent_key_default_org_ext_field_object", true);
                            intent.putExtra("org_id", orgId);
                            startActivityForResult(intent, 1000);
                        }
                    });
                    defaultCell.setRightImage(ResourceIds4.drawable.right_arrow, null, null);
                }

                // Builds "name label" and styles only the label: its start is the label's first
                // index in the combined text, so for a five-character name not containing the
                // label it is 6, after the name and space. The result goes straight into the
                // cell_title view as spannable text.
                if (field.required) {
                    String required = getString(ResourceIds4.string.input_required);
                    String fontRequired = StringUtils2.concat(new String[]{field.name, " ", required});
                    SpannableString tipSpanString = new SpannableString(fontRequired);
                    int indexOfRequired = fontRequired.indexOf(required);
                    RoundBackgroundSpan requiredSpan = new RoundBackgroundSpan(getResources().getColor(ResourceIds4.color.pure_white),
                            getResources().getColor(ResourceIds4.color.C3), 8);
                    tipSpanString.setSpan(requiredSpan, indexOfRequired, indexOfRequired + required.length(), 0);
                    tipSpanString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(ResourceIds4.dimen.text_size_10), false),
                            indexOfRequired, indexOfRequired + required.length(), 0);
                    ((TextView) defaultCell.findViewById(ResourceIds4.id.cell_title)).setText(tipSpanString, TextView.BufferType.SPANNABLE);
                } else {
                    defaultCell.setTitle(field.name);
                }
                // Only the first row's top divider spans the full width and only the last row gets
                // a bottom divider; with seven default fields, position 6 closes the group.
                if (position == 0) {
                    defaultCell.setTopDivider(0, Cell.DividerAlign.AlignParent);
                } else {
                    defaultCell.setTopDivider(0, Cell.DividerAlign.AlignContent);
                }
                if (position == getCount() - 1) {
                    defaultCell.setBottomDivider(0, Cell.DividerAlign.AlignParent);
                } else {
                    defaultCell.setBottomDivider(View.GONE, null);
                }
            }
            return defaultCell;
        }
    }

    /**
     * Rows for fieldsData.customFields; the delete icon, arrow and dividers are set once when a
     * cell is created, while title, listeners and the per-position dividers are rebound on every
     * call.
     */
    final class CustomFieldAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return (fieldsData != null && fieldsData.customFields != null) ? fieldsData.customFields.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return fieldsData.customFields.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            C3I1ImageCell customCell;
            if (convertView == null) {
                customCell = new C3I1ImageCell(FieldSettingActivity.this);
                customCell.setLeftImage(ResourceIds4.drawable.icon_red_delete, null, null);
                customCell.setLeftImageSize(Cell.ImageSize.SIZE_XXS);
                customCell.setTopDivider(0, Cell.DividerAlign.AlignParent);
                customCell.setBottomDivider(0, Cell.DividerAlign.AlignParent);
                customCell.setRightImage(ResourceIds4.drawable.right_arrow, null, null);
            } else {
                customCell = (C3I1ImageCell) convertView;
            }
            final OrgExtFieldObject field = fieldsData.customFields.get(position);
            if (field != null) {
                // Same name-plus-label styling as the default rows, with 5 instead of 8 as the
                // last RoundBackgroundSpan argument.
                if (field.required) {
                    String required = getString(ResourceIds4.string.input_required);
                    String fontRequired = StringUtils2.concat(new String[]{field.name, " ", required});
                    SpannableString tipSpanString = new SpannableString(fontRequired);
                    int indexOfRequired = fontRequired.indexOf(required);
                    RoundBackgroundSpan requiredSpan = new RoundBackgroundSpan(getResources().getColor(ResourceIds4.color.pure_white),
                            getResources().getColor(ResourceIds4.color.C3), 5);
                    tipSpanString.setSpan(requiredSpan, indexOfRequired, indexOfRequired + required.length(), 0);
                    tipSpanString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(ResourceIds4.dimen.text_size_10), false),
                            indexOfRequired, indexOfRequired + required.length(), 0);
                    ((TextView) customCell.findViewById(ResourceIds4.id.cell_title)).setText
                            (tipSpanString, TextView.BufferType.SPANNABLE);
                } else {
                    customCell.setTitle(field.name);
                }
                // Edits open with the bound field and org_id but without the default-field flag.
                customCell.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(FieldSettingActivity.this, EditExtFieldActivity.class);
                        intent.putExtra("intent_key_org_ext_field_object", field);
                        intent.putExtra("org_id", orgId);
                        startActivityForResult(intent, 1000);
                    }
                });
                customCell.setLeftImageOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After confirmation the deletion is only reported through onFieldRemoved;
                        // this adapter changes no data itself, so the row disappears once
                        // removeField runs for that id.
                        new DialogHelper.Builder(FieldSettingActivity.this)
                                .setMessage(getString(ResourceIds4.string.dt_external_contact_delete_field_confirm))
                                .setPositiveButton(ResourceIds4.string.sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The field bound to this row is used, since the list
                                        // may have shrunk after the dialog opened.
                                        OrgExtFieldObject deleteField = field;
                                        if (deleteField != null) {
                                            presenter.onFieldRemoved(deleteField.id);
                                        }
                                    }
                                }).setNegativeButton(ResourceIds4.string.cancel, null).show();
                    }
                });
                // Every custom row hides its bottom divider; the footer add cell draws its own top
                // and bottom dividers and closes the group.
                if (position == 0) { // 自定义项目的第一个
                    customCell.setTopDivider(0, Cell.DividerAlign.AlignParent);
                    customCell.setBottomDivider(View.GONE, null);
                } else {
                    customCell.setTopDivider(0, Cell.DividerAlign.AlignHeader);
                    customCell.setBottomDivider(View.GONE, null);
                }

            }
            return customCell;
        }
    }
}
