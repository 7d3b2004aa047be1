/*
 * Maps contact directory field settings between ContactFieldsModel and this Gson-serializable
 * object. The settings are the default and custom field name lists and a flag for showing invite
 * channels. Both directions are static methods that return null for null input.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

import unnamed.ContactFieldsModel;

public class ContactFieldsObject implements Serializable {
    private static final long serialVersionUID = 2998679107349014726L;
    /**
     * 通讯录默认字段的英文字符串
     */
    @Expose
    public List<String> defaultFields;
    @Expose
    public List<String> customFields;
    @Expose
    public boolean showInviteChannel;// 是否显示多种方式查人添加下属

    public static ContactFieldsObject fromIDLModel(ContactFieldsModel contactFieldsModel) {
        if (contactFieldsModel == null) {
            return null;
        }
        ContactFieldsObject contactFieldsObject = new ContactFieldsObject();

        // The lists are assigned by reference, not copied, so a change to the list on one side is
        // seen through the other.
        contactFieldsObject.defaultFields = contactFieldsModel.defaultFields;
        contactFieldsObject.customFields = contactFieldsModel.customFields;
        // A null showInviteChannel becomes false, and a non-null Boolean is unboxed.
        contactFieldsObject.showInviteChannel = contactFieldsModel.showInviteChannel == null ? false : contactFieldsModel.showInviteChannel;

        return contactFieldsObject;
    }

    public static ContactFieldsModel toIDLModel(ContactFieldsObject contactFieldsObject) {
        if (contactFieldsObject == null) {
            return null;
        }
        ContactFieldsModel contactFieldsModel = new ContactFieldsModel();
        contactFieldsModel.defaultFields = contactFieldsObject.defaultFields;
        contactFieldsModel.customFields = contactFieldsObject.customFields;
        // The primitive flag is boxed when assigned, so the model never carries null here.
        contactFieldsModel.showInviteChannel = contactFieldsObject.showInviteChannel;
        return contactFieldsModel;
    }
}
