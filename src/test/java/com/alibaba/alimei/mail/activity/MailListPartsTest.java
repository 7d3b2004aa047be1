package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.alibaba.alimei.cmail.widget.mail.FlowLayout;
import com.alibaba.alimei.cmail.widget.mail.SingleAddressBar;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.model.FolderModel;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Parts of the mail screens alone: the folder count callback of the mail list and the collapsed
 * address row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the parts alone: no app start
public class MailListPartsTest {

    // A failed folder count, reported on a worker thread, selects the folder on the UI thread
    @Test
    public void failedFolderCountSelectsOnTheUiThread() throws Exception {
        // a live page whose title records the thread that touches it
        MultiMailListActivity page = new MultiMailListActivity();
        set(page, "mDestroyed", false);
        AtomicReference<Thread> touchedOn = new AtomicReference<>();
        set(page, "titleLayout", new View(RuntimeEnvironment.getApplication()) {
            @Override
            public void setOnClickListener(OnClickListener l) {
                touchedOn.set(Thread.currentThread());
            }
        });
        FolderCountCallback callback = new FolderCountCallback(page, new FolderModel(1));
        Thread worker = new Thread(() -> callback.onException(AlimeiSdkException.buildSdkException(SDKError.NetworkError)));
        worker.start();
        worker.join();
        assertNull("the worker thread touched the title", touchedOn.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), touchedOn.get());
    }

    // A collapsed address row that overflows is laid out with the bars measure left, so it settles
    @Test
    public void collapsedAddressRowSettles() {
        Application app = RuntimeEnvironment.getApplication();
        FlowLayout row = new FlowLayout(app);
        for (int i = 0; i < 5; i++) {
            row.addView(new SingleAddressBar(app), new FlowLayout.LayoutParams(300, 50));
        }
        row.addView(new AutoCompleteTextView(app), new FlowLayout.LayoutParams(100, 50));
        row.setIsExpend(false);
        row.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // bar 3 overflows: bars 3 and 4 are hidden behind "+2"
        assertEquals("VVVGGV", visibilities(row));
        row.layout(0, 0, 1000, row.getMeasuredHeight());
        assertEquals("VVVGGV", visibilities(row));
    }

    /** Sets a private field of the target, declared by its class or by one of its superclasses. */
    private static void set(Object target, String name, Object value) throws Exception {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static String visibilities(ViewGroup group) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.append(group.getChildAt(i).getVisibility() == View.GONE ? 'G' : 'V');
        }
        return out.toString();
    }
}
