/*
 * Seeds two files in a "Docs" folder of the personal space and logs in. It then opens the drive
 * through the app's URL routing and opens the folder, waiting until its files are listed. Next it
 * starts the search-more page through the navigator with the drive group and the keyword "budget".
 * The test checks that the window shows "Budget 2027.xlsx" and not "Agenda.docx", so a lower-case
 * keyword must match the capitalised name. Here texts reads ListViews through their adapters, so
 * rows are found whether or not they are laid out.
 */
package com.alibaba.dingtalk.cspace.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.activity.SearchMoreActivity;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.DriveHomeServices;
import standin.server.LwpServer;

/**
 * The global search's drive group lists the drive files whose names hold the keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSearchFilesTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Search drive files by keyword (SpaceInterface.searchSpaceFile, from the search's drive group)
    @Test
    public void searchListsTheMatchingFiles() {
        long me = LwpServer.addUser("13500000620", "secret1", "Kai");
        long org = ContactJoinServices.addOrg("Bay Office");
        ContactJoinServices.join(org, me);
        long space = DriveHomeServices.personalSpace(org, me);
        String folder = DriveHomeServices.addFolder(space, DriveHomeServices.ROOT, "Docs");
        DriveHomeServices.addFile(space, folder, "Budget 2027.xlsx", 2048);
        DriveHomeServices.addFile(space, folder, "Agenda.docx", 1024);
        HomeActivity home = driver.logInToHome("13500000620", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        // Goes through URL routing, as a link would, rather than starting SpaceTabActivity
        // directly.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/yunpan"), null);
        SpaceTabActivity drive = driver.open(SpaceTabActivity.class, driver.waitForActivity(SpaceTabActivity.class));
        ListView personal = (ListView) drive.findViewById(R.id.listview);
        // texts on a ListView walks its adapter rows, so this polls until the folder row exists;
        // rowOf then finds the same row.
        assertTrue("the personal tab does not list the folder", driver.idleUntil(() -> texts(personal).contains("Docs")));
        int row = rowOf(personal, "Docs");
        personal.performItemClick(personal.getAdapter().getView(row, null, personal), row, 0);
        SpaceListActivity folderPage = driver.open(SpaceListActivity.class, driver.waitForActivity(SpaceListActivity.class));
        ListView files = (ListView) folderPage.findViewById(R.id.listview);
        // The folder's own list must show a seeded file before the search starts.
        assertTrue("the folder's files were not listed", driver.idleUntil(() -> texts(files).contains("Agenda.docx")));

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to("https://qr.im-app.example/search/search_more.html", intent -> {
            intent.putExtra("intent_key_search_query_log_entry", BaseSearchLogConsts.SearchEntryCode.HP.getValue());
            intent.putExtra("intent_key_search_group_type", SearchGroupType.SPACE.getValue());
            intent.putExtra("keyword", "budget");
            return intent;
        });
        // Null means no search page was started while the driver waited.
        Intent intent = driver.waitForActivity(SearchMoreActivity.class);
        assertNotNull("the search page was not opened", intent);
        SearchMoreActivity page = driver.open(SearchMoreActivity.class, intent);
        View root = page.getWindow().getDecorView();
        // Polls the whole window's texts; the failure message prints everything shown.
        assertTrue("the matching file was not listed: " + texts(root), driver.idleUntil(() -> texts(root).contains("Budget 2027.xlsx")));
        // Checked once, after the match has appeared, so the non-matching file must be absent from
        // that final screen.
        assertFalse(texts(root).toString(), texts(root).contains("Agenda.docx"));
    }

    /**
     * Returns the first position between headers and footers whose row shows the text, or -1.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // A ListView's children are only its laid-out rows, so its adapter is walked instead.
        // Because of the else, header, footer and child views of the list itself are never read.
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
                // Each row is built with no convertView, so its texts come straight from the
                // adapter's data.
                out.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
