/*
 * Sends a 150,000-byte file as an image message and follows the bytes to the server and back.
 * After login and chat creation, the test writes seeded random bytes into the cache directory,
 * builds an image message from that path and sends it. It then asks MediaServices for this user's
 * uploads to check the fragment count and the bytes. It checks that the stored message carries the
 * same media id and that the sent message's URL is MediaIdManager's HTTP form of it. Last, it
 * downloads that URL with the LWPFileDownloader artifact from Doraemon and compares the bytes
 * gathered from the segments with the original.
 */
package com.alibaba.wukong.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lwp.LWPFileDownloadListener;
import com.alibaba.doraemon.lwp.LWPFileDownloader;
import com.alibaba.doraemon.lwp.LWPFileSegment;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.selrovel.protocol.media.MediaIdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.LwpServer;
import standin.server.MediaServices;

/**
 * A photo sent into a chat is uploaded in fragments before the message goes
 * out; the message carries the media id the server gave, as a URL, and the app's long-connection
 * file downloader fetches the same bytes back in segments.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaUploadTest {

    private AppDriver driver;
    /**
     * Kept so the photo file can be placed in the application's cache directory.
     */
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

    @Test
    public void photoUploadsInFragmentsAndDownloadsBack() throws Exception {
        long me = LwpServer.addUser("13800000021", "secret1", "Alice");
        long other = LwpServer.addUser("13800000022", "secret2", "Bob");
        assertNotNull("not logged in", driver.logInToHome("13800000021", "secret1"));

        Result<Conversation> created = new Result<>();
        IMEngine.getIMService(ConversationService.class)
                .createConversation(created, "", "", null, Conversation.ConversationType.CHAT, 0L, null, new Long[]{other});
        driver.idleUntil(() -> created.done);
        assertNotNull("no chat: " + created.error, created.value);

        // Must be large enough for the counts asserted below: at least 3 upload fragments and at
        // least 4 download segments.
        byte[] bytes = new byte[150_000];
        // Seed 7 makes the content the same on every run; random bytes keep a transfer that drops
        // or swaps a chunk from matching by chance.
        new Random(7).nextBytes(bytes);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        Message image = IMEngine.getIMService(MessageBuilder.class)
                .buildImageMessage(photo.getAbsolutePath(), "photo.jpg", photo.length(), 0);
        Result<Message> sent = new Result<>();
        image.sendTo(created.value, sent);
        // The wait's outcome is not asserted; a timeout shows as a null message below, with the
        // error text if one came.
        driver.idleUntil(() -> sent.done);
        assertNotNull("not sent: " + sent.error, sent.value);

        List<MediaServices.Media> uploaded = MediaServices.mediaOf(me);
        // Exactly one upload, so the file was not sent twice.
        assertEquals(1, uploaded.size());
        MediaServices.Media media = uploaded.get(0);
        // The message quotes the count so a failing run shows how many fragments there were.
        assertTrue("sent in " + media.fragments + " fragment(s)", media.fragments >= 3);
        assertArrayEquals(bytes, media.bytes());
        List<LwpServer.StoredMessage> stored = LwpServer.messages(created.value.conversationId());
        assertEquals(1, stored.size());
        // Walks the stored message model down to the photo content's media id, which must be the
        // id the upload produced.
        assertEquals(media.mediaId, stored.get(0).model.baseMessage.content.photoContent.mediaId);
        String url = ((MessageContent.ImageContent) sent.value.messageContent()).url();
        assertEquals(MediaIdManager.transferToHttpUrl(media.mediaId), url);

        LWPFileDownloader downloader = (LWPFileDownloader) Doraemon.getArtifact(LWPFileDownloader.LWP_FILE_DOWNLOADER_ARTIFACT);
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        AtomicInteger segments = new AtomicInteger();
        AtomicReference<String> outcome = new AtomicReference<>();
        downloader.download(url, new LWPFileDownloadListener() {
            @Override
            public void onProgress(LWPFileSegment segment, int percent) {
                segments.incrementAndGet();
                // Segments are appended in the order they arrive, so the final byte comparison
                // also checks their order.
                got.write(segment.getData(), 0, segment.getData().length);
            }

            @Override
            public void onFinish(LWPFileSegment segment) {
                // The segment given to onFinish is not written; only onProgress segments make up
                // the received bytes.
                outcome.set("finished");
            }

            @Override
            public void onException(String code, String reason) {
                outcome.set(code + " " + reason);
            }
        });
        // Either finishing or an exception sets outcome and ends the wait; the next check tells
        // the two apart and shows code and reason on failure.
        driver.idleUntil(() -> outcome.get() != null);
        assertEquals("finished", outcome.get());
        assertTrue("came in " + segments.get() + " segment(s)", segments.get() >= 4);
        assertArrayEquals(bytes, got.toByteArray());
    }

    /**
     * Holds one callback outcome in volatile fields; done is written last so a poller that sees it
     * also sees value or error.
     */
    private static final class Result<T> implements Callback<T> {
        volatile boolean done;
        volatile T value;
        volatile String error;

        @Override
        public void onSuccess(T data) {
            value = data;
            done = true;
        }

        @Override
        public void onException(String code, String reason) {
            error = code + " " + reason;
            done = true;
        }

        @Override
        public void onProgress(T data, int progress) {
        }
    }
}
