/*
 * Holds a phonebook entry's mobile number, name and delete flag, read from UpPhonebookIdl.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.UpPhonebookIdl;
import unnamed.ValueUtils;

public class UpPhonebookObject  implements Serializable{
    @Expose public String mobile;
    @Expose public String name;
    @Expose public boolean isDelete;

    /**
     * Never returns null: a null model gives an object with null strings and isDelete false, and
     * otherwise isDelete goes through ValueUtils.orDefault with false.
     */
    public static UpPhonebookObject fromIdl(UpPhonebookIdl model){
        UpPhonebookObject object = new UpPhonebookObject();
        if (model == null){
            return object;
        }
        object.name = model.name;
        object.mobile = model.mobile;
        object.isDelete = ValueUtils.orDefault(model.isDelete, false);

        return object;
    }
}
