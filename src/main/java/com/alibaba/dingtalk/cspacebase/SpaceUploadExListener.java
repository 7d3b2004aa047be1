package com.alibaba.dingtalk.cspacebase;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;

/**
 * Upload listener that is also told, once the server has created the upload, the file's space
 * info before the content is sent (SpaceInterfaceImpl calls onInit only on listeners of this type).
 */
public interface SpaceUploadExListener extends SpaceUploadListener {

    void onInit(SpaceDo spaceDo);
}
