/*
 * Shows a two-page introduction of animated GIFs above a set of entry buttons, and a user profile
 * being present decides which buttons appear. onCreate wires the buttons. Each one sets a
 * per-version preference flag before leaving for sign-up, login or home. onCreate then starts a
 * background task that copies both GIFs from the assets into the cache and posts the pager setup
 * to the main thread. The two drawables and the autoSlide flag are shared between that task, the
 * pager callbacks and onDestroy, which detaches and recycles whichever drawables still exist. The
 * end of page 0's animation moves the pager to page 1 once, and after that paging is manual.
 */
package com.alibaba.android.rimet.biz;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.rimet.BaseActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.user.login.SignUpActivity;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.pnf.dex2jar6;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.AnimatedGifDrawable;
import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.GifAnimationListener;
import unnamed.LocalFileUtil;
import unnamed.MainHandler;
import unnamed.NavigationTracker;
import android.support.v4.view.PagerAdapter;
import unnamed.PreferenceHelper;
import unnamed.UserInfoManager;

public class NativeSlideActivity extends BaseActivity {
    /**
     * The full key is this prefix followed by the installed version name, or the prefix alone when
     * that name can't be read.
     */
    private static final String PREF_ALREADY_SHOW_SLIDE_PREFIX = "pref_already_show_slide_";

    private Button registerButton;
    private Button loginButton;
    private Button startButton;
    /**
     * Drawables for pages 0 and 1. They are assigned on the background thread, read and recycled
     * on the main thread, and set to null once recycled so that later paths skip them.
     */
    AnimatedGifDrawable firstGif;
    AnimatedGifDrawable secondGif;
    /**
     * True from the end of pager setup until page 1 is first selected. While it is true, the end
     * of the first GIF advances the pager.
     */
    boolean autoSlide;
    /**
     * Every button writes true under this key before leaving the screen. Including the version
     * name gives each installed version its own flag.
     */
    String prefKey;
    private UserProfileExtensionObject userProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(2130903329);
        afterSetContentView();
        // Null means no profile is available. That decides further down whether the start button
        // or the register and login buttons are shown.
        userProfile = UserInfoManager.getInstance().getCurrentUserProfile();

            PackageInfo info = null;
            try {
                // For example, versionName 2.10.0 gives pref_already_show_slide_2.10.0. When the
                // package info is null or not found, the bare prefix is used, so one flag is then
                // shared by every version.
                info = getPackageManager().getPackageInfo(getPackageName(), 0);
                if (info != null) {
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

            // Starts two activities as one back stack. The flags on the first intent clear the
            // current task. SignUpActivity, last in the array, ends on top with
            // SignUpWithPwdActivity beneath it, so back from it returns there rather than to this
            // screen.
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
                    PreferenceHelper.putBoolean(getApplicationContext(), prefKey, true);
                    CallbackFactory.getStatistics().ctrlClicked("login_registration_click");
                    Intent intentPhone = new Intent(NativeSlideActivity.this, SignUpWithPwdActivity.class);
                    Intent intentMobile = new Intent(NativeSlideActivity.this, SignUpActivity.class);
                    intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    NativeSlideActivity.this.startActivities(new Intent[] { intentPhone, intentMobile });
                    NativeSlideActivity.this.finish();
                }
            });

            // Records the flag and hands navigation to the account module, then finishes so this
            // screen is not left behind it.
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
                    PreferenceHelper.putBoolean(getApplicationContext(), prefKey, true);
                    AccountInterface.getInstance().navToSignUpWithPwd((Context) NativeSlideActivity.this);
                    finish();
                }
            });

            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
                    // The result of SearchInterface.getInstance() is discarded; the call is made
                    // before home is started.
                    SearchInterface.getInstance();
                    PreferenceHelper.putBoolean(getApplicationContext(), prefKey, true);
                    Intent i = new Intent(NativeSlideActivity.this, HomeActivity.class);
                    startActivity(i);
                    // The entry to home is recorded after the start request and before this screen
                    // finishes.
                    NavigationTracker.getInstance().record(NavigationTracker.ENTER_HOME);
                    NativeSlideActivity.this.finish();
                }
            });

            // With a profile only the start button is offered; without one only register and login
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

            // Copy the slide GIFs from the assets into the cache, then build the pager on the main thread
            DisplayUtils.newAsyncThread(NativeSlideActivity.class.getName(), 1).start(new Runnable() {
                @Override
                public final void run() {
                    dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
                    try {
                        InputStream from = null;
                        OutputStream to = null;
                        // Files go under the cache directory in slides/, which is created first if
                        // absent, because FileOutputStream can't create missing parent
                        // directories.
                        String cache = NativeSlideActivity.this.getCacheDir().getAbsoluteFile() + "/slides";
                        File dir = new File(cache);
                        if (!dir.exists())
                            dir.mkdirs();
                        // Each GIF is copied in its own try, so a failed first copy is printed and
                        // the second is still attempted. An exception thrown by close in a finally
                        // block reaches the outer catch, which then skips building the drawables
                        // and the pager.
                        try {
                            from = NativeSlideActivity.this.getAssets().open("app_slides/imgs/01.gif");
                            to = new FileOutputStream(new File(cache + "/01.gif"));
                            LocalFileUtil.copy(from, to);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (from != null) {
                                from.close();
                            }
                            if (to != null) {
                                to.close();
                            }
                        }
                        try {
                            from = NativeSlideActivity.this.getAssets().open("app_slides/imgs/02.gif");
                            to = new FileOutputStream(new File(cache + "/02.gif"));
                            LocalFileUtil.copy(from, to);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (from != null) {
                                from.close();
                            }
                            if (to != null) {
                                to.close();
                            }
                        }
                        // The drawables are built here, off the main thread, from the cached
                        // paths, and reach the main thread only through the fields read by the
                        // posted runnable.
                        firstGif = new AnimatedGifDrawable(cache + "/01.gif");
                        secondGif = new AnimatedGifDrawable(cache + "/02.gif");
                        MainHandler.getHandler().post(new Runnable() {
                            @Override
                            public final void run() {
                                // The copy can outlast the activity, so views are not touched once
                                // it is finishing or destroyed, and drawables still held are released.
                                if(!DisplayUtils.isActivityAlive(NativeSlideActivity.this)){
                                    if (firstGif != null) {
                                        firstGif.recycle();
                                        firstGif = null;
                                    }
                                    if (secondGif != null) {
                                        secondGif.recycle();
                                        secondGif = null;
                                    }
                                    return;
                                }
                                // The adapter and listeners below use both drawables without null
                                // checks, so setup stops here unless both exist.
                                if (null == firstGif || null == secondGif) {
                                    return;
                                }
                                final ViewPager pager = (ViewPager) findViewById(2131625870);
                                // Always two pages: position 0 shows firstGif and position 1 shows
                                // secondGif. Each sits in a new full-size ImageView that is added
                                // to the container and returned as the page key, which
                                // isViewFromObject compares by identity.
                                pager.setAdapter(new PagerAdapter() {
                                    @Override
                                    public final int getCount() {
                                        return 2;
                                    }

                                    @Override
                                    public final boolean isViewFromObject(View view, Object object) {
                                        return view == object;
                                    }

                                    @Override
                                    public final Object instantiateItem(ViewGroup container, int position) {
                                        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
                                        ImageView imageView = new ImageView(NativeSlideActivity.this);
                                        // Each GIF fills its page.
                                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                        imageView.setLayoutParams(lp);
                                        container.addView(imageView);
                                        if (position == 0) {
                                            imageView.setImageDrawable(firstGif);
                                        } else if (position == 1) {
                                            imageView.setImageDrawable(secondGif);
                                        }
                                        return imageView;
                                    }

                                    @Override
                                    public final void destroyItem(ViewGroup container, int position, Object object) {
                                    }
                                });
                                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    }

                                    @Override
                                    public void onPageSelected(int i) {
                                        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
                                        if (i == 0) {
                                            firstGif.reset();
                                            firstGif.start();
                                        } else if (i == 1) {
                                            secondGif.reset();
                                            secondGif.start();
                                            autoSlide = false;
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {
                                    }
                                });
                                // When the first GIF ends, it is seeked to its frame count and
                                // stopped. While autoSlide is still set, the pager then scrolls
                                // smoothly to page 1, which fires onPageSelected(1) and so starts
                                // the second GIF and ends the auto-advance.
                                firstGif.addAnimationListener(new GifAnimationListener() {
                                    @Override
                                    public final void onAnimationCompleted() {
                                        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
                                        firstGif.seekToFrame(firstGif.getFrameCount());
                                        firstGif.stop();
                                        if (autoSlide) {
                                            pager.setCurrentItem(1, true);
                                        }
                                    }
                                });
                                // The second GIF is held the same way when it ends, but nothing
                                // advances from the last page.
                                secondGif.addAnimationListener(new GifAnimationListener() {
                                    @Override
                                    public final void onAnimationCompleted() {
                                        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
                                        secondGif.seekToFrame(secondGif.getFrameCount());
                                        secondGif.stop();
                                    }
                                });
                                // Page 1 stays stopped until it is selected, where onPageSelected
                                // restarts it. autoSlide is enabled last, once both listeners are
                                // in place.
                                secondGif.stop();
                                autoSlide = true;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

    }

    @Override
    protected void onDestroy() {
        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
        if (firstGif != null) {
            if (firstGif.getCallback() != null && firstGif.getCallback() instanceof ImageView) {
                ((ImageView) firstGif.getCallback()).setImageDrawable(null);
            }
            firstGif.recycle();
            firstGif = null;
        }
        if (secondGif != null) {
            if (secondGif.getCallback() != null && secondGif.getCallback() instanceof ImageView) {
                ((ImageView) secondGif.getCallback()).setImageDrawable(null);
            }
            secondGif.recycle();
            secondGif = null;
        }
        super.onDestroy();
    }
}
