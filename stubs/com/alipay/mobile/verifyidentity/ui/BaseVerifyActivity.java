// Stand-in for the verify-identity framework's page base (identity/face-check host): the page of a
// running module, found by the verify id its intent carries.
package com.alipay.mobile.verifyidentity.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alipay.mobile.verifyidentity.module.MicroModule;
import com.alipay.mobile.verifyidentity.module.MicroModuleContext;

public class BaseVerifyActivity extends Activity {

    public static final String EXTRA_VERIFY_ID = "verifyId";

    protected MicroModule mModule;
    protected MicroModuleContext mMicroModuleContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMicroModuleContext = MicroModuleContext.getInstance();
        mModule = mMicroModuleContext.findModule(getIntent().getStringExtra(EXTRA_VERIFY_ID));
    }

    protected void toast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }
}
