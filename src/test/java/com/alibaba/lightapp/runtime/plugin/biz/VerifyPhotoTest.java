/*
 * Drives biz.verify.takePhoto from end to end under Robolectric, then plays the page's part in
 * reading the result. The test registers a camera activity so the capture intent resolves and
 * sends the call with a freshly generated RSA public key. It waits for VerifyCaptureActivity,
 * answers its camera request with a small bitmap, then waits for the page's callback. The user's
 * stored upload must not begin with the JPEG marker. After decryption with the RSA private key and
 * the returned AES key and IV, it must.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.server.LwpServer;
import standin.server.MediaServices;

import unnamed.VerifyCaptureActivity;

/**
 * A page asks for a certificate photo (biz.verify.takePhoto, front side, with its RSA public
 * key): the photo task opens the capture screen, the camera (a host: here the device's camera app)
 * gives a photo, the app encrypts it with a fresh AES key and uploads it; the page gets the photo's
 * link, the AES key sealed with its public key and the IV, and only the page can read the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyPhotoTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Camera permission is granted in setUp so it is held before any capture screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // takePhoto runs the photo, its AES encryption and upload, and answers with the sealed key
    @Test
    public void certificatePhotoIsUploadedEncryptedForThePage() throws Exception {
        long me = LwpServer.addUser("13800003057", "secret1", "Vera");
        HomeActivity home = driver.logInToHome("13800003057", "secret1");
        assertNotNull("not logged in", home);
        // the device's camera app (a host)
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Adding the activity and then an ACTION_IMAGE_CAPTURE filter with the default category
        // lets an implicit capture intent resolve to it; with no matching activity the package
        // manager would find no camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);

        String page = "https://hr.portal.example/certify/id.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // With PKCS#1 v1.5 padding a 1024-bit key can seal up to 128 - 11 = 117 bytes, more than
        // any AES key needs.
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        // The public key goes as Base64 of its X.509 encoding with no line breaks, inside
        // jsonArgs, which is itself a JSON string nested in the call.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "biz.verify.takePhoto")
                        .put("jsonArgs", new JSONObject().put("type", 1)
                                .put("publicKey", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP))
                                .toString())
                        .put("callbackId", "cb_verify_57"));
        // The call enters through onJsPrompt as a page's prompt would; its answer only comes after
        // the photo flow below.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);

        Intent captureScreen = driver.waitForActivity(VerifyCaptureActivity.class);
        assertNotNull("the photo screen did not open", captureScreen);
        VerifyCaptureActivity capture = driver.open(VerifyCaptureActivity.class, captureScreen);
        // The capture screen must have asked for a result with ACTION_IMAGE_CAPTURE; that recorded
        // request is answered below.
        ShadowActivity.IntentForResult toCamera = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The bitmap is returned under the data extra, the in-memory photo a camera app returns
        // when no output file is given.
        shadowOf(capture).receiveResult(toCamera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        // Encryption and upload finish after the result is delivered, so the driver idles until
        // the last evaluated script names cb_verify_57.
        assertTrue("the page got no answer", driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains("cb_verify_57");
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
        assertEquals(answer.toString(), "1", answer.getString("__status__"));
        // getJSONObject throws when the message is missing, which fails the test at this point.
        JSONObject result = answer.getJSONObject("__message__");

        // the server holds one file of the user: not the photo itself, but the photo under the page's key
        List<MediaServices.Media> uploaded = MediaServices.mediaOf(me);
        assertEquals(1, uploaded.size());
        byte[] stored = uploaded.get(0).bytes();
        // A JPEG begins with the bytes FF D8, so stored bytes starting with them would be the
        // plain photo.
        assertFalse("the photo went up unencrypted", stored[0] == (byte) 0xFF && stored[1] == (byte) 0xD8);
        assertTrue(result.getString("image"), result.getString("image").length() > 0);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // Unsealing with the private key gives the raw AES key, and its length sets the AES key
        // size.
        byte[] aesKey = rsa.doFinal(Base64.decode(result.getString("encryptedAESKey"), Base64.DEFAULT));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"),
                new IvParameterSpec(Base64.decode(result.getString("initVector"), Base64.DEFAULT)));
        // Decrypts the whole stored file with the returned key and IV; the check below then
        // requires the plain bytes to start with the JPEG marker.
        byte[] jpeg = aes.doFinal(stored);
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, new byte[] {jpeg[0], jpeg[1]});
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type, or null when there is
     * none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
