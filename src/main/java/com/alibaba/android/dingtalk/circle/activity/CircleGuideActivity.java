/*
 * Shows a swipeable three-page introduction, each page an image fetched by media id above an intro
 * text, with a row of dots and a sliding highlight that tracks the pager. onCreate fills
 * guideItems first, because the adapter, the dot builder and the page listener all read its size.
 * Scroll callbacks move the highlight by a dot spacing measured lazily from the laid-out dots.
 * Reaching the last page reveals the start button, which returns RESULT_OK to the caller.
 */
package com.alibaba.android.dingtalk.circle.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger2;
import unnamed.R;

public class CircleGuideActivity extends DingtalkBaseActivity implements ViewPager.OnPageChangeListener {


    /**
     * view pager
     */
    private ViewPager viewPager;

    /**
     * 开始按钮
     */
    private Button startButton;


    /**
     * 指示器组
     */
    private LinearLayout indicatorGroup;

    /**
     * 选中指示器
     */
    private View selectedIndicator;

    /**
     * 指示器间隔
     */
    private int indicatorStep;

    /**
     * guide 列表
     */
    private List<GuideItem> guideItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_guide);

        // Each entry pairs an image media id with a localized intro string; the list order is the
        // page order.
        guideItems = new ArrayList<GuideItem>();
        guideItems.add(new GuideItem("@lADPBbCc1WBIU8nNAxjNA40", getString(R.string.dt_circle_intro_for_manager)));
        guideItems.add(new GuideItem("@lADPBbCc1WBHwO7NAxjNA40", getString(R.string.dt_circle_intro_for_normal)));
        guideItems.add(new GuideItem("@lADPBbCc1WBIU8jNAxjNA40", getString(R.string.dt_circle_intro_for_employee)));

        viewPager = (ViewPager) findViewById(R.id.guide_view_pager);
        GuidePagerAdapter guideAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(guideAdapter);

        // The activity itself receives scroll and selection events, which drive the dots and the
        // start button.
        viewPager.addOnPageChangeListener(this);

        startButton = (Button) findViewById(R.id.btn_start_circle);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Reports completion to the launching activity before closing.
                setResult(RESULT_OK);
                finish();
            }
        });

        updateIndicators();

    }

    /**
     * 初始化指示器
     */
    private void updateIndicators() {
        indicatorGroup = (LinearLayout) findViewById(R.id.ll_guide_indicator_group);
        selectedIndicator = findViewById(R.id.view_selected_indicator);

        // Adds one 20x20 pixel unselected dot per guide item; every dot after the first gets a 20
        // pixel left margin, so neighbouring dots start 40 pixels apart.
        for (int i = 0; i < guideItems.size(); i++) {
            View indicator = new View(this);
            indicator.setBackgroundResource(R.drawable.guide_indicator_unselected);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            if (i == 0) {
                // 第一个指示点不加Margin
            } else {
                layoutParams.leftMargin = 20;
            }
            indicator.setLayoutParams(layoutParams);

            indicatorGroup.addView(indicator);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Measured on first use because child positions are zero before layout; if the result is
        // still zero, the measurement is retried on the next callback. It reads the first two
        // dots, so at least two guide items are needed.
        if (indicatorStep == 0) {
            indicatorStep = indicatorGroup.getChildAt(1).getLeft() - indicatorGroup.getChildAt(0).getLeft();
        }
        // The highlight offset follows the fractional page: with a step of 40 at position 1 and
        // offset 0.5, left is 40 * 1.5 = 60 pixels.
        int left = (int) (indicatorStep * (position + positionOffset));

        // The cast expects the highlight view to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectedIndicator.getLayoutParams();
        layoutParams.leftMargin = left;

        selectedIndicator.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageSelected(int position) {
        // Only the last page shows the start button; with three items that is position 2.
        if (position == guideItems.size() - 1) {
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    final class GuidePagerAdapter extends PagerAdapter {

        @Override
        public final int getCount() {
            return guideItems.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the page view returned by instantiateItem, so an identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            if (container != null) {
                container.removeView((View) object);
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            final ImageView guideImageView;
            final TextView guideTextView;

            // 填充View
            final View guideItemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_circle_guide, null);

            // 处理数据
            final GuideItem guideDataItem = guideItems.get(position);
            guideImageView = (ImageView) guideItemView.findViewById(R.id.iv_guide_img);
            guideTextView = (TextView) guideItemView.findViewById(R.id.tv_guide_text);

            guideTextView.setText(guideDataItem.text);

            // The page is attached before sizing so that its views get a width once laid out.
            container.addView(guideItemView);

            // 等待布局完成后再按图片比例设置高度
            guideItemView.post(new Runnable() {
                @Override
                public final void run() {
                    // Runs after layout so that guideImageView.getWidth() is real; an empty media
                    // id leaves the page with text only.
                    if (!TextUtils.isEmpty(guideDataItem.mediaId)) {
                        try {
                            String imgUrl = MediaIdManager.transferToHttpUrl(guideDataItem.mediaId);

                            if (!TextUtils.isEmpty(imgUrl)) {
                                // The decoded media id carries the image's pixel size, which is
                                // used to keep its aspect ratio.
                                MediaId imgResourceId = MediaIdManager.transferToMediaIdObj(guideDataItem.mediaId);

                                if (null != imgResourceId) {
                                    int height = imgResourceId.getHeight();
                                    int width = imgResourceId.getWidth();

                                    if (height > 0 && width > 0) {

                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guideImageView.getLayoutParams();
                                        if (null != layoutParams) {
                                            // Scales the height to the view's width: a 1080 pixel
                                            // wide view showing an 800x600 image gets 1080 * 600 /
                                            // 800 = 810 pixels, in integer arithmetic.
                                            layoutParams.height = guideImageView.getWidth() * height / width;
                                            guideImageView.setLayoutParams(layoutParams);
                                            guideItemView.requestLayout();
                                        }
                                    }
                                }

                                // The image is loaded even when size data is missing or the layout
                                // params are null; only the height adjustment is skipped.
                                ImageMagician im = (ImageMagician) Doraemon.getArtifact("IMAGE");
                                im.setImageDrawable(guideImageView, imgUrl, null);
                            }
                        } catch (MediaIdEncodingException e) {
                            // A media id that fails to decode is logged, and the page keeps no
                            // image.
                            AppLogger2.logBrief("Circle", "Error decode mediaId " + guideDataItem.mediaId);
                        }
                    }
                }
            });


            return guideItemView;
        }
    }

    /**
     * guide item
     */
    final static class GuideItem {
        public String mediaId;
        public String text;

        public GuideItem(String guideImgMediaId, String guideText) {
            mediaId = guideImgMediaId;
            text = guideText;
        }
    }

}
