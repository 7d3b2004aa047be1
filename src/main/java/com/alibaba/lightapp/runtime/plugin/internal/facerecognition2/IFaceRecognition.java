package com.alibaba.lightapp.runtime.plugin.internal.facerecognition2;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;

/**
 * The JS actions of the face recognition plugin, shared by its implementations so that
 * FaceRecognitionSelector can hand each call to the one it picked.
 */
public interface IFaceRecognition {

    /** Prepares recognition for the page (checks and loads what detection needs). */
    ActionResponse init(ActionRequest req);

    /** Runs a face detection; the result reaches the page through the request's callback. */
    ActionResponse detectFace(ActionRequest req);
}
