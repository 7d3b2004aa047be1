/*
 * Runs one folder-info request for a folder id and relays its outcome to a DataCallback: a success
 * result goes on unchanged, and a failure passes on only its code and reason.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.dingtalk.cspace.idl.service.DpCoFolderService;

/**
 * Asks the server for a shared folder's role counts and link share (DpCoFolderService.getFolderInfo)
 * and hands the answer to the callback.
 */
public final class FolderInfoTask implements Runnable {
    private final String folderCid;
    private final DataCallback<FolderInfoResponse> callback;

    public FolderInfoTask(String folderCid, DataCallback<FolderInfoResponse> callback) {
        this.folderCid = folderCid;
        this.callback = callback;
    }

    @Override
    public void run() {
        ServiceLocator2.getService(DpCoFolderService.class).getFolderInfo(folderCid, new RequestCallback<FolderInfoResponse>() {
            @Override
            public void onLoadSuccess(FolderInfoResponse result) {
                // The response is handed on as is, with its success flag unchecked, so the
                // callback must read it.
                callback.onDataReceived(result);
            }

            @Override
            public void onException(String code, String reason, Throwable error) {
                // The Throwable is dropped because DataCallback has no slot for it.
                callback.onException(code, reason);
            }
        });
    }
}
