package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pay presenter alone: how it reads the result of the pay choice dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part alone: no app start
public class PayPresenterImplTest {

    // The pay choice closed by its close button or the back key (no result set) chooses no payment
    @Test
    public void closedPayChoiceChoosesNothing() {
        final List<Integer> chosen = new ArrayList<Integer>();
        PayPresenterImpl presenter = new PayPresenterImpl(new PayContract.View() {
            @Override
            public void onPayMethodChosen(int payMethod, double total) {
                chosen.add(payMethod);
            }
        }, (Activity) null);
        presenter.onPayResult(Activity.RESULT_CANCELED);
        assertEquals("a payment was chosen", 0, chosen.size());
    }
}
