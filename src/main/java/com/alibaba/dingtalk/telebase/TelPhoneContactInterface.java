package com.alibaba.dingtalk.telebase;

import android.content.Context;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.dingtalk.telebase.models.TelLocalContactObject;

import java.util.List;

import unnamed.ContactObject;

/**
 * Contract of the phone address book module (writing contacts to the device), implemented by the
 * teleconf module and found through InterfaceFactory.
 */
public abstract class TelPhoneContactInterface extends BaseInterface {

    public static TelPhoneContactInterface getInterfaceImpl() {
        return InterfaceFactory.getInstance().getInterface(TelPhoneContactInterface.class);
    }

    public abstract boolean addContactWithPhoto(String contactName, byte[] photoData, String numberType, List<String> numbers,
                                                String email, String website, String remark);

    public abstract boolean addContact(ContactObject contactObject);

    public abstract void insertOrEditContact(Context context, TelLocalContactObject telLocalContactObject);
}
