/*
 * Measures a circle short-video widget bound to an article whose only thumbnail is 1920×1080. The
 * widget sits inside a vertical LinearLayout given exactly 360 px of width and unbounded height.
 * The theme manager and image loader are initialised before the widget is created. The expected
 * size comes from scaling the frame to the full card width.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle.video;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.imageknife.config.ImageKnifeConfig;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CircleShortVideoWidgetTest {

    // a 1920x1080 video frame in a 360px wide card fills the width at the frame's aspect ratio
    @Test
    public void fullSizeFrameFitsTheCardWidth() {
        Application app = RuntimeEnvironment.getApplication();
        ThemeManager.INSTANCE.initContext(app);
        ImageKnife.init(app, ImageKnifeConfig.getDefault());
        // A vertical LinearLayout parent passes the card's full width down to the widget.
        LinearLayout card = new LinearLayout(app);
        card.setOrientation(LinearLayout.VERTICAL);
        CircleShortVideoWidget widget = new CircleShortVideoWidget(app, null);
        card.addView(widget);
        Thumbnail frame = new Thumbnail();
        frame.width = 1920;
        frame.height = 1080;
        Article article = new Article();
        article.getBean().thumbnails = new ArrayList<>();
        article.getBean().thumbnails.add(frame);
        widget.bind(article);

        // An UNSPECIFIED height leaves the widget free to pick its height from the width.
        card.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(360, widget.getMeasuredWidth());
        // The exact height is 360 × 1080 / 1920 = 202.5, so expecting 203 means the height is
        // rounded up rather than truncated.
        assertEquals(203, widget.getMeasuredHeight());
    }
}
