/*
 * Snapshot of one face detection frame. The constructor copies the head angles, quality, blur,
 * brightness, occlusion and integrity scores from the frame's FaceInfo, plus the image size, into
 * public fields. It keeps the frame so that raw YUV bytes or a cropped, encoded image can be
 * fetched later. With a null frame every field keeps its default and both getters return null.
 * toString dumps every field, one name:value pair per line.
 */
package com.alipay.mobile.security.bio.face.api;

import android.graphics.Rect;
import android.graphics.RectF;

import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.bean.FaceInfo;
import com.pnf.dex2jar9;

/**
 * 人脸属性
 */
public class APFDFrameFaceDetail {
    //underlying MegVii detection frame
    private DetectionFrame detectionFrame;

    public boolean hasFace = false; //当前帧是否检测到人脸
    public float facePitchAngle = 0.0f; //抬头低头角度
    public float faceYawAngle = 0.0f; //摇头角度
    public float faceQuality = 0f; //人脸识别质量

    //face region in normalized coordinates, mirrored horizontally
    public RectF faceRect = new RectF(); //人脸在图片的坐标，返回的是归一化坐标

    public float blurnessGaussian = 0.0f; //高斯模糊
    public float blurnessMotion = 0.0f; //动态模糊
    public float faceBrightness = 0.0f; //人脸区域的亮度

    public float eyeLeftOcclusion = 0.0f; //左眼的遮挡程度
    public float eyeRightOcclusion = 0.0f; //右眼的遮挡程度
    public float mouthOcclusion = 0.0f; //嘴巴的遮挡程度
    public int width = 0; //图片的宽度
    public int height = 0; //图片的高度

    public float faceIntegrity = 0.0f; //人脸的完整度

    public APFDFrameFaceDetail(DetectionFrame detectionFrame) {
        if (null == detectionFrame) {
            return;
        }

        this.detectionFrame = detectionFrame;
        hasFace = detectionFrame.hasFace();
        FaceInfo info = detectionFrame.getFaceInfo();
        // FaceInfo can be null; then the angles and scores stay at 0 and faceRect stays an empty
        // RectF.
        if (null != info) {
            facePitchAngle = info.pitch;
            faceYawAngle = info.yaw;
            faceQuality = info.faceQuality;
            RectF rectF = detectionFrame.getFacePos();
            // Mirrors the box in normalized space: the new left is 1 - right and the new right is
            // 1 - left, so a box spanning x 0.2 to 0.5 becomes 0.5 to 0.8, while top and bottom
            // are kept.
            faceRect = new RectF(1 - rectF.right, rectF.top, 1 - rectF.left, rectF.bottom);
            blurnessGaussian = info.gaussianBlur;
            blurnessMotion = info.motionBlur;
            faceBrightness = info.brightness;
            eyeLeftOcclusion = info.eyeLeftOcclusion;
            eyeRightOcclusion = info.eyeRightOcclusion;
            mouthOcclusion = info.mouthOcclusion;
            faceIntegrity = info.integrity;
        }
        // Size is read outside the FaceInfo check, so width and height are set for any non-null
        // frame.
        width = detectionFrame.getImageWidth();
        height = detectionFrame.getImageHeight();
    }

    /**
     * Returns the held frame's YUV bytes, or null when the object was built from a null frame.
     */
    public byte[] getYUVData() {
        return null != detectionFrame ? detectionFrame.getYUVData() : null;
    }

    /**
     * Asks the frame to crop the given rect and produce image bytes, with the remaining arguments
     * fixed so every call uses the same settings; returns null when no frame is held.
     */
    public byte[] getImageData(Rect paramRect) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        return null != detectionFrame ? detectionFrame.getImageData(paramRect, false, 80,
            640, false, false, 0) : null;
    }

    @Override
    public String toString() {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        // Builds the text by repeated concatenation, appending a newline after every pair,
        // including the last.
        String resultStr = "";
        resultStr += "hasFace:" + hasFace + "\n";
        resultStr += "facePitchAngle:" + facePitchAngle + "\n";
        resultStr += "faceYawAngle:" + faceYawAngle + "\n";
        resultStr += "faceQuality:" + faceQuality + "\n";

        resultStr += "faceRect:" + faceRect + "\n";

        resultStr += "blurnessGaussian:" + blurnessGaussian + "\n";
        resultStr += "blurnessMotion:" + blurnessMotion + "\n";
        resultStr += "faceBrightness:" + faceBrightness + "\n";

        resultStr += "eyeLeftOcclusion:" + eyeLeftOcclusion + "\n";
        resultStr += "eyeRightOcclusion:" + eyeRightOcclusion + "\n";
        resultStr += "mouthOcclusion:" + mouthOcclusion + "\n";
        resultStr += "faceIntegrity:" + faceIntegrity + "\n";
        resultStr += "width:" + width + "\n";
        resultStr += "height:" + height + "\n";

        return resultStr;
    }
}
