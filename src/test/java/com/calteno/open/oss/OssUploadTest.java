/*
 * Publishes a picture post under Robolectric and checks both ends of the upload. The object store
 * must hold exactly the picture and its thumbnail, byte for byte, at paths built from the user id
 * and each item's fileMd5. The single post the server records must name the store URL and the
 * image id for the picture. The second test checks that SpPersistence keeps only requests inserted
 * after a clear, reading them back through a fresh instance. setUp installs the signing key before
 * any login, and tearDown stops the driver and the object store after every test.
 */
package com.calteno.open.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.business.ugc.service.UgcTaskParamBean;
import com.alibaba.android.uc.business.ugc.service.remote.OnPubTaskCallback;
import com.alibaba.android.uc.business.ugc.service.remote.UgcPubTaskService;
import com.calteno.open.oss.internal.SpPersistence;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.LwpServer;
import standin.server.MediaCoreServices;
import standin.server.ShellServices;

/**
 * Publishing a picture post uploads the picture through the app's OSS client: the upload
 * token comes from the app server, the file goes (signed) to the object store the token names,
 * the store holds the same bytes, and the post the server receives carries the object's URL and
 * the image id the upload callback gave.
 */
@RunWith(RobolectricTestRunner.class)
public class OssUploadTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the security image holds the public key the app checks the server's signed answers with
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
        // Runs after every test, including the persistence test, which never starts a store.
        MediaCoreServices.stopObjectStore();
    }

    @Test
    public void pictureIsUploadedAndPublished() throws Exception {
        // The returned base address is the prefix expected in the post's oss_object_url below.
        String store = MediaCoreServices.startObjectStore(0);
        long uid = LwpServer.addUser("13900000787", "secret1", "Oss");
        HomeActivity home = driver.logInToHome("13900000787", "secret1");
        assertNotNull("not logged in", home);

        // The two files are 150 KiB and 8 KiB, and the thumbnail hangs off the main item, so one
        // media content carries both uploads.
        UgcMediaContentItem item = picture(home.getFilesDir(), "holiday.jpg", 150 * 1024);
        item.thumbnail = picture(home.getFilesDir(), "holiday_thumb.jpg", 8 * 1024);

        AtomicReference<String> result = new AtomicReference<>();
        // The callback writes one string either way, so a failed publish shows its stage, code and
        // message in the assertEquals below rather than as a bare timeout.
        new UgcPubTaskService("task-1").publishShortContent(UgcTaskParamBean.builder()
                .setPlatform(0).setItemType(65).setTaskId("task-1")
                .setMediaContents(new ArrayList<>(Collections.singletonList(item))).build(), new OnPubTaskCallback() {
                    @Override
                    public void onPubSuccess(int itemType, @NonNull String taskId, String resourceId) {
                        result.set("published " + resourceId);
                    }

                    @Override
                    public void onPubError(int itemType, @NonNull String taskId, int stage, String code, String msg) {
                        result.set("failed at " + stage + ": " + code + " " + msg);
                    }
                });
        assertTrue("no result", driver.idleUntil(() -> result.get() != null));
        // The wait ends on either callback, so this line tells success from failure; sc1 is the
        // resource id the server is expected to return for this first post.
        assertEquals("published sc1", result.get());

        // the picture and its thumbnail are in the store, byte for byte
        String object = "/ugc/u" + uid + "/" + item.fileMd5 + ".jpg";
        // picture() never sets fileMd5, so these paths depend on the upload having filled it in;
        // left null, they would end in "null.jpg" and the set comparison fails.
        String thumb = "/ugc/u" + uid + "/" + item.thumbnail.fileMd5 + ".jpg";
        // Comparing sets requires exactly these two objects in any order; an extra, missing or
        // duplicate-named upload fails.
        assertEquals(new HashSet<>(Arrays.asList(object, thumb)), new HashSet<>(MediaCoreServices.objectPaths()));
        assertArrayEquals(Files.readAllBytes(new File(item.filePath).toPath()), MediaCoreServices.object(object));
        assertArrayEquals(Files.readAllBytes(new File(item.thumbnail.filePath).toPath()), MediaCoreServices.object(thumb));
        List<Map<String, Object>> posts = MediaCoreServices.contents();
        assertEquals(1, posts.size());
        String images = (String) posts.get(0).get("image_list");
        // image_list is a JSON string, so these are substring checks on the serialized pairs; the
        // URL is the store base followed by the object path.
        assertTrue(images, images.contains("\"oss_object_url\":\"" + store + object + "\""));
        // imageId gives the id the store handed out for that object, which the post must repeat.
        assertTrue(images, images.contains("\"image_id\":\"" + MediaCoreServices.imageId(object) + "\""));
    }

    // requests stored after a clear do not bring the cleared ones back
    @Test
    public void clearedRequestsStayCleared() {
        SpPersistence persistence = new SpPersistence();
        // The first request is stored and then cleared before the second is inserted.
        persistence.insert(new OssRequest.Builder().upload("/sdcard/a.jpg").build());
        persistence.clear();
        OssRequest next = new OssRequest.Builder().upload("/sdcard/b.jpg").build();
        persistence.insert(next);
        // A new SpPersistence instance reads what was persisted, so the check covers stored state,
        // not one instance's memory; list equality uses OssRequest's equals.
        assertEquals(Collections.singletonList(next), new SpPersistence().queryAllSync());
    }

    private static UgcMediaContentItem picture(File dir, String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding Random with the size makes each file's bytes the same on every run, and the two
        // pictures differ because their sizes differ.
        new Random(size).nextBytes(bytes);
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        UgcMediaContentItem item = new UgcMediaContentItem();
        item.filePath = file.getAbsolutePath();
        item.fileName = name;
        item.fileSize = size;
        item.format = "jpg";
        item.width = 640;
        item.height = 480;
        return item;
    }
}
