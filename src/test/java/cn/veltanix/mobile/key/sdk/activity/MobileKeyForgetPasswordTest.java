/*
 * Opens the key password screen for a DECRYPT with a key name and data, finds the password board
 * under the screen's ll container and clicks its forget-password layout. The receiver installed in
 * setUp records each answer as "operation:code", so the test expects exactly one answer with that
 * code, sent back for DECRYPT, and the screen finishing.
 */
package cn.veltanix.mobile.key.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.veltanix.InputBoard;
import cn.veltanix.SdkFactory;
import cn.veltanix.mobile.key.sdk.R;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The key password screen of a decrypt (see MobileKeyScreensTest, which holds the app's one
 * log-in per class): a tap on "forgot password" answers the decrypt caller.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileKeyForgetPasswordTest {

    private AppDriver driver;
    /**
     * Filled only by the receiver lambda from setUp; each entry is op + ":" + code, and the data
     * argument is dropped.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Installed before the screen opens so the answer sent on the click lands in results;
        // tearDown sets the receiver back to null.
        SdkFactory.getInstance().getResultSender().setReceiver((op, code, data) -> results.add(op + ":" + code));
    }

    @After
    public void tearDown() {
        SdkFactory.getInstance().getResultSender().setReceiver(null);
        driver.stop();
    }

    @Test
    public void forgetPasswordDuringDecryptAnswersTheDecryptCaller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ALiSecondMainActivity.class);
        intent.putExtra("operateStr", "DECRYPT");
        intent.putExtra("mKeyName", "key-13700000096");
        intent.putExtra("dataToSign", "contract #96".getBytes());
        ALiSecondMainActivity screen = driver.open(ALiSecondMainActivity.class, intent);
        // The forget layout is looked up inside the InputBoard that board() finds under ll, not
        // from the activity root.
        board(screen.findViewById(R.id.ll)).findViewById(R.id.ll_key_forget_layout).performClick();
        assertEquals(Arrays.asList("DECRYPT:160132"), results);
        assertTrue(screen.isFinishing());
    }

    /**
     * Depth-first search that returns v itself when it is an InputBoard, otherwise the first
     * InputBoard among its descendants in child order; a plain view with no match, or a null v
     * (instanceof is false for null), gives null.
     */
    private static View board(View v) {
        if (v instanceof InputBoard) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = board(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
