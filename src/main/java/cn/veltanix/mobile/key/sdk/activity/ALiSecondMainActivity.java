/*
 * Runs one screen where the user types an operation password on an InputBoard to create a key,
 * change its password or unlock it for decryption, chosen by the operateStr intent extra. onCreate
 * reads the extras, takes shared helpers from the SdkFactory singleton, lays out the views and
 * then installs the board listener, which reduces each entry to six picked characters and drives
 * KeyManager. Paired entries are compared through CryptoUtils.hash values held in pendingInput.
 * Outcomes come back through the ResultReporter status listener, registered before each KeyManager
 * call, or leave through ResultSender codes for cancel, forget and server lock failures.
 */
package cn.veltanix.mobile.key.sdk.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veltanix.ServerConfig;
import cn.veltanix.KeyManager;
import cn.veltanix.ResultReporter;
import cn.veltanix.InputBoard;
import cn.veltanix.PasswordDialog;
import cn.veltanix.SdkFactory;
import cn.veltanix.JsonUtils;
import cn.veltanix.mobile.key.config.AbiConfig;
import cn.veltanix.mobile.key.sdk.R;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGenerteSecretKeyStatusResult;
import cn.veltanix.mobile.key.sdk.httpEntity.LockStateReq;
import cn.veltanix.mobile.key.sdk.httpEntity.LockStateRes;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseDialogCallback;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseInfo;
import cn.veltanix.mobile.key.utils.KeyHelper;
import cn.veltanix.mobile.key.utils.CryptoUtils;
import cn.veltanix.okgo.OkGo;
import cn.veltanix.okgo.model.HttpParams;
import cn.veltanix.okgo.request.PostRequest;
import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;
import cn.veltanix.ResultSender;

/**
 * 合并录密和输密的界面
 */
public class ALiSecondMainActivity extends Activity implements View.OnClickListener {

    private final String operatePwdLabel = "操作口令";
    private final String setPwdHint = "请设置操作口令";
    private final String reenterPwdHint = "请再次输入操作口令";
    private final String mismatchPwdMsg = "两次操作口令不一致，请重新设置";
    private final String enterPwdHint = "请输入操作口令";
    private final String wrongPwdMsg = "操作口令错误，再输错N次将被锁定";

    private final String verifyFingerprintMsg = "请验证指纹";
    private final String fingerprintErrorMsg = "指纹错误，请重试";
    private final String fingerprintStrictMsg = "您开启了指纹强验证，请务必验证指纹";
    private final String fingerprintNoPwdMsg = "您开启了指纹强验证，将不能通过口令密码验证";
    /**
     * Joined with keyName to form the keyHelper storage key under which the encrypted old password
     * is kept between the MODIFY steps.
     */
    private final String oldPwdKeyPrefix = "SEC_UI_OLDPWD";

    private final String mismatchPwdRetryMsg = "两次操作口令不一致，请重新设置";

    private final String enterCurrentPwdHint = "请输入当前操作口令";
    private final String setPwdPromptLabel = "请设置操作口令";
    private final String reenterPwdPromptLabel = "请再次输入操作口令";
    private final String samePwdMsg = "新旧操作口令不能相同";

    private static final String TAG = "ALiSecondMainActivity";
    /**
     * Compared by string equality against GENERATE, MODIFY and DECRYPT; any other value matches no
     * branch in onCreate or the listener, and a missing extra makes those equals calls throw.
     */
    private String operateType;
    private KeyHelper keyHelper;
    private KeyManager keyManager;
    private ServerConfig serverConfig;
    private boolean useFinger;
    private String keyName;
    private ResultReporter resultReporter;
    private ResultSender resultSender;
    /**
     * True once the old password is confirmed, either by the isVerifyPass extra or by the first
     * MODIFY entry; it decides whether the next MODIFY entry is read as the old or the new
     * password.
     */
    private boolean verifyPassed;
    private boolean displayForget;

    private PasswordDialog dialog;
    private TextView titleView; //标题
    private TextView subtitleView;//二级标题
    private LinearLayout passwordLayout;
    private LinearLayout forgetLayout;
    private RelativeLayout backLayout;
    private InputBoard inputBoard;
    private LinearLayout rootLayout;
    /**
     * Selects which ResultSender method sendResult calls; onCreate switches it only for MODIFY and
     * DECRYPT, so any other operation keeps the SIGNATURE default.
     */
    private OperateMode operateMode = OperateMode.SIGNATURE;

    private enum OperateMode {GENERATE, SIGNATURE, MODIFY, DELETE, DECRYPT}

    /**
     * Handed unchanged to keyManager.decrypt in the DECRYPT branch.
     */
    private byte[] dataToSign;

    SdkFactory sdkFactory;
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_secound_main);
        keyHelper = KeyHelper.getInstance(this);
        sdkFactory = SdkFactory.getInstance();
        resultReporter = sdkFactory.getResultReporter();
        resultReporter.setActivity(this);
        keyManager = sdkFactory.getKeyManager();
        serverConfig = sdkFactory.getServerConfig();
        resultSender = sdkFactory.getResultSender();
        useFinger = getIntent().getBooleanExtra("mUseFinger", false); //是否同时开启指纹
        verifyPassed = getIntent().getBooleanExtra("isVerifyPass", false); //是否密码验证过，修改密码流程有一次密码验证
        operateType = getIntent().getStringExtra("operateStr"); //本次操作功能：GENERATE、MODIFY、DECRYPT
        keyName = getIntent().getStringExtra("mKeyName"); //密钥的别名
        dataToSign = getIntent().getByteArrayExtra("dataToSign"); //签名的原始数据
        displayForget = getIntent().getBooleanExtra("displayForgetUI", true); //是否展示忘记口令检验

        rootLayout = (LinearLayout) findViewById(R.id.ll);
        inputBoard = new InputBoard(this);


        View titleBack = LayoutInflater.from(this).inflate(R.layout.custom_title_back, null);
        rootLayout.addView(titleBack);
        rootLayout.addView(inputBoard);
        titleView = inputBoard.findViewById(R.id.tv_title);
        subtitleView = inputBoard.findViewById(R.id.tv_fu_title);
        passwordLayout = inputBoard.findViewById(R.id.ll_key_enter_layout_pwd);
        forgetLayout = inputBoard.findViewById(R.id.ll_key_forget_layout);
        backLayout = (RelativeLayout) titleBack.findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
        AbiConfig abiConfig = AbiConfig.getInstance(this);
        //屏幕宽高
        screenWidth = abiConfig.getScreenWidth();
        screenHeight = abiConfig.getScreenHeight();

        RelativeLayout.LayoutParams passwordLayoutParams = (RelativeLayout.LayoutParams) passwordLayout.getLayoutParams();
        // Places the password row about 30 percent down, pulled up by a sixth of the width less
        // 10; for a 1080 by 1920 screen that is 576 - (180 - 10) = 406, with width / 6 done in
        // integer arithmetic.
        passwordLayoutParams.topMargin = (int) (screenHeight * 0.3-(screenWidth / 6 - 10));
        passwordLayout.setLayoutParams(passwordLayoutParams);

        RelativeLayout.LayoutParams forgetLayoutParams = (RelativeLayout.LayoutParams) forgetLayout.getLayoutParams();
        forgetLayoutParams.leftMargin = (int) (screenWidth * 0.045);
        forgetLayout.setLayoutParams(forgetLayoutParams);

        forgetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forget link reports code 160132 through sendResult(1) for the current mode
                // and closes the screen.
                sendResult(1);
                finish();
            }
        });

        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        titleLayoutParams.topMargin= (int) (screenHeight*0.021);
        titleLayoutParams.leftMargin = (int) (screenWidth*0.043);
        titleLayoutParams.rightMargin = (int) (screenWidth*0.043);
        titleView.setLayoutParams(titleLayoutParams);

        RelativeLayout.LayoutParams subtitleLayoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
        subtitleLayoutParams.topMargin= (int) (screenHeight*0.085);
        subtitleLayoutParams.leftMargin = (int) (screenWidth*0.043);
        subtitleLayoutParams.rightMargin = (int) (screenWidth*0.043);
        subtitleView.setLayoutParams(subtitleLayoutParams);


        //根据操作类型显示不同提示
        if (operateType.equals("GENERATE")) {//录入
            // GENERATE hides the forget link and leaves operateMode unchanged; MODIFY and DECRYPT
            // show it unless the displayForgetUI extra is false.
            titleView.setText(getResources().getString(R.string.first_input));
            subtitleView.setText(getResources().getString(R.string.first_input_info));
            forgetLayout.setVisibility(View.GONE);
        } else if (operateType.equals("MODIFY")) {//修改密码需要先验证旧密码
            titleView.setText(getResources().getString(R.string.input_old_password));
            subtitleView.setText(getResources().getString(R.string.input_old_password_info));
            operateMode = OperateMode.MODIFY;
            if (!displayForget) {
                forgetLayout.setVisibility(View.GONE);
            } else {
                forgetLayout.setVisibility(View.VISIBLE);
            }
        } else if (operateType.equals("DECRYPT")) {//密码验证
            titleView.setText(getResources().getString(R.string.input_password));
            subtitleView.setText(getResources().getString(R.string.input_password_info));
            operateMode = OperateMode.DECRYPT;
            if (!displayForget) {
                forgetLayout.setVisibility(View.GONE);
            } else {
                forgetLayout.setVisibility(View.VISIBLE);
            }
        }
        // Installed last because the listener reads operateType and the title views set above.
        setupBoardListener();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first; the cancel code 135701 is then sent for
        // the current operation.
        sendCancelResult();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            sendCancelResult();
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reporter's reference to this screen, since the reporter is shared through
        // SdkFactory and outlives the activity.
        resultReporter.setActivity(null);
    }

    /**
     * Holds the hash of the first entry of a pair; null or empty means the next entry starts a new
     * pair.
     */
    private String pendingInput = null;

    private void setupBoardListener() {
        inputBoard.setOnCompleteResultListener(new InputBoard.CompleteResultListener() {

            @Override
            public void onResult(String pwd) {
                if (operateType.equals("GENERATE")) { //生成密钥流程
                    // Builds temp from six picked characters, and only temp is hashed or given to
                    // KeyManager; pwd needs at least 10 characters or charAt throws; for a
                    // 12-character pwd the indices are 0, 6, 9, 8, 10 and 11, since temp grows to
                    // lengths 1 and 2 before the second and third picks.
                    String temp = String.valueOf(pwd.charAt(0));
                    temp += String.valueOf(pwd.charAt(temp.length() + 5));
                    temp += String.valueOf(pwd.charAt((temp.length() + 1) * 3));
                    temp += String.valueOf(pwd.charAt(pwd.length() / 2 + 2));
                    temp += String.valueOf(pwd.charAt((pwd.length() + 9) / 2));
                    temp += String.valueOf(pwd.charAt(pwd.length() - 1));
                    // First entry: remember its hash and prompt for the confirming entry.
                    if (pendingInput == null || "".equals(pendingInput)) {
                        pendingInput = CryptoUtils.hash(temp);
                        titleView.setText(getResources().getString(R.string.first_input_again));
                        subtitleView.setText(getResources().getString(R.string.first_input_again_info));
                    } else {
                        String tempInput = CryptoUtils.hash(temp);
                        if (tempInput.equals(pendingInput)) {
                            // The listener must be in place before generateKey so the status
                            // callback can show the result or close the screen.
                            registerStatusListener();
                            if (useFinger) {
                                keyManager.generateKey(keyName, temp, true);
                            } else {
                                keyManager.generateKey(keyName, temp, false);
                            }

                        } else {
                            showDialog(2, getString(R.string.setting_failed_part));
                            titleView.setText(getResources().
                                    getString(R.string.first_input));
                            subtitleView.setText(getResources().
                                    getString(R.string.first_input_info));
                        }
                        // Reset after both match and mismatch so the following entry begins a
                        // fresh pair.
                        pendingInput = null;
                    }
                } else if (operateType.equals("MODIFY")) {//修改密码
                    String temp = String.valueOf(pwd.charAt(0));
                    temp += String.valueOf(pwd.charAt(temp.length() + 5));
                    temp += String.valueOf(pwd.charAt((temp.length() + 1) * 3));
                    temp += String.valueOf(pwd.charAt(pwd.length() / 2 + 2));
                    temp += String.valueOf(pwd.charAt((pwd.length() + 9) / 2));
                    temp += String.valueOf(pwd.charAt(pwd.length() - 1));
                    // MODIFY runs in steps: old password when not yet verified, then a first new
                    // password, then its confirmation once pendingInput is set.
                    if (pendingInput == null || "".equals(pendingInput)) {//只要旧的密码验证过一次就可以
                        if (!verifyPassed) {
                            verifyPassed = keyManager.verifyPassword(temp, keyName);
                            if (!verifyPassed) {
                                // Code 135004 is reported and the screen stays on the old-password
                                // prompt for another try.
                                resultReporter.reportResult(135004, null, null);
                                return;
                            }
                            forgetLayout.setVisibility(View.GONE);
                            try {
                                // The old password is stored encrypted because the final
                                // modifyPassword call needs it after later entries have
                                // overwritten temp; if encryption or storing fails, 135002 is
                                // reported and the screen closes.
                                keyHelper.putString(oldPwdKeyPrefix + keyName, keyHelper.encrypt(temp));
                            } catch (Exception e) {
                                e.printStackTrace();
                                resultReporter.reportResult(135002, null, null);
                                finish();
                                return;
                            }
                            // Runs after the old password is saved; the request is asynchronous,
                            // so the prompt for the new password appears without waiting, and its
                            // failure sends modify code 160101 without closing the screen.
                            lockKey(keyName);
                            titleView.setText(getResources().getString(R.string.modify_new_password));
                            subtitleView.setText(getResources().getString(R.string.modify_new_password_info));
                            return;
                        } else {
                            // The new password is accepted only when verifyPassword rejects it,
                            // meaning it differs from the current one.
                            if (!keyManager.verifyPassword(temp, keyName)) {
                                pendingInput = CryptoUtils.hash(temp);
                                titleView.setText(getResources().getString(R.string.modify_new_password_again));
                                subtitleView.setText(getResources().getString(R.string.modify_new_password_again_info));
                                return;
                            } else {
                                // Falls through to the reset of pendingInput below, so the next
                                // entry is again taken as a first new password.
                                showDialog(2, "新旧操作口令不能相同");
                            }
                        }

                    } else {
                        String tempInput = CryptoUtils.hash(temp);
                        // Matching hashes confirm the new password; a mismatch shows a dialog and
                        // returns to the first new-password prompt.
                        if (tempInput == pendingInput || tempInput.equals(pendingInput)) {
                            try {
                                registerStatusListener();
                                // The old password comes from the encrypted store written in the
                                // first step; a read or decrypt failure reports 135002 and closes
                                // the screen.
                                keyManager.modifyPassword(keyName, keyHelper.decrypt(keyHelper.getString(oldPwdKeyPrefix + keyName)), temp);
                            } catch (Exception e) {
                                e.printStackTrace();
                                resultReporter.reportResult(135002, null, null);
                                finish();
                            }
                        } else {
                            showDialog(2, getString(R.string.setting_failed_part));
                            titleView.setText(getResources().
                                    getString(R.string.modify_new_password));
                            subtitleView.setText(getResources().
                                    getString(R.string.modify_new_password_info));
                        }
                    }
                    pendingInput = null;
                } else if (operateType.equals("DECRYPT")) {//密码验证
                    String temp = String.valueOf(pwd.charAt(0));
                    temp += String.valueOf(pwd.charAt(temp.length() + 5));
                    temp += String.valueOf(pwd.charAt((temp.length() + 1) * 3));
                    temp += String.valueOf(pwd.charAt(pwd.length() / 2 + 2));
                    temp += String.valueOf(pwd.charAt((pwd.length() + 9) / 2));
                    temp += String.valueOf(pwd.charAt(pwd.length() - 1));
                    // Registered before decrypt so the status callback closes the screen or shows
                    // the success dialog.
                    registerStatusListener();
                    keyManager.decrypt(keyName, temp, dataToSign);
                }
            }
        });
    }


    private void lockKey(String mKeyName) {
        try {
            LockStateReq lockState = new LockStateReq();

            String sn = Build.SERIAL;//设备唯一标识

            // keyId is the 32 characters of mKeyName after a prefix as long as Build.SERIAL; a
            // shorter name throws, which the outer catch turns into modify code 160101.
            lockState.keyId = mKeyName.substring(sn.length(), sn.length() + 32);

            lockState.type = 3;
            // The signature is computed over the JSON written before sign is assigned, and the
            // object is then serialized again with sign included as the request body.
            lockState.sign = CryptoUtils.sign(JsonUtils.toJson(lockState));
            String json = JsonUtils.toJson(lockState);
            RequestBody body = RequestBody.create(HttpParams.MEDIA_TYPE_JSON, json);

            PostRequest<ResponseInfo<LockStateRes>> postRequest =
                    OkGo.<ResponseInfo<LockStateRes>>post(serverConfig.getBaseUrl() +
                            "/sdk/key/lock").tag("tag_lockKey").
                            requestBody(body);

            // Success only runs the base callback; errors report modify code 160101 without
            // finishing the activity.
            postRequest.execute(new ResponseDialogCallback<ResponseInfo<LockStateRes>>(this) {
                @Override
                public void onSuccess(ResponseInfo<LockStateRes> info,
                                      Call call, Response response) {
                    super.onSuccess(info, call, response);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    e.printStackTrace();
                    resultSender.sendModifyResult(160101);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            resultSender.sendModifyResult(160101);
        }
    }

    /***
     * 点击取消时按操作类型返回取消结果码
     * */
    private void sendCancelResult() {
        if (operateType.equals("GENERATE")) {
            resultSender.sendGenerateResult(135701);
        } else if (operateType.equals("MODIFY")) {
            resultSender.sendModifyResult(135701);
        } else if (operateType.equals("DECRYPT")) {
            resultSender.sendDecryptResult(135701, null);
        }
    }

    /**
     * Maps 1 to 160132, 2 to 160133 and 3 to 135701, and any other value to -1; for example the
     * forget link's sendResult(1) in DECRYPT mode sends sendDecryptResult(160132, null).
     */
    public void sendResult(final int result) {
        int errCode = -1;
        if (result == 1) {
            errCode = 160132;
        } else if (result == 2) {
            errCode = 160133;
        } else if (result == 3) {
            errCode = 135701;
        }

        if (operateMode == OperateMode.GENERATE) {
            resultSender.sendGenerateResult(errCode);
        } else if (operateMode == OperateMode.SIGNATURE) {
            resultSender.sendSignatureResult(errCode, null);
        } else if (operateMode == OperateMode.MODIFY) {
            resultSender.sendModifyResult(errCode);
        } else if (operateMode == OperateMode.DECRYPT) {
            resultSender.sendDecryptResult(errCode, null);
        }
    }

    public void showDialog(int result, String msg) {
        dialog = new PasswordDialog(this, result, msg);
        dialog.show();
    }

    /**
     * Replaces the reporter's single status listener each time; status 0 shows a type 1 dialog
     * with a message chosen by operateType, and any other status just finishes the screen.
     */
    public void registerStatusListener() {
        resultReporter.setKeyStatusListener(new OnGenerteSecretKeyStatusResult() {
            @Override
            public void oGenerteSecretKeyStatusResult(int status) {
                if (status == 0) {
                    String str;
                    if (operateType.equals("MODIFY")) {
                        str = getString(R.string.modify_succeed);
                    } else if (operateType.equals("GENERATE")) {
                        str = getString(R.string.setting_succeed);
                    } else {
                        str = getString(R.string.adopt_succeed);
                    }

                    showDialog(1, str);
                } else {
                    finish();
                }
            }
        });
    }

}
