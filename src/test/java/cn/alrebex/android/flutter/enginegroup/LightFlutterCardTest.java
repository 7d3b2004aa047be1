package cn.alrebex.android.flutter.enginegroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.business.feeds.channel.widget.cardfactory.STCardFactory;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.flutter.STFlutterCard;
import com.alibaba.doraemon.Doraemon;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import standin.server.CardServices;
import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * An embedded Flutter card runs on an engine of the app's engine group (the Flutter engine
 * is a host: no Dart VM, its answers are given as Dart would send them); the card takes the height
 * its Dart widget reports, and another card bound to the same content is laid out at the cached
 * height before its Dart side reports anything.
 */
@RunWith(RobolectricTestRunner.class)
public class LightFlutterCardTest {

    private AppDriver driver;
    private int mode;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        mode = Doraemon.getRunningMode();
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        Doraemon.setRunningMode(mode);
        driver.stop();
    }

    // Card height from Dart, kept in the layout cache for the next card of the same key
    @Test
    public void cardTakesAndCachesItsDartHeight() {
        FeedServices.publishChannels(0, new long[]{70971}, new String[]{"要闻九七"});
        CardServices.publishArticle(70971, "a1", 0, 4, "轻量卡片九七");
        LwpServer.addUser("13600000097", "secret1", "Flo");
        HomeActivity home = driver.logInToHome("13600000097", "secret1");
        assertNotNull("not logged in", home);
        // a developer build with the local Flutter-card switch on: the feed's factory gives text articles the Flutter card
        Doraemon.setRunningMode(Doraemon.MODE_DEBUG);
        PreferencesUtils.getInstance("lightweight_flutter").setBoolean("flutter_card_enable", true);
        home.getTabAdapter().getButton(HomeTabAdapter.TAB_NEWS).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue("the feed shows no Flutter card", driver.idleUntil(() -> find(home.getWindow().getDecorView(), STFlutterCard.class) != null));
        STFlutterCard feedCard = find(home.getWindow().getDecorView(), STFlutterCard.class);
        LightFlutterView card = find(feedCard, LightFlutterView.class);
        FlutterFragment fragment = (FlutterFragment) home.getSupportFragmentManager().findFragmentById(card.getId());
        assertNotNull("the card's engine fragment was not added", fragment);
        assertNotNull("the card has no engine", fragment.getFlutterEngine());

        // the card's Dart widget reports its size on the common layout channel
        Map<String, Object> size = new HashMap<>();
        size.put("height", 120.0);
        ByteBuffer call = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("onWidgetSizeChanged", size));
        call.flip();
        fragment.getFlutterEngine().getDartExecutor().dispatchMessageFromDart("light_flutter/common_layout", call, null);
        int expected = (int) (120.0 * DisplayUtil.getDensity());
        assertTrue("the card did not take its height", driver.idleUntil(() -> card.getLayoutParams().height == expected));

        // the list recycles the card; a new card from the same factory bound to the same article
        AbstractCardData article = feedCard.getData();
        feedCard.unbind();
        // (its events go on to the feed's observer through the first card)
        STFlutterCard nextCard = (STFlutterCard) STCardFactory.create(article.getCardType(), home, feedCard);
        ((FrameLayout) home.findViewById(android.R.id.content)).addView(nextCard, new FrameLayout.LayoutParams(-1, -2));
        nextCard.save(article);
        nextCard.bind();
        assertEquals(expected, find(nextCard, LightFlutterView.class).getLayoutParams().height);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
