/*
 * Declares the view and presenter interfaces and the list item type used by the address picker
 * screen. ManagerOrgView bridges the typed setPresenter to a BasePresenter overload that
 * implementers supply. AddressData wraps an address object with a mutable checked flag that the
 * list adapter uses for selection.
 */
package com.alibaba.android.user.contact.orgmanager;

import com.alibaba.android.dingtalk.userbase.model.OrgEcAddressObject;

import java.io.Serializable;
import java.util.List;

import unnamed.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;

/**
 * MVP contract
 */
public interface ManagerOrgContract {
    /**
     * View
     */
    interface ManagerOrgView extends BaseView<ManagerOrgPresenter> {
        void setPresenter(BasePresenter presenter);

        @Override
        default void setPresenter(ManagerOrgPresenter presenter) {
            setPresenter((BasePresenter) presenter);
        }

        void hideLoading();

        /**
         * 刷新收获地址列表
         */
        void showAddressList(List<AddressData> data);
    }

    /**
     * Presenter
     */
    interface ManagerOrgPresenter extends BasePresenter {
        void loadAddresses(String corpId);
    }

    /**
     * 地址实体类
     */
    class AddressData implements Serializable {
        public OrgEcAddressObject orgEcAddressObject;
        /**
         * The selection flag is kept on the data item, and the adapter rewrites it for each row on
         * every selection.
         */
        public boolean checked;

        public AddressData(OrgEcAddressObject addressObject) {
            orgEcAddressObject = addressObject;
        }
    }

}
