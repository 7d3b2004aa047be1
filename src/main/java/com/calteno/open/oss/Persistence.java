/*
 * Storage contract for OssRequest records. It covers insert, update and delete, plus queries that
 * return all records directly or, for a batch code, through a callback.
 */
package com.calteno.open.oss;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public interface Persistence {

    /**
     * No-op implementation: writes are discarded, queryAllSync returns an empty immutable list,
     * and queryAllAsync never invokes its callback.
     */
    Persistence NONE = new Persistence() {
        @Override
        public void delete(@NonNull OssRequest request) {

        }

        @Override
        public void insert(@NonNull OssRequest request) {

        }

        @Override
        public void update(@NonNull OssRequest request) {

        }

        @Override
        @NonNull
        public List<OssRequest> queryAllSync() {
            return Collections.emptyList();
        }

        @Override
        public void queryAllAsync(String batchCode, QueryAllCallBack callBack) {

        }
    };

    void insert(@NonNull OssRequest request);

    void update(@NonNull OssRequest request);

    void delete(@NonNull OssRequest request);

    List<OssRequest> queryAllSync();

    void queryAllAsync(String batchCode, QueryAllCallBack callBack);

    /**
     * Receives the outcome of queryAllAsync: the matching records on success, or a failure with no
     * details.
     */
    interface QueryAllCallBack {

        void querySuccess(List<OssRequest> result);

        void queryFail();
    }
}
