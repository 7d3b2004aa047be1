/*
 * Declares the data-fetch calls of a verification. They are a pre-fetch with no input, a full
 * fetch from identity fields, photo and random values, and a re-fetch under an existing certify ID
 * for a second attempt. Each returns a FetchInfo through its callback.
 */
package com.calteno.open.verify.services

import com.calteno.open.verify.export.model.FetchInfo

interface IPreFetchDataService : IService {
    /**
     * 预获取数据
     */
    fun preFetch(callback: IDataCallback<FetchInfo>)

    /**
     * 获取数据
     */
    fun fetch(certNo: String?,
        userName: String?,
        photo: String?,
        bsn: String?,
        randomNumber: String?,
        source: String?,
        callback: IDataCallback<FetchInfo>)

    /**
     * 二次认证,重新获取
     */
    fun reFetch(certifyId: String?,
        photo: String?,
        bsn: String?,
        randomNumber: String?,
        callback: IDataCallback<FetchInfo>)
}
