/*
 * Shows a three-page introduction of image, title and description slides with an indicator and a
 * parallax effect, plus entry buttons chosen by whether a user profile is present. Each button
 * sets a per-version preference flag before going to sign-up, login or home. Page views are
 * inflated once per position, kept in viewCache when the pager removes them, and rebound from the
 * slides list whenever they are shown. ParallaxPageTransformer shifts each page's text and fades
 * its image as the page scrolls.
 */
package com.alibaba.android.rimet.biz;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.widgets.views.ShareViewpagerIndicator;
import com.alibaba.android.rimet.BaseActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.user.login.SignUpActivity;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.NavigationTracker;
import android.support.v4.view.PagerAdapter;
import unnamed.PreferenceHelper;
import unnamed.SlideItem;
import unnamed.UserInfoManager;

public class NewNativeSlideActivity extends BaseActivity {
    private static final String PREF_ALREADY_SHOW_SLIDE_PREFIX = "pref_already_show_slide_";

    /**
     * Holds the page count and the content of every page; it is cleared and set to null in
     * onDestroy.
     */
    List<SlideItem> slides;
    /**
     * Page views keyed by position. destroyItem fills it and instantiateItem reads it. For
     * example, moving from page 0 to page 2 lets the pager destroy page 0, which is stored under
     * key 0 and reused when the user scrolls back.
     */
    SparseArray<View> viewCache = new SparseArray<View>();
    String prefKey;
    private Button registerButton;
    private Button loginButton;
    private Button startButton;
    private UserProfileExtensionObject userProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(2130903333);
        afterSetContentView();
        userProfile = UserInfoManager.getInstance().getCurrentUserProfile();

            PackageInfo info = null;
            try {
                info = getPackageManager().getPackageInfo(getPackageName(), 0);
                if (info != null) {
                    // For example, versionName 2.10.0 gives pref_already_show_slide_2.10.0.
                    // Without package info the bare prefix is shared by every version.
                    prefKey = PREF_ALREADY_SHOW_SLIDE_PREFIX + info.versionName;
                } else {
                    prefKey = PREF_ALREADY_SHOW_SLIDE_PREFIX;
                }
            } catch (PackageManager.NameNotFoundException e) {
                prefKey = PREF_ALREADY_SHOW_SLIDE_PREFIX;
            }

            registerButton = (Button) findViewById(2131625872);
            loginButton = (Button) findViewById(2131625871);
            startButton = (Button) findViewById(2131625873);


            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
                    PreferenceHelper.putBoolean(getApplicationContext(), prefKey, true);
                    CallbackFactory.getStatistics().ctrlClicked("login_registration_click");
                    Intent intentPhone = new Intent(NewNativeSlideActivity.this, SignUpWithPwdActivity.class);
                    Intent intentMobile = new Intent(NewNativeSlideActivity.this, SignUpActivity.class);
                    intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The first intent's flags clear the current task, and SignUpActivity, last in
                    // the array, ends on top with SignUpWithPwdActivity beneath it.
                    NewNativeSlideActivity.this.startActivities(new Intent[] { intentPhone, intentMobile });
                    NewNativeSlideActivity.this.finish();
                }
            });

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
                    PreferenceHelper.putBoolean(getApplicationContext(), prefKey, true);
                    AccountInterface.getInstance().navToSignUpWithPwd((Context) NewNativeSlideActivity.this);
                    finish();
                }
            });

            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
                    SearchInterface.getInstance();
                    PreferenceHelper.putBoolean(getApplicationContext(), prefKey, true);
                    Intent i = new Intent(NewNativeSlideActivity.this, HomeActivity.class);
                    startActivity(i);
                    NavigationTracker.getInstance().record(NavigationTracker.ENTER_HOME);
                    NewNativeSlideActivity.this.finish();
                }
            });

            // With a profile only the start button is offered; otherwise only register and login
            // are offered.
            if (userProfile != null) {
                registerButton.setVisibility(View.GONE);
                loginButton.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
            } else {
                registerButton.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
            }
        // Three slides in display order. Each supplies the image, title and description resource
        // ids that instantiateItem binds.
        slides = new ArrayList<SlideItem>();
        slides.add(new SlideItem(2130841001, 2131238765, 2131238768));
        slides.add(new SlideItem(2130841003, 2131238767, 2131238770));
        slides.add(new SlideItem(2130841002, 2131238766, 2131238769));
        final ViewPager pager = (ViewPager) findViewById(2131625870);
        ShareViewpagerIndicator indicator = (ShareViewpagerIndicator) findViewById(2131625876);
        // The radius is 4 dp converted to pixels for the current screen.
        indicator.setRadius(DisplayUtils.dp2px(this, 4.0F));
        indicator.setFillColor(-13062657);
        indicator.setPageColor(213909504);
        indicator.setStrokeColor(213909504);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public final int getCount() {
                return slides.size();
            }

            @Override
            public final boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public final Object instantiateItem(ViewGroup container, int position) {
                dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
                // A cached view carries its ViewHolder in its tag, so only new views pay for
                // inflation and findViewById. The content is rebound from slides in both cases.
                View view = viewCache.get(position);
                ViewHolder holder;
                if (view == null) {
                    holder = new ViewHolder();
                    view = LayoutInflater.from(NewNativeSlideActivity.this).inflate(2130904786, null);
                    holder.imageView = (ImageView) view.findViewById(2131630625);
                    holder.titleView = (TextView) view.findViewById(2131630626);
                    holder.descriptionView = (TextView) view.findViewById(2131628351);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                holder.imageView.setImageDrawable(getResources().getDrawable(slides.get(position).imageResId));
                holder.titleView.setText(slides.get(position).titleResId);
                holder.descriptionView.setText(slides.get(position).descriptionResId);
                container.addView(view);
                return view;
            }

            @Override
            public final void destroyItem(ViewGroup container, int position, Object object) {
                dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
                // The removed view is stored under its position before it is detached, so
                // instantiateItem can add the same view back later.
                viewCache.put(position, (View) object);
                container.removeView((View) object);
            }

            final class ViewHolder {
                ImageView imageView;
                TextView titleView;
                TextView descriptionView;
            }
        });
        indicator.setViewPager(pager);
        // true asks the pager to draw pages in reverse order while the transformer is applied.
        pager.setPageTransformer(true, new ParallaxPageTransformer());
    }

    @Override
    protected void onDestroy() {
        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
        super.onDestroy();
        // Releases the slide list and the cached page views once the base class has finished its
        // own teardown.
        slides.clear();
        slides = null;
        viewCache.clear();
        viewCache = null;
    }

    /**
     * position is the page's offset from the centred slot: 0 when centred, -1 one page width to
     * the left and 1 one page width to the right.
     */
    final class ParallaxPageTransformer implements ViewPager.PageTransformer {
        final float parallaxFactor;
        final float fadeFactor;

        ParallaxPageTransformer() {
            parallaxFactor = 1.2F;
            fadeFactor = 0.1F;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public final void transformPage(View page, float position) {
            dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
            // The text moves 1.2 page widths per unit of position, on top of the page's own
            // movement. For example, width 1000 at position 0.5 shifts the text 600 px.
            float scrollXOffset = page.getWidth() * 1.2F;
            View text = page.findViewById(2131625385);
            View image = page.findViewById(2131630625);
            if (text != null) {
                text.setTranslationX(scrollXOffset * position);
            }
            if (image != null) {
                // Fade the image as the page moves away from the center
                float alpha = position < 0.0F ? 0.9F * position + 1.0F : -0.9F * position + 1.0F;
                // For example, position -0.5 gives 0.55, 0 gives 1 and ±1 gives 0.1, so the image
                // never fully vanishes within one page width.
                image.setAlpha(alpha);
            }
        }
    }
}
