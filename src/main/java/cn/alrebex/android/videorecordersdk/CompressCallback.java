/*
 * Names a compression callback type that adds nothing to the SDK crop callback.
 */
package cn.alrebex.android.videorecordersdk;

import com.aliyun.svideosdk.crop.CropCallback;

public interface CompressCallback extends CropCallback {

}
