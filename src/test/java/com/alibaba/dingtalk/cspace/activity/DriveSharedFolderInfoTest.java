/*
 * Seeds a shared folder with its creator and four members on the server, logs in, and then starts
 * the folder info activity directly with the folder id, name and organisation as extras. It finds
 * the info text inside each of the three role rows. It then waits until they read 2, 0 and 3, each
 * followed by the member unit string.
 */
package com.alibaba.dingtalk.cspace.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspace.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.DriveCoFolderServices;
import standin.server.LwpServer;

/**
 * A shared folder's page shows how many members each role has, as the server holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSharedFolderInfoTest {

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

    // The shared folder's admins (its creator counted), uploaders and browsers
    @Test
    public void folderPageShowsRoleCounts() {
        long me = LwpServer.addUser("13500000615", "secret1", "Ren");
        long org = ContactJoinServices.addOrg("Pond Office");
        ContactJoinServices.join(org, me);
        // The same id goes into the intent below as "cooperation_folder_cid", so the page asks the
        // server about this folder.
        DriveCoFolderServices.addFolder("cof:615", me);
        // Members are added with numeric role codes. The counts the assertion expects rest on
        // these four calls together with the creator added just above.
        DriveCoFolderServices.addMember("cof:615", 61501L, 101);
        DriveCoFolderServices.addMember("cof:615", 61502L, 103);
        DriveCoFolderServices.addMember("cof:615", 61503L, 103);
        DriveCoFolderServices.addMember("cof:615", 61504L, 103);
        HomeActivity home = driver.logInToHome("13500000615", "secret1");
        assertNotNull("not logged in", home);

        // Started directly rather than through a route, so every extra the page reads is set here
        // by hand; space_org_id is passed as a long.
        Intent intent = new Intent(app, SpaceCooperationFolderInfoActivity.class);
        intent.putExtra("cooperation_folder_cid", "cof:615");
        intent.putExtra("cooperation_folder_name", "Designs");
        intent.putExtra("space_org_id", org);
        SpaceCooperationFolderInfoActivity page = driver.open(SpaceCooperationFolderInfoActivity.class, intent);
        // All three rows contain a view with id tv_item_info, so each is looked up inside its own
        // row; a lookup from the page would return only the first match.
        TextView admins = (TextView) page.findViewById(R.id.view_folder_managers).findViewById(R.id.tv_item_info);
        TextView uploaders = (TextView) page.findViewById(R.id.view_folder_uploaders).findViewById(R.id.tv_item_info);
        TextView browsers = (TextView) page.findViewById(R.id.view_folder_browsers).findViewById(R.id.tv_item_info);
        // The unit is read from resources, so the expected texts follow whatever the string
        // resource holds.
        String unit = app.getString(R.string.space_share_member_user);
        // All three texts are compared in one condition, so the wait ends only when every row
        // shows its count at the same time; the message shows the last texts read.
        assertTrue("the counts were not shown: " + admins.getText() + "/" + uploaders.getText() + "/" + browsers.getText(),
                driver.idleUntil(() -> admins.getText().toString().equals("2 " + unit)
                        && uploaders.getText().toString().equals("0 " + unit)
                        && browsers.getText().toString().equals("3 " + unit)));
    }
}
