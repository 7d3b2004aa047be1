/*
 * Seeds two of Bob's posts that Ann has shielded, logs her in, opens the shielded-posts page and
 * compares the content text of its visible rows with the expected order. It then taps "show again"
 * on the first row. Every check polls through driver.idleUntil, so it passes once the app's
 * pending work has delivered the rows or the server change.
 */
package com.alibaba.android.dingtalk.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.CircleServices;
import standin.server.LwpServer;

/**
 * The shielded-posts page (nothing in the app opens it, so the test opens it by class) lists
 * the posts the user shielded, newest first, as the server holds them; "show again" on one
 * unshields it on the server and takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ShieldListTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // List shielded posts and unshield one
    @Test
    public void listsAndUnshieldsPosts() {
        long me = LwpServer.addUser("13900004191", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004192", "secret2", "Bob");
        long sale = CircleServices.addPost(bob, "Cheap watches for sale");
        // Added after the sale post, so newest first puts "Party tonight" at row 0.
        long party = CircleServices.addPost(bob, "Party tonight");
        CircleServices.shield(me, sale);
        CircleServices.shield(me, party);
        HomeActivity home = driver.logInToHome("13900004191", "secret1");
        assertNotNull("not logged in", home);

        ShieldListActivity page = driver.open(ShieldListActivity.class, new Intent(home, ShieldListActivity.class));
        RecyclerView list = page.findViewById(unnamed.R.id.recycler_view);
        // texts reads only the rows attached to the RecyclerView, so an equal list also proves
        // there are exactly two of them.
        assertTrue("the shielded posts are not listed", driver.idleUntil(() ->
                texts(list).equals(List.of("Party tonight", "Cheap watches for sale"))));
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(unnamed.R.id.tv_author)).getText().toString());

        // Row 0 is "Party tonight", so afterwards the server should shield only the sale post and
        // the list should keep one row.
        list.getChildAt(0).findViewById(unnamed.R.id.btn_unshield).performClick();
        assertTrue("the server still shields the post", driver.idleUntil(() -> CircleServices.shielded(me).equals(List.of(sale))));
        assertTrue("the post is still listed", driver.idleUntil(() -> texts(list).equals(List.of("Cheap watches for sale"))));
    }

    /**
     * Collects the tv_content text of each attached child in layout order. Rows that are not laid
     * out are left out, and a list with no children yields an empty result.
     */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(unnamed.R.id.tv_content)).getText().toString());
        }
        return texts;
    }
}
