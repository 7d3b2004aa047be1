package com.alibaba.android.dingtalk.doc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.webview.RimetWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * WEDocInterfaceImpl.openDoc opens an online document: the document home (nothing in the app opens it, so the test opens it by class with a
 * document link) turns the link into the document site's page for its type and hands it to the
 * document service, which opens the document web page by its URL; that page loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class DocHomeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Document home -> document web page; openDoc -> doc_webview.html -> DocWebviewActivity
    @Test
    public void opensTheDocumentPage() {
        LwpServer.addUser("13900004151", "secret1", "Ann");
        HomeActivity home = driver.logInToHome("13900004151", "secret1");
        assertNotNull("not logged in", home);

        Intent link = new Intent(home, DocHomeActivity.class)
                .setData(Uri.parse("dingtalk://dingtalkclient/page/doc?type=sheet&docId=42"));
        DocHomeActivity docHome = driver.open(DocHomeActivity.class, link);
        assertTrue("the document home did not hand the link on", docHome.isFinishing());

        Intent opened = driver.waitForActivity(DocWebviewActivity.class);
        assertNotNull("the document page did not open", opened);
        Uri url = Uri.parse(opened.getStringExtra("url"));
        assertEquals("/h5/sheet", url.getPath());
        assertEquals("42", url.getQueryParameter("docId"));
        assertEquals("true", url.getQueryParameter("dd_func_rt"));
        assertEquals("false", url.getQueryParameter("showmenu"));

        DocWebviewActivity page = driver.open(DocWebviewActivity.class, opened);
        RimetWebView[] web = new RimetWebView[1];
        assertTrue("the document page shows no web view", driver.idleUntil(() ->
                (web[0] = findWebView(page.getWindow().getDecorView())) != null));
        assertEquals("doc_webview", web[0].getTag());
        assertTrue("the document was not loaded: " + web[0].getUrl(),
                driver.idleUntil(() -> url.toString().equals(web[0].getUrl())));
    }

    private static RimetWebView findWebView(View view) {
        if (view instanceof RimetWebView && view.isShown()) {
            return (RimetWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RimetWebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
