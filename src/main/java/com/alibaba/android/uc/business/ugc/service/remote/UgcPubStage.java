/*
 * Numbers the steps of a publish, from the token request through the uploads to the final publish
 * request.
 */
package com.alibaba.android.uc.business.ugc.service.remote;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UgcPubStage {
    int REQUEST_TOKEN = 1;

    int REQUEST_RESUME_TOKEN = 2;

    int UPLOAD_FILE = 3;

    int UPLOAD_VIDEO_COVER = 4;

    int REQUEST_PUBLISH = 5;
}
