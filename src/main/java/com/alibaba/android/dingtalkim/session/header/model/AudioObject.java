/*
 * Holds an Android Bundle handed in at construction as a public field.
 */
package com.alibaba.android.dingtalkim.session.header.model;

import android.os.Bundle;

public class AudioObject {

    public Bundle mBundle;

    public AudioObject(Bundle bundle){
        this.mBundle = bundle;
    }

}
