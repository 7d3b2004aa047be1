/*
 * Checks the phone-PC transfer list. A file already in the user's transfer space is listed when
 * the page opens. A file pushed from the PC side first shows the new-files bar without being
 * listed, and appears once the bar is tapped. The test waits for login and the drive SDK, adds the
 * first file, and opens the page directly by Intent. texts reads RecyclerView content by binding a
 * fresh holder for every item, so the checks see all rows and not just the attached ones.
 */
package com.alibaba.dingtalk.cspace.file_transfer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.file_transfer.activity.FileTransferActivity;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.DriveHomeServices;
import standin.server.LwpServer;

@RunWith(RobolectricTestRunner.class)
public class FileTransferListTest {

    /**
     * A new driver is built for each test and stopped after it.
     */
    private Application app;
    private AppDriver driver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // phone-PC transfer list: the transfer space's files are listed; a file the PC sends
    // (server push, FileTransferSyncHandler) raises the new-files bar, and tapping it lists the file
    @Test
    public void fileSentFromPcShowsInTheList() {
        long me = LwpServer.addUser("13500000621", "secret1", "Lan");
        assertNotNull("not logged in", driver.logInToHome("13500000621", "secret1"));
        assertTrue("the drive did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        // The file is added after the SDK starts and before the page opens, so the first load of
        // the page has to list it.
        DriveHomeServices.addFile(DriveHomeServices.transferSpace(me), DriveHomeServices.ROOT, "plan.pdf", 2048);

        FileTransferActivity page = driver.open(FileTransferActivity.class, new Intent(app, FileTransferActivity.class));
        View root = page.findViewById(android.R.id.content);
        assertTrue("the transfer list did not load: " + texts(root), driver.idleUntil(() -> texts(root).contains("plan.pdf")));

        // A result of 0 or less fails with the message that the push reached no connection.
        assertTrue("the push reached no connection", DriveHomeServices.sendFromPc(me, "notes.txt", 512) > 0);
        View bar = page.findViewById(R.id.tv_new_files);
        assertTrue("no new-files bar", driver.idleUntil(() -> bar.getVisibility() == View.VISIBLE));
        // This is checked once, right after the bar appears: the pushed file must not be listed
        // before the tap.
        assertFalse(texts(root).contains("notes.txt"));
        bar.performClick();
        assertTrue("the sent file is not listed: " + texts(root), driver.idleUntil(() -> texts(root).contains("notes.txt")));
    }

    /** The texts the screen shows, lists with all their rows (as the user scrolls them). */
    @SuppressWarnings("unchecked")
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // An invisible view adds nothing, and neither does any view below it.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            // The adapter is cast to a raw ViewHolder type so that createViewHolder and
            // bindViewHolder accept the holder; the method's annotation suppresses the warning.
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // A new holder is made for each item's view type and bound at position i. Because
                // of the else, the RecyclerView's own children are not walked too, which would
                // count rows twice.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                out.addAll(texts(holder.itemView));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
