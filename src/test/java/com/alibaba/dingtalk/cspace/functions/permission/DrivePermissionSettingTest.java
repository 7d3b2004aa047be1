/*
 * Builds an organisation with one member and gives its org space a folder named Contracts. It then
 * logs the member in and opens that folder's permission page from a drive URL that carries the
 * space and dentry ids. It checks the folder name, waits for the progress view to hide, and then
 * toggles the org-browse switch on and off, reading the ACL back from DriveLinkServices and the
 * member count from the page each time. Last, it stores a link setting on the server and reopens
 * the page with the share-link extra to see the link toggle checked and enabled.
 */
package com.alibaba.dingtalk.cspace.functions.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.DriveHomeServices;
import standin.server.DriveLinkServices;
import standin.server.LwpServer;

import unnamed.R;

/**
 * The drive's permission route of a folder (/page/yunpan?route=permissionSetting) opens the
 * folder's permission page; the user lets the whole organisation browse it.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivePermissionSettingTest {

    /**
     * Built anew in setUp and stopped in tearDown; page opens and idle waits all go through it.
     */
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

    // A folder's permission page lets the organisation browse the folder: its ACL on the server; its link row shows the server's link setting
    @Test
    public void orgMayBrowseTheFolder() {
        // addUser returns the new user's id, which join needs to put the user in the org; orgSpace
        // gives the space id used both in the URL and in the ACL queries.
        long me = LwpServer.addUser("13500000614", "secret1", "Lin");
        long org = ContactJoinServices.addOrg("River Works");
        ContactJoinServices.join(org, me);
        long space = DriveHomeServices.orgSpace(org);
        String folder = DriveHomeServices.addFolder(space, DriveHomeServices.ROOT, "Contracts");
        HomeActivity home = driver.logInToHome("13500000614", "secret1");
        assertNotNull("not logged in", home);
        // The navigation is held back until the drive SDK reports isSDKInit as true.
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/yunpan?route=permissionSetting&spaceId="
                + space + "&dentryId=" + folder), null);
        // waitForActivity yields the Intent that the route started, and open builds the page from
        // it; next is reused at the end to open the page again with one more extra.
        Intent next = driver.waitForActivity(PermissionSettingActivity.class);
        assertNotNull("the permission page was not opened", next);
        PermissionSettingActivity page = driver.open(PermissionSettingActivity.class, next);
        TextView name = (TextView) page.findViewById(R.id.tv_dentry_name);
        assertEquals("Contracts", name.getText().toString());
        ToggleButton orgBrowse = (ToggleButton) page.findViewById(R.id.toggle_org_member_browse);
        assertEquals("the org browse row is hidden", View.VISIBLE, page.findViewById(R.id.rl_org_member_browse).getVisibility());
        // The progress view turning GONE marks the end of the ACL load, and the toggle is only
        // read after that, so unchecked reflects the loaded ACL.
        assertTrue("the ACL was not loaded", driver.idleUntil(() -> page.findViewById(R.id.ll_progress).getVisibility() == View.GONE));
        assertTrue(!orgBrowse.isChecked());

        orgBrowse.performClick();
        // The ACL must hold exactly one entry, "3:" followed by the org id; if the wait runs out,
        // the message prints the list as it stands.
        assertTrue("the server's ACL has no org member: " + DriveLinkServices.aclMembers(space, folder, 1001L), driver.idleUntil(
                () -> DriveLinkServices.aclMembers(space, folder, 1001L).equals(Collections.singletonList("3:" + org))));
        TextView count = (TextView) page.findViewById(R.id.tv_member_list_count);
        // member_count is formatted with 1, matching the single org entry just added.
        assertTrue("the member count is not shown: " + count.getText(), driver.idleUntil(
                () -> count.getText().toString().equals(app.getString(R.string.member_count, 1))));

        orgBrowse.performClick();
        // The second click must empty the member list on the server again.
        assertTrue("the org member stayed", driver.idleUntil(() -> DriveLinkServices.aclMembers(space, folder, 1001L).isEmpty()));

        // the page with its share-link row shows the link setting the server holds
        DriveLinkServices.setLinkAcl(space, folder, "2");
        // new Intent(next) copies the route's extras, so this page gets the same space and folder
        // plus intent_key_show_share_link set to true.
        PermissionSettingActivity linkPage = driver.open(PermissionSettingActivity.class,
                new Intent(next).putExtra("intent_key_show_share_link", true));
        ToggleButton link = (ToggleButton) linkPage.findViewById(R.id.toggle_link_setting);
        // The toggle is polled because the "2" stored just above reaches the page only after it
        // loads the link setting.
        assertTrue("the link setting was not loaded", driver.idleUntil(link::isChecked));
        assertTrue(link.isEnabled());
    }
}
