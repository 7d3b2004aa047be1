/*
 * Collects a name and an ID number for the face-check step, checks both formats on submit and
 * passes them to FaceCertHelper, which carries on the check for the module in mModule. onCreate
 * wires both input boxes to one shared null checker that drives the confirm button's state, and it
 * schedules the keyboard to open on the name box. onClick re-checks the formats, because non-empty
 * input can still be malformed. onBackPressed reports the module as finished with result 1003.
 * Each of the three entry points writes a behaviour log entry carrying the module's token and
 * verify ID.
 */
package com.alipay.module.face.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alipay.mobile.verifyidentity.data.DefaultModuleResult;
import com.alipay.mobile.verifyidentity.log.BehaviourIdEnum;
import com.alipay.mobile.verifyidentity.log.VerifyBehavorLogger;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;
import com.alipay.mobile.verifyidentity.ui.APInputBox;
import com.alipay.mobile.verifyidentity.ui.BaseVerifyActivity;
import com.alipay.mobile.verifyidentity.ui.validator.EditTextHasNullChecker;
import com.alipay.module.face.FaceUserInputCertModule;
import com.alipay.module.face.helper.FaceCertHelper;

import unnamed.R;

public class FaceInputUserInfo extends BaseVerifyActivity implements View.OnClickListener{

    private final static String logTag = FaceInputUserInfo.class.getSimpleName();

    /**
     * Shared by both boxes: each box is added as a checked view and also gets this checker as its
     * text listener, so an edit in either box re-runs the check.
     */
    private EditTextHasNullChecker nullChecker = new EditTextHasNullChecker();
    
    private APInputBox userNameBox;
    
    private APInputBox userIdBox;

    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_input_userinfo);
        
        userNameBox = (APInputBox) findViewById(R.id.userName);
        userIdBox = (APInputBox) findViewById(R.id.userId);
        confirmButton = (Button) findViewById(R.id.confirmBtn);

        // Input to the ID field goes through UserIdKeyListener instead of the field's default key
        // handling.
        userIdBox.getEtContent().setKeyListener(new UserIdKeyListener(this));

        // 给btn设置监听事件
        confirmButton.setOnClickListener(this);

        // 当userName和userId都不为空时，将confirm按钮置为可用
        nullChecker.addNeedEnabledButton(confirmButton);
        
        userNameBox.getEtContent().addTextChangedListener(nullChecker);
        nullChecker.addNeedCheckView(userNameBox.getEtContent());
        
        userIdBox.getEtContent().addTextChangedListener(nullChecker);
        nullChecker.addNeedCheckView(userIdBox.getEtContent());

        final EditText et = userNameBox.getEtContent();
        // Focus and the soft keyboard are requested 500 ms later from a posted task, because a
        // keyboard request made during onCreate, before the window has focus, is commonly ignored.
        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                et.requestFocus();

                InputMethodManager imm = (InputMethodManager) et
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, 0);
            }
        }, 500);
        // Focus is also taken at once, so the name box is focused before the delayed task runs.
        userNameBox.getEtContent().requestFocus();
        
        //logger
   	 VerifyBehavorLogger.logBehavor(BehaviourIdEnum.OPENPAGE, "UC-MobileIC-150527-11", "20000666", "rltxxxfw", mModule.getToken(), mModule.getVerifyId(), null, null);
    }

    @Override
    public void onClick(View v) {
        // Hiding the keyboard is best effort: any Throwable is only logged, so the logging,
        // validation and submission below still run.
        try{ InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
     	   manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); }
     	 catch (Throwable e){
     		VerifyLogCat.w(logTag, "hide InputMethod got EXCEPTION! ", e);
     	 } // try
        
        //logger
        VerifyBehavorLogger.logBehavor(BehaviourIdEnum.CLICKED, "UC-MobileIC-150527-13", "20000666", "rltxxxtj", mModule.getToken(), mModule.getVerifyId(), null, null);

        String userName = userNameBox.getInputedText();
        String userId = userIdBox.getInputedText();
        
        // The name must be at least two characters with no digit anywhere. For example, a
        // two-letter name passes, while a single character or any text containing 7 fails.
        if (TextUtils.isEmpty(userName) || !userName.matches("[^0-9]{2,}")) {
            toast("请正确填写姓名，且至少为2个字", Toast.LENGTH_SHORT);
            return;
        }
        String userIDSpilt = "";
        // Spaces are removed before the format check. An entry typed in groups with spaces
        // passes once it collapses to 17 digits plus a final digit, x or X.
        if(!TextUtils.isEmpty(userId)){
        	userIDSpilt = userId.replace(" ", "");
        }
        // 身份证号码过滤
        if (TextUtils.isEmpty(userIDSpilt) || !userIDSpilt.matches("^\\d{17}[0-9xX]$")) {
            toast("仅支持18位身份证号", Toast.LENGTH_SHORT);
            return;
        }

        // This point is reached only when both checks pass. The cast below requires mModule to be
        // a FaceUserInputCertModule, whose module data goes to FaceCertHelper with the verify ID
        // and token; start() continues the flow.
        Bundle bundle = new Bundle();
        bundle.putString("certName", userName);
        // certNo carries the space-free copy that passed the check above.
        bundle.putString("certNo", userIDSpilt);
        new FaceCertHelper(mModule, 
        		mModule.getVerifyId(), mModule.getToken(),
        		((FaceUserInputCertModule) mModule).getModuleData(),
        		bundle).start();
    }

    @Override
    public void onBackPressed() {
        // The parent handling runs first, then the module context is notified with result code
        // 1003 so the module ends with a result instead of none.
        super.onBackPressed();
        mMicroModuleContext.notifyAndFinishModule(mModule.getVerifyId(),
                mModule.getToken(), mModule.getModuleName(),
                new DefaultModuleResult("1003"));
        //logger
        VerifyBehavorLogger.logBehavor(BehaviourIdEnum.CLICKED, "UC-MobileIC-150527-12", "20000666", "rltxxxfh", mModule.getToken(), mModule.getVerifyId(), null, null);
    }
}
