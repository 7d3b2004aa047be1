/*
 * Image media object carrying any of raw bytes, a local file path and a URL. The constructors fill
 * the bytes either from a bitmap compressed to PNG in memory or from a given array; serialize and
 * unserialize copy all three fields to and from fixed bundle keys, and type reports 3. checkArgs
 * first requires at least one non-empty field, then enforces size caps: 10485760 bytes for the
 * data and for the file at the path, 10240 characters for the path and the URL.
 */
package cn.alrebex.android.share.sharemodule.message;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class XueXiImageMessage implements XueXiMediaMessage.IMediaObject {
  /**
   * 10485760 = 10 × 1024 × 1024, the byte cap on the in-memory data and on the file length at
   * mImagePath.
   */
  private static final int MAX_IMAGE_DATA_LENGTH = 10485760;
  private static final int MAX_IMAGE_THUMB_DATA_LENGTH = 32768;
  /**
   * Cap in characters on both the path and the URL strings.
   */
  private static final int MAX_IMAGE_URL_LENGTH = 10240;
  private static final String TAG = "XueXiImageMessage";
  private static transient /* synthetic */ IpChange $ipChange;
  public String mImagePath;
  public String mImageUrl;
  public byte[] mImageData;

  @Override
  // cn.alrebex.android.share.sharemodule.message.XueXiMediaMessage.IMediaObject
  public boolean checkArgs() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "9514")) {
      return ((Boolean) ipChange.ipc$dispatch("9514", new Object[]{this})).booleanValue();
    }
    // Empty arrays and strings count as absent, so for example a zero-length data array with a
    // null path and a null URL fails here.
    byte[] imageData = this.mImageData;
    if (imageData == null || imageData.length == 0) {
      String imagePath = this.mImagePath;
      if (imagePath == null || imagePath.length() == 0) {
        String imageUrl = this.mImageUrl;
        if (imageUrl == null || imageUrl.length() == 0) {
          Log.e(TAG, "checkArgs fail, all arguments are null");
          return false;
        }
      }
    }
    // A limit check, not a presence check: data of exactly 10485760 bytes passes, 10485761 fails.
    byte[] data = this.mImageData;
    if (data != null && data.length > 10485760) {
      Log.e(TAG, "checkArgs fail, content is too large");
      return false;
    } else if (this.mImagePath != null && this.mImagePath.length() > 10240) {
      Log.e(TAG, "checkArgs fail, path is invalid");
      return false;
    } else if (this.mImagePath != null) {
      int length = 0;
      String path = this.mImagePath;
      if (path != null && path.length() != 0) {
        File file = new File(this.mImagePath);
        if (file.exists()) {
          length = (int) file.length();
        }
      }
      if (length > 10485760) {
        Log.e(TAG, "checkArgs fail, image content is too large");
        return false;
      }
      // The URL cap is checked on both branches, so a URL over 10240 characters fails whether or
      // not a path is set.
      String url = this.mImageUrl;
      if (url != null && url.length() > 10240) {
        Log.e(TAG, "checkArgs fail, url is invalid");
        return false;
      }
      return true;
    } else {
      String url = this.mImageUrl;
      if (url != null && url.length() > 10240) {
        Log.e(TAG, "checkArgs fail, url is invalid");
        return false;
      }
      return true;
    }
  }

  @Override
  // cn.alrebex.android.share.sharemodule.message.XueXiMediaMessage.IMediaObject
  public void serialize(Bundle bundle) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "9575")) {
      ipChange.ipc$dispatch("9575", new Object[]{this, bundle});
    } else if (bundle == null) {
    } else {
      // Null fields are stored under their keys as null values and come back as null in
      // unserialize.
      bundle.putByteArray("android.intent.xuexi.EXTRA_IMAGE_OBJECT_IMAGE_DATA", this.mImageData);
      bundle.putString("android.intent.xuexi.EXTRA_IMAGE_OBJECT_IMAGE_PATH", this.mImagePath);
      bundle.putString("android.intent.xuexi.EXTRA_IMAGE_OBJECT_IMAGE_URL", this.mImageUrl);
    }
  }

  @Override
  // cn.alrebex.android.share.sharemodule.message.XueXiMediaMessage.IMediaObject
  public void unserialize(Bundle bundle) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "9670")) {
      ipChange.ipc$dispatch("9670", new Object[]{this, bundle});
    } else if (bundle == null) {
    } else {
      this.mImageData = bundle.getByteArray("android.intent.xuexi.EXTRA_IMAGE_OBJECT_IMAGE_DATA");
      this.mImagePath = bundle.getString("android.intent.xuexi.EXTRA_IMAGE_OBJECT_IMAGE_PATH");
      this.mImageUrl = bundle.getString("android.intent.xuexi.EXTRA_IMAGE_OBJECT_IMAGE_URL");
    }
  }

  public XueXiImageMessage() {
  }

  /**
   * Compresses the bitmap to PNG in memory; if anything throws, including a null bitmap, the trace
   * is printed and mImageData stays null, which checkArgs rejects unless a path or URL is set
   * afterwards.
   */
  public XueXiImageMessage(Bitmap bitmap) {
    try {
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 85, byteArrayOutputStream);
      this.mImageData = byteArrayOutputStream.toByteArray();
      byteArrayOutputStream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Keeps the caller's array itself, so later writes to that array show up in the message.
   */
  public XueXiImageMessage(byte[] imageData) {
    this.mImageData = imageData;
  }

  @Override
  // cn.alrebex.android.share.sharemodule.message.XueXiMediaMessage.IMediaObject
  public int type() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "9617")) {
      return ((Number) ipChange.ipc$dispatch("9617", new Object[]{this})).intValue();
    }
    return 3;
  }
}
