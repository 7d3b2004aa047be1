/*
 * Shows a handwritten-signature board from the TrustSignAPI library and passes the captured image
 * to the sign callback held by KeyServiceHolder. onCreate reads the "signBoard" bundle. If the
 * bundle is missing, onCreate reports null image data and finishes. Otherwise it may lock portrait
 * orientation, sets the layout and calls showSignBoard. showSignBoard sizes the board from the
 * display and the bundle, configures the signing session and registers a listener. That listener
 * ends the activity with RESULT_CANCELED on cancel or RESULT_OK after a signature. The signType
 * field carries the bundle's "type" value from showSignBoard to that listener.
 */
package cn.veltanix.mobile.key.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Surface;
import android.view.WindowManager;

import cn.veltanix.mobile.key.sdk.R;
import cn.veltanix.mobile.key.sdk.api.KeyServiceHolder;
import cn.veltanix.sign.android.api.Interface.OnTrustSignResultListener;
import cn.veltanix.sign.android.api.domain.SignCardType;
import cn.veltanix.sign.android.api.domain.SignResult;
import cn.veltanix.sign.android.api.domain.SignatureType;
import cn.veltanix.sign.android.api.sign.SignRule;
import cn.veltanix.sign.android.api.sign.Signer;
import cn.veltanix.sign.android.api.sign.TrustSignAPI;
import cn.veltanix.sign.android.api.sign.UserSignConfig;

public class CollectionSignActivity extends Activity {
    /**
     * Assigned from the bundle's "type" key in showSignBoard and read by the result listener; on
     * the missing-bundle path onCreate reports it before any assignment, so it is still 0.
     */
    private int signType;

    /**
     * Extras found under the intent key "signBoard"; onCreate returns early when it is null, so
     * showSignBoard can read it without a check.
     */
    private Bundle signBoardBundle;

    /**
     * Set to the activity itself in onCreate before showSignBoard passes it to the TrustSignAPI
     * constructor.
     */
    private Context appContext;



    /**
     * Maps the display's Surface rotation constant to degrees, for example ROTATION_270 to 270; a
     * null activity or any other value gives 0.
     */
    public static int getDisplayRotation(final Activity activity) {
        if (activity == null)
            return 0;
        final WindowManager windowManager = activity.getWindowManager();
        final int rotation = windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }


    private void setPageTitle() {
        this.setTitle("图片采集");
    }

    private void showSignBoard(int orientation){

        // Reads the display size, then swaps the pair so orientation 0 uses the shorter side as
        // height and any other orientation uses the longer side.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int vertical_height = wm.getDefaultDisplay().getHeight();
        int vertical_width = wm.getDefaultDisplay().getWidth();
        int cross_height = vertical_width;
        int cross_width = vertical_height;

        int height = vertical_height;
        int width = vertical_width;
        // On a 1080-wide, 1920-high display with orientation 0, height becomes 1080 and width
        // 1920; with orientation 1 they stay 1920 and 1080.
        if(orientation == 0){
            if(vertical_height>vertical_width) {
                height = cross_height;
                width = cross_width;
            }
        }else{
            if(vertical_height<vertical_width) {
                height = cross_height;
                width = cross_width;
            }
        }

        //获取intent中附带的参数
        signType = signBoardBundle.getInt("type", 0);
        int signColor = signBoardBundle.getInt("signColor", Color.BLACK);
        int signBoardHeight = signBoardBundle.getInt("signBoardHeight", height);
        int signBoardWidth = signBoardBundle.getInt("signBoardWidth", width);
        // An explicit 0 from the bundle falls back to the full computed size, the same as an
        // absent key.
        if (signBoardHeight == 0){
            signBoardHeight = height;
        }
        if (signBoardWidth == 0){
            signBoardWidth = width;
        }
        // Caps each board dimension at the computed size, so a requested width of 2000 against a
        // width of 1920 becomes 1920.
        if(height < signBoardHeight){
            signBoardHeight = height;
        }
        if(width < signBoardWidth){
            signBoardWidth = width;
        }

        // Builds the session with a fixed server certificate, business code, keyword rule, signer
        // and 400 by 320 sign area; only pen colour and board size come from the bundle.
        TrustSignAPI signApi = new TrustSignAPI(appContext);
        signApi.setTServerCert("MIIDPTCCAiWgAwIBAgIBATANBgkqhkiG9w0BAQUFADBrMQswCQYDVQQGEwJjbjEQMA4GA1UECAwHYmVpamluZzEPMA0GA1UEBwwGYmVpaW5nMRAwDgYDVQQKDAdUcnVzdERvMRAwDgYDVQQLDAdUcnVzdERvMRUwEwYDVQQDDAxUcnVzdERPIFJPT1QwHhcNMTYwODEyMDIwNDMzWhcNMTcwODEyMDIwNDMzWjBgMQswCQYDVQQGEwJjbjEQMA4GA1UECAwHYmVpamluZzEQMA4GA1UECgwHVHJ1c3REbzEQMA4GA1UECwwHVHJ1c3REbzEbMBkGA1UEAwwSVHJ1c3REbyBEZXZpY2VDZXJ0MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvY06/bBoUAf/wF1P//5x5C1dKP+PEHMw3ZH2I9TiSoM/8nU2TiG6zI9/CRQLczcQxej1qxcuZxtKf0DFO86xCg1KCp/weyqlPfKX2qiZETH6rEvEnweX+6ynEnDfAr+BJPRtzQU6GIDwmGnAImkkh0q8pirJP+Hv9sGRpvhcbUwIDAQABo3sweTAJBgNVHRMEAjAAMCwGCWCGSAGG+EIBDQQfFh1PcGVuU1NMIEdlbmVyYXRlZCBDZXJ0aWZpY2F0ZTAdBgNVHQ4EFgQUylrIxRKknfc9nsNBGrFdX6O8I/UwHwYDVR0jBBgwFoAUDZCX1OEhZOcCtXGFnoDToWkWnqwwDQYJKoZIhvcNAQEFBQADggEBAAEpb1CZh+OmFNx1lRLyXzed/9U1KSOd+SON4KVl0VEPDR1zoQYyXC93dfn1ApDqQMenh1vgwM46yOXyL7Hqe7zpKJfPJITOhdMS2AFRnbGEr7o6bcbm5HmbVOtvhf99kcfMUpGIcoumhcfah4UcHgG8DliLgxOkErnxBPmgDtNF9IrsfYR2hT5XkPIs7e4tCh6TpXV8/P4zjwTqCPe+QS+O1i/Q20F/ZI8MnY6ZZTcywuh2mtLxDAyjmYqgGuO4JmJQNIF02QJdWxyM2k6D9BfzAm9sNn9GUqmK7lETF/RhfunKfWVjQgahb3jDkgO8WPXnZPFVWxy01MPVCsIz0qg=");
        signApi.setTBusiness("9999999999999999");

        SignRule.KWRule rule = new SignRule.KWRule("申请人",10,10,1);
        Signer signer = new Signer("name","123456789", SignCardType.TYPE_IDENTITY_CARD);
        UserSignConfig userSignConfig = new UserSignConfig(0,rule,signer);
        userSignConfig.setSignAreaHeight(320);
        userSignConfig.setSignAreaWidth(400);
        userSignConfig.setPenColor(signColor);
        userSignConfig.setSignBoardHeight(signBoardHeight);
        userSignConfig.setSignBoardWidth(signBoardWidth);
        userSignConfig.setSignBoardTitle("请签名");

        signApi.addTUserSign(userSignConfig);
        // Each listener path sets a result and finishes the activity, so the caller sees the
        // outcome through the result code.
        signApi.setOnTrustSignResultListener(new OnTrustSignResultListener() {

            @Override
            public void onCancel(int reason, SignatureType signatureType) {
                CollectionSignActivity.this.setResult(RESULT_CANCELED);
                CollectionSignActivity.this.finish();
            }

            @Override
            public void onSignResult(SignResult signResult) {
                // The image bytes reach the caller through the holder's sign callback, called
                // before finish; the result intent carries no extras.
                byte[] imgData = signResult.getSignPic();
                KeyServiceHolder.getInstance().getSignCallback().onSignImage(signType, imgData);
                Intent intent = new Intent();
                CollectionSignActivity.this.setResult(RESULT_OK, intent);
                CollectionSignActivity.this.finish();
            }

        });
        signApi.showTSignBoard(0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signBoardBundle = this.getIntent().getBundleExtra("signBoard");
        appContext = this;
        // With no bundle, the sign callback still receives signType 0 and null image data, and the
        // activity returns RESULT_OK without showing a board.
        if (signBoardBundle == null) {
            KeyServiceHolder.getInstance().getSignCallback().onSignImage(signType, null);
            Intent intent = new Intent();
            this.setResult(RESULT_OK, intent);
            this.finish();
            return;
        }
        // Only 1 locks portrait; any other value leaves orientation alone, and showSignBoard still
        // uses the value to choose board dimensions.
        int orientation = signBoardBundle.getInt("orientation", 0);
        //竖屏
        if (1 == orientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The layout is set before the board is shown and the title is set afterwards.
        setContentView(R.layout.trust_activity_sign);
        showSignBoard(orientation);
        setPageTitle();
    }

}
