package com.alibaba.android.search.api.idl;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.ContactModel;
import unnamed.ContactSearchOption;
import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * 通讯录搜索服务
 */
@AppName(value = "DD")
public interface ContactIService extends IdlService {

    /**
     * 搜索参数：关键字，分页参数
     *
     * @param page     页码 0、1、2、……起
     * @param limit    页面容量
     * @param callback ContactModel
     */
    void search(String keywords, Long deptId, Integer page, Integer limit, IdlCallback<ContactModel> callback);

    /**
     * 搜索参数：关键字，分页参数
     *
     * @param page     页码 0、1、2、……起
     * @param limit    页面容量
     * @param callback ContactModel列表
     */
    void multiSearch(String keywords, Integer page, Integer limit, IdlCallback<List<ContactModel>> callback);

    /**
     * 搜索参数：关键字，分页参数
     *
     * @param page     页码 0、1、2、……起
     * @param limit    页面容量
     * @param callback ContactModel
     */
    void multiSearchV2(String keywords, Integer page, Integer limit, IdlCallback<ContactModel> callback);

    /**
     * 搜索参数：关键字，分页参数，搜索参数
     *
     * @param pageNum  页码 0、1、2、……起
     * @param pageSize 页面容量
     * @param options 搜索参数
     * @param callback ContactModel
     */
    void multiSearchV3(String keywords, Integer pageNum, Integer pageSize, ContactSearchOption options,
                       IdlCallback<ContactModel> callback);


    /**
     * Takes the same keyword, department id and paging arguments as search, plus a
     * ContactSearchOption. Results come back through the callback as a single ContactModel.
     */
    void searchList(String keywords, Long deptId, Integer page, Integer limit, ContactSearchOption options,
                    IdlCallback<ContactModel> callback);
}
