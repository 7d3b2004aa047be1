/*
 * Opens the cashier twice through a JsPluginManager call, as a page would, and finds the
 * PayCashierFragment by its "pay" tag. It reads every visible text in the fragment's view tree and
 * taps the pay button. The points-only order must answer the page with resultCode 1001, lower the
 * balance from 500 to 300 and close the cashier. The money-only order must show the failure toast
 * and leave the order unpaid on channel "101" with points untouched. The same fragment must stay
 * open with its button text reset, and the page must get no answer. Channels, points and orders
 * are seeded before login.
 */
package com.calteno.open.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.pay.ui.PayCashierFragment;

import cn.alrebex.android.flutter.js.JsCallBack;
import cn.alrebex.android.flutter.js.JsPluginManager;
import cn.alrebex.android.flutter.js.JsPluginManagerContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.LwpServer;
import standin.server.OpenWidgetServices;

/**
 * A mall page asks the app's "internal.cashier" js plugin (through the js plugin bridge
 * the Flutter pages use) to pay its orders; the cashier consults the server, shows the amount due
 * and pays, on the user's tap, with the channel selected (the server preselects one). Points are
 * paid by the server at once and the page gets "paid"; the Alipay stand-in answers unpaid, so a
 * money order stays unpaid, a failure tip shows and the cashier stays open for another try.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCashierTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Choose a pay channel and pay; the page gets the result
    @Test
    public void payWithPointsThenAlipayUnpaid() throws Exception {
        long uid = LwpServer.addUser("13900000791", "secret1", "Payer");
        OpenWidgetServices.addPayChannel("103", "Study points", 1);
        OpenWidgetServices.addPayChannel("101", "Alipay", 2);
        OpenWidgetServices.setPoints(uid, 500);
        // addOrder takes the money amount, then the points amount: ORD-P1 costs 200 points and no
        // money, and ORD-M1 costs 1250 money units, shown below as 12.50.
        OpenWidgetServices.addOrder(uid, "ORD-P1", 0, 200);
        OpenWidgetServices.addOrder(uid, "ORD-M1", 1250, 0);
        HomeActivity home = driver.logInToHome("13900000791", "secret1");
        assertNotNull("not logged in", home);

        // One bridge serves both openings.
        JsPluginManager bridge = new JsPluginManager(new JsPluginManagerContext());
        AtomicReference<String> answer = new AtomicReference<>();
        openCashier(bridge, "ORD-P1", answer);
        PayCashierFragment cashier = waitForCashier(home);
        // the points due, in the app's points unit; no money part
        List<String> shown = texts(cashier.getView());
        // contains needs a whole text view equal to "200", so a longer string that merely includes
        // it does not count.
        assertTrue(shown.toString(), shown.contains("200"));
        assertTrue(shown.toString(), shown.contains(home.getString(cn.alrebex.android.pay.R.string.st_pay_points)));
        assertFalse(shown.toString(), shown.contains("¥"));

        cashier.getView().findViewById(R.id.tv_pay).performClick();
        assertTrue("no answer to the page", driver.idleUntil(() -> answer.get() != null));
        // The answer is parsed as JSON, so an "error ..." answer fails here with a JSONException
        // instead of a wrong code.
        assertEquals(1001, new JSONObject(answer.get()).getInt("resultCode"));
        // The 500 seeded points minus the order's 200.
        assertEquals(300, OpenWidgetServices.points(uid));
        assertTrue(OpenWidgetServices.isPaid("ORD-P1"));
        // shownCashier returns null once the fragment is removed or no longer added, so this waits
        // for the cashier to close.
        assertTrue("the cashier stayed open", driver.idleUntil(() -> shownCashier(home) == null));

        // a money order: Alipay, the server's first money channel, is chosen; its stand-in answers unpaid
        answer.set(null);
        openCashier(bridge, "ORD-M1", answer);
        PayCashierFragment second = waitForCashier(home);
        shown = texts(second.getView());
        // The amount appears as 1250 → 12.50 with the currency sign, and no "200" may remain, so
        // no points part is shown for this order.
        assertTrue(shown.toString(), shown.contains("12.50"));
        assertTrue(shown.toString(), shown.contains("¥"));
        assertFalse(shown.toString(), shown.contains("200"));
        second.getView().findViewById(R.id.tv_pay).performClick();
        String failed = home.getString(cn.alrebex.android.pay.R.string.st_pay_failed_tips);
        // ShadowToast keeps only the latest toast, so the wait ends once the failure tip is the
        // most recent one.
        assertTrue("no failure shown", driver.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("101", OpenWidgetServices.moneyChannel("ORD-M1"));
        assertFalse(OpenWidgetServices.isPaid("ORD-M1"));
        assertEquals(300, OpenWidgetServices.points(uid));
        // This is an identity check, so the same fragment must still be added rather than a new
        // one put in its place.
        assertTrue(second == shownCashier(home));
        TextView status = second.getView().findViewById(R.id.tv_pay_status);
        // The status text is back to its pay-now string, so the user can tap again.
        assertEquals(home.getString(cn.alrebex.android.pay.R.string.st_immediately_pay), status.getText().toString());
        // Neither onSuccess nor onError reached the page for the unpaid order.
        assertTrue(answer.get() == null);
    }

    private static void openCashier(JsPluginManager bridge, String orderNo, AtomicReference<String> answer) {
        // One order goes in tradeOrderList; orderNo is spliced in without escaping, so it must not
        // contain quotes or backslashes.
        String args = "{\"bizCode\":\"mall\",\"extension\":{\"statsArgs\":{\"page\":\"order\"}},"
                + "\"tradeOrderList\":[{\"orderNo\":\"" + orderNo + "\"}]}";
        // onError prefixes "error " so a failure is stored as a non-JSON string and cannot pass
        // for a result.
        bridge.doAsk(null, "internal.cashier", "openCashier", args, true, new JsCallBack() {
            @Override
            public void onSuccess(Object resp) {
                answer.set(String.valueOf(resp));
            }

            @Override
            public void onError(Object resp) {
                answer.set("error " + resp);
            }
        });
    }

    private PayCashierFragment waitForCashier(HomeActivity home) {
        AtomicReference<PayCashierFragment> found = new AtomicReference<>();
        // The wait goes on until the fragment is added, has a view and shows more than four
        // visible texts, so a view that is attached but not yet filled is not returned.
        assertTrue("the cashier did not open", driver.idleUntil(() -> {
            found.set(shownCashier(home));
            return found.get() != null && found.get().getView() != null && texts(found.get().getView()).size() > 4;
        }));
        return found.get();
    }

    private static PayCashierFragment shownCashier(HomeActivity home) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag("pay");
        // Returns null when nothing has the tag, when it has another type, or when it is no longer
        // added.
        return f instanceof PayCashierFragment && f.isAdded() ? (PayCashierFragment) f : null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only each view's own flag is checked, so a VISIBLE text inside a GONE parent is still
        // collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
