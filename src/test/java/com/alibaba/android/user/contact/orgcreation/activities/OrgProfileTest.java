package com.alibaba.android.user.contact.orgcreation.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.OrgAdminServices;

/**
 * The company profile page (nothing in the tree opens it: opened by its class with the
 * organisation's profile account) shows the account's name from the server; its organisation row
 * opens the organisation's home page named in the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgProfileTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Company profile -> name from the server -> org row opens the org's home page
    @Test
    public void companyProfileShowsNameAndOpensHomePage() {
        LwpServer.addUser("13800001351", "secret1", "Eve");
        long company = LwpServer.addUser("13800001352", "secret2", "Harbor Works");
        OrgAdminServices.setOrgMainPage(company, "https://h5.harbor.example/home");
        HomeActivity home = driver.logInToHome("13800001351", "secret1");
        assertNotNull("not logged in", home);
        List<Uri> opened = new CopyOnWriteArrayList<>();
        NavHookerMap.registerPriorHooker((context, intent) -> opened.add(intent.getData()), 1);

        OrgProfileActivity page = driver.open(OrgProfileActivity.class,
                new Intent(home, OrgProfileActivity.class).putExtra("user_id", company));
        TextView name = page.findViewById(R.id.tv_name);
        assertTrue("the name was not shown", driver.idleUntil(() -> "Harbor Works".contentEquals(name.getText())));
        page.findViewById(R.id.layout_org).performClick();
        assertTrue("the home page was not opened", opened.contains(Uri.parse("https://h5.harbor.example/home")));
    }
}
