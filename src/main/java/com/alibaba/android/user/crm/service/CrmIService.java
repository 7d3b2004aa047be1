/*
 * Declares the CRM calls made through the RPC layer. Each method returns nothing and delivers its
 * result to the RpcCallback passed last, or Void for writes. List and search calls page with
 * nextCursor and size. Their list models carry the hasMore and nextCursor that the list converters
 * copy out.
 */
package com.alibaba.android.user.crm.service;

import com.alibaba.android.dingtalk.userbase.idl.CrmContactModel;
import com.selrovel.idl.AppName;

import unnamed.CrmContactListModel;
import unnamed.CrmCustomerDataModel;
import unnamed.CrmCustomerListModel;
import com.alibaba.android.dingtalk.userbase.idl.CrmCustomerModel;
import unnamed.CrmTagGroupModel;
import unnamed.RpcCallback;
import unnamed.RpcService;
import unnamed.SubordinateListModel;

@AppName("DD")
public interface CrmIService extends RpcService {


	void getSubordinate(
			java.lang.String isStaff, 
			java.lang.Integer type, 
			java.lang.Long nextCursor, 
			java.lang.Integer size, 
			java.lang.Integer status, 
			RpcCallback<SubordinateListModel> callback);

	/**
	 * Adding takes a CrmCustomerDataModel while updateCrmCustomer takes a CrmCustomerModel, so the
	 * two writes use different payload types.
	 */
	void addCrmCustomer(
			java.lang.Long userId, 
			CrmCustomerDataModel crmModel,
			RpcCallback<Void> callback);
			
	void updateCrmCustomer(
			java.lang.Long userId, 
			CrmCustomerModel model,
			RpcCallback<Void> callback);
			
	void getContactData(
			java.lang.Long userId, 
			java.lang.Long dataId, 
			java.lang.Long version, 
			java.util.Map<java.lang.String, java.lang.String> extension, 
			RpcCallback<CrmContactModel> callback);
			
	void addCrmContact(
			java.lang.Long userId, 
			CrmContactModel model,
			RpcCallback<Void> callback);
			
	void updateCrmContact(
			java.lang.Long userId, 
			CrmContactModel model,
			RpcCallback<Void> callback);
			
	void getCrmContactList(
			java.lang.Long userId, 
			java.lang.String type, 
			java.lang.Long nextCursor, 
			java.lang.Integer size, 
			RpcCallback<CrmContactListModel> callback);
			
	/**
	 * Results fit CrmCustomerObjectList.fromIdlModel. The type here is a String, not the int codes
	 * of CrmCustomerListType.
	 */
	void getCrmCustomerList(
			java.lang.Long userId, 
			java.lang.String type, 
			java.lang.Long nextCursor, 
			java.lang.Integer size, 
			RpcCallback<CrmCustomerListModel> callback);
			
	/**
	 * The V2 variants add an Integer relateType before the paging arguments and otherwise take the
	 * same parameters as the calls they extend.
	 */
	void getCrmCustomerListV2(
			java.lang.Long userId, 
			java.lang.String type, 
			java.lang.Integer relateType, 
			java.lang.Long nextCursor, 
			java.lang.Integer size, 
			RpcCallback<CrmCustomerListModel> callback);
			
	void searchContact(
			java.lang.Long userId, 
			java.lang.String keyword, 
			java.lang.Long nextCursor, 
			java.lang.Integer size, 
			RpcCallback<CrmContactListModel> callback);
			
	/**
	 * Unlike searchContact, customer search also takes a list of tag strings.
	 */
	void searchCustomer(
			java.lang.Long userId, 
			java.lang.String keyword, 
			java.util.List<java.lang.String> tags, 
			java.lang.Long nextCursor, 
			java.lang.Integer size, 
			RpcCallback<CrmCustomerListModel> callback);
			
	void searchCustomerV2(
			java.lang.Long userId, 
			java.lang.String keyword, 
			java.util.List<java.lang.String> tags, 
			java.lang.Integer relateType, 
			java.lang.Long nextCursor, 
			java.lang.Integer size, 
			RpcCallback<CrmCustomerListModel> callback);
			
	/**
	 * Each returned group fits CrmTagObject.fromIdlModel, which maps a null group to null.
	 */
	void getTagsList(
			java.lang.Long userId, 
			RpcCallback<java.util.List<CrmTagGroupModel>> callback);
			
	void getCustomerData(
			java.lang.Long userId, 
			java.lang.Long dataId, 
			java.util.Map<java.lang.String, java.lang.String> extension, 
			RpcCallback<CrmCustomerDataModel> callback);
			
}
