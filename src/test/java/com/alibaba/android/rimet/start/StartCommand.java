package com.alibaba.android.rimet.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The start command. Robolectric creates the manifest's Application (LauncherApplication), then
 * this opens the launcher activity and follows every screen the app opens by itself, printing the
 * visible texts of each screen and saving a PNG of it under target/screens/.
 *
 * <pre>
 * mvn -q test -Dtest=StartCommand
 * mvn -q test -Dtest=StartCommand -Dstart.activity=com.alibaba.android.rimet.biz.AboutActivity
 * mvn -q test -Dtest=StartCommand -Dstart.url=https://qr.dingtalk.com/page/studycontact
 * mvn -q test -Dtest=StartCommand -Dstart.steps="tap:id/name;tap:text/Send;type:id/name=hello;back"
 * mvn -q test -Dtest=StartCommand -Dstart.users=13800000000/secret1/Alice
 * </pre>
 *
 * Every run boots through the launcher; on a fresh install the privacy terms come first and are
 * agreed through their dialog's button (-Dstart.privacy=show stops there instead). With
 * start.activity or start.url the boot screens are only listed and the target is then opened:
 * start.url through the app's own navigator (Doraemon NAVIGATOR) when the app has set it up, else
 * through an ACTION_VIEW intent for the app's package, resolved by the manifest's filters the way
 * the navigator does. Steps: tap:id/NAME, tap:text/TEXT, type:id/NAME=VALUE,
 * type:text/TEXT_OR_HINT=VALUE, back, wait:MILLIS, open:ROUTER_URL (opened from the screen that is
 * showing, as start.url is); the result is printed after each step.
 * start.wait sets how long (ms, default 5000) the main looper runs after each screen or step;
 * start.screens the PNG folder. When the app ends its process (System.exit, as the privacy check
 * does) the command goes on in the same process with the screen the app started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {

    /** At most this many screens are followed after one launch or step. */
    private static final int MAX_HOPS = 10;

    private Application app;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private Activity current;
    /** While booting towards a target screen, screens are only listed. */
    private boolean quiet;
    private int screenCount;
    private String lastToast;
    private File screensDir;
    private long settleMillis;
    private SecurityManager previousSecurityManager;

    /** Thrown instead of ending the JVM when the app calls System.exit. */
    private static final class ProcessExitRequest extends SecurityException {
        final int status;

        ProcessExitRequest(int status) {
            super("the app asked the process to exit (status " + status + ")");
            this.status = status;
        }
    }

    @Before
    @SuppressWarnings("removal")
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settleMillis = Long.parseLong(System.getProperty("start.wait", "5000"));
        screensDir = new File(System.getProperty("start.screens", "target/screens"));
        screensDir.mkdirs();
        // Each run numbers its screens from 01; pictures of an earlier run would mix in.
        File[] old = screensDir.listFiles();
        if (old != null) {
            for (File file : old) {
                if (file.getName().endsWith(".png")) {
                    file.delete();
                }
            }
        }
        // The app's server: the stand-in on loopback, at the address surefire's -Dlwp.server names.
        startServer();
        // The device's part: the app's own services run when started or bound.
        HostServices.serve(app);
        // The privacy check ends its process after handing over to the next screen; here the
        // next screen is opened in the same process instead.
        previousSecurityManager = System.getSecurityManager();
        try {
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkPermission(Permission perm, Object context) {
                }

                @Override
                public void checkExit(int status) {
                    throw new ProcessExitRequest(status);
                }
            });
        } catch (UnsupportedOperationException e) {
            System.out.println("[start] System.exit cannot be trapped on this JVM: " + e.getMessage());
        }
    }

    private static void startServer() {
        String address = System.getProperty("lwp.server", "127.0.0.1:40000");
        int port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
        try {
            standin.server.LwpServer.start(port);
            System.out.println("[start] server stand-in on " + address);
            // -Dstart.users=PHONE/PASSWORD/NICK,... : users the server holds for this run.
            for (String user : System.getProperty("start.users", "").split(",")) {
                String[] fields = user.trim().split("/");
                if (fields.length == 3) {
                    standin.server.LwpServer.addUser(fields[0], fields[1], fields[2]);
                }
            }
        } catch (java.io.IOException e) {
            System.out.println("[start] server stand-in did not start on " + address + ": " + e);
        }
        // -Dstart.mailboxes=ADDRESS/PASSWORD,... : mailboxes of a mail server (IMAP and SMTP on
        // loopback) for this run, for the mailboxes of other providers that the app signs in.
        String mailboxes = System.getProperty("start.mailboxes", "").trim();
        if (!mailboxes.isEmpty()) {
            mailServer = new standin.mail.ImapMailboxes();
            for (String mailbox : mailboxes.split(",")) {
                String[] fields = mailbox.trim().split("/");
                if (fields.length == 2) {
                    mailServer.addMailbox(fields[0], fields[1]);
                }
            }
            System.out.println("[start] mail server on 127.0.0.1: IMAP port " + mailServer.server.getImap().getPort()
                    + ", SMTP port " + mailServer.server.getSmtp().getPort());
        }
    }

    private static standin.mail.ImapMailboxes mailServer;

    @After
    @SuppressWarnings("removal")
    public void tearDown() {
        standin.server.LwpServer.stop();
        if (mailServer != null) {
            mailServer.stop();
            mailServer = null;
        }
        HostInstrumentation.restore();
        try {
            System.setSecurityManager(previousSecurityManager);
        } catch (UnsupportedOperationException ignored) {
            // never installed
        }
    }

    @Test
    public void start() {
        System.out.println("[start] application: " + app.getClass().getName()
                + " (package " + app.getPackageName() + ")");
        String activityName = System.getProperty("start.activity", "").trim();
        String url = System.getProperty("start.url", "").trim();
        String steps = System.getProperty("start.steps", "").trim();
        boolean target = !activityName.isEmpty() || !url.isEmpty();

        // Every run starts the way a user does: the launcher first. With a target screen that
        // boot is only listed, and the target is opened once it is done.
        Intent launcher = launcherIntent();
        assertNotNull("the manifest declares no launcher activity", launcher);
        quiet = target;
        Activity first = launchAndFollow(launcher);
        assertNotNull("the launcher activity did not come up", first);
        assertEquals(launcher.getComponent().getClassName(), first.getClass().getName());
        if ("agree".equals(System.getProperty("start.privacy", "agree"))) {
            agreePrivacyIfAsked();
        }
        quiet = false;

        if (!activityName.isEmpty()) {
            Intent intent = new Intent();
            intent.setClassName(app.getPackageName(), activityName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchAndFollow(intent);
        } else if (!url.isEmpty()) {
            openUrl(url);
        }

        if (!steps.isEmpty()) {
            for (String step : steps.split(";")) {
                step = step.trim();
                if (!step.isEmpty()) {
                    runStep(step);
                }
            }
        }
    }

    /**
     * A fresh install asks for the privacy terms first. Unless start.privacy=show, the command
     * agrees through the dialog's own button (start.privacy.button, default id/confirm_button)
     * and follows the app to its next screens.
     */
    private void agreePrivacyIfAsked() {
        Activity top = topActivity();
        if (top == null || !top.getClass().getName().contains("Privacy")) {
            return;
        }
        String button = System.getProperty("start.privacy.button", "id/confirm_button");
        View agree = findView(button);
        if (agree == null) {
            System.out.println("[start] the privacy screen has no " + button + " to agree with");
            return;
        }
        System.out.println("[start] agree to the privacy terms (" + button + ")");
        tap(agree);
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            launchAndFollow(next);
        }
    }

    // ---------------------------------------------------------------- launching

    private Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        main.setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found == null || found.isEmpty()) {
            return null;
        }
        Intent intent = new Intent(main);
        intent.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private Activity openUrl(String url) {
        System.out.println("[start] open url " + url);
        try {
            Class<?> doraemon = Class.forName("com.alibaba.doraemon.Doraemon");
            Object navigator = doraemon.getMethod("getArtifact", String.class).invoke(null, "NAVIGATOR");
            if (navigator != null) {
                final Activity top = topActivity();
                Context from = top != null ? top : app;
                Object nav = findMethod(navigator.getClass(), "from", Context.class).invoke(navigator, from);
                // Started from the application (no screen open yet) the intent needs a new task,
                // as for any start outside an activity.
                Class<?> rewriterType = Class.forName("com.alibaba.doraemon.navigator.IntentRewriter");
                Object rewriter = Proxy.newProxyInstance(rewriterType.getClassLoader(), new Class<?>[]{rewriterType},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) {
                                if ("onIntentRewrite".equals(method.getName()) && args != null && args.length == 1) {
                                    Intent intent = (Intent) args[0];
                                    if (top == null && intent != null) {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    return intent;
                                }
                                if ("toString".equals(method.getName())) {
                                    return "StartCommandRewriter";
                                }
                                if ("hashCode".equals(method.getName())) {
                                    return System.identityHashCode(proxy);
                                }
                                if ("equals".equals(method.getName())) {
                                    return proxy == args[0];
                                }
                                return null;
                            }
                        });
                findMethod(nav.getClass(), "to", String.class, rewriterType).invoke(nav, url, rewriter);
                settle();
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started != null) {
                    return launchAndFollow(started);
                }
                System.out.println("[start] the navigator opened nothing for " + url);
                return current;
            }
        } catch (Throwable t) {
            System.out.println("[start] app navigator not usable (" + rootMessage(t) + "), using an ACTION_VIEW intent");
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        view.setPackage(app.getPackageName());
        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launchAndFollow(view);
    }

    private static Method findMethod(Class<?> type, String name, Class<?>... params) throws NoSuchMethodException {
        Method method = type.getMethod(name, params);
        method.setAccessible(true);
        return method;
    }

    /**
     * Opens the activity of the intent and then every activity the app starts from it, printing
     * each screen. Returns the first activity opened, or null.
     */
    private Activity launchAndFollow(Intent intent) {
        Activity first = null;
        Intent next = intent;
        for (int hop = 0; next != null && hop < MAX_HOPS; hop++) {
            Activity activity = launch(next);
            if (first == null) {
                first = activity;
            }
            next = shadowOf(app).getNextStartedActivity();
            if (activity != null) {
                // Also a screen that handed over at once: it shows what it showed before that.
                printScreen(activity);
            }
        }
        return first;
    }

    private Activity launch(Intent intent) {
        ComponentName component = resolve(intent);
        if (component == null) {
            System.out.println("[start] no activity of the app handles " + intent);
            return null;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName(), true, getClass().getClassLoader()).asSubclass(Activity.class);
        } catch (Throwable t) {
            System.out.println("[start] " + component.getClassName() + " is not in the build (" + rootMessage(t) + ")");
            return null;
        }
        beginBehindPackageCheck();
        Intent explicit = new Intent(intent);
        explicit.setComponent(component);
        System.out.println("[start] open " + component.getClassName()
                + (intent.getData() != null ? " with " + intent.getData() : ""));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, explicit);
        opened.add(controller);
        try {
            controller.setup();
        } catch (Throwable t) {
            ProcessExitRequest exit = exitRequest(t);
            if (exit != null) {
                System.out.println("[start] " + component.getShortClassName() + ": " + exit.getMessage()
                        + "; the next screen opens in this process");
            } else {
                System.out.println("[start] " + component.getClassName() + " failed: " + describe(t));
            }
        }
        Activity activity = controller.get();
        current = activity;
        settle();
        return activity;
    }

    /**
     * The app's package check (SecurityGuardTask) finds no "enca" in the security image's static
     * data, which this copy does not have, and marks the package invalid: from then on each screen
     * closes itself as it is created. The check stays in force; this command goes on behind it.
     */
    private void beginBehindPackageCheck() {
        com.alibaba.android.rimet.init.startup.helper.LaunchParams params =
                com.alibaba.android.rimet.init.startup.StartupManager.getInstance().getLaunchParams();
        if (params.IS_PACKAGE_INVALID) {
            System.out.println("[start] the package check marked this copy invalid (no security image);"
                    + " going on behind the check");
            params.IS_PACKAGE_INVALID = false;
        }
    }

    /**
     * A declared explicit component, else the app's activity that the manifest filters pick for
     * it, as on a device: null when nothing declared matches.
     */
    private ComponentName resolve(Intent intent) {
        if (intent.getComponent() != null) {
            try {
                app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
                return intent.getComponent();
            } catch (PackageManager.NameNotFoundException e) {
                System.out.println("[start] " + intent.getComponent().getClassName() + " is not declared in the manifest");
                return null;
            }
        }
        Intent query = new Intent(intent);
        if (query.getPackage() == null) {
            query.setPackage(app.getPackageName());
        }
        PackageManager pm = app.getPackageManager();
        List<ResolveInfo> found = pm.queryIntentActivities(query, PackageManager.GET_RESOLVED_FILTER);
        ResolveInfo pick = null;
        if (found != null) {
            // Like the app's navigator: filters without the DEFAULT category first.
            for (ResolveInfo info : found) {
                IntentFilter filter = info.filter;
                if (filter == null || !filter.hasCategory(Intent.CATEGORY_DEFAULT)) {
                    pick = info;
                    break;
                }
            }
            if (pick == null && !found.isEmpty()) {
                pick = found.get(0);
            }
        }
        if (pick == null) {
            pick = pm.resolveActivity(query, PackageManager.MATCH_DEFAULT_ONLY);
        }
        return pick == null ? null : new ComponentName(pick.activityInfo.packageName, pick.activityInfo.name);
    }

    /** Runs the main looper for start.wait ms, in steps, stopping early once a screen is started. */
    private void settle() {
        long waited = 0;
        while (waited < settleMillis) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            } catch (Throwable t) {
                ProcessExitRequest exit = exitRequest(t);
                if (exit != null) {
                    System.out.println("[start] " + exit.getMessage() + " (after " + waited + " ms)");
                } else {
                    System.out.println("[start] main thread failed: " + describe(t));
                }
            }
            waited += 250;
            HostServices.runStarted(app);
            if (shadowOf(app).peekNextStartedActivity() != null) {
                break;
            }
            // Background threads of the app post their results back; give them a moment.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    // ---------------------------------------------------------------- steps

    private void runStep(String step) {
        System.out.println("[start] step: " + step);
        try {
            if (step.equals("back")) {
                back();
            } else if (step.startsWith("open:")) {
                // A route of the app, opened from the screen that is showing, as the app's links do.
                openUrl(step.substring(5).trim());
                return;
            } else if (step.startsWith("wait:")) {
                long ms = Long.parseLong(step.substring(5).trim());
                for (long waited = 0; waited < ms; waited += 250) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                    HostServices.runStarted(app);
                    Thread.sleep(20);
                }
            } else if (step.startsWith("tap:")) {
                View view = findView(step.substring(4));
                if (view == null) {
                    System.out.println("[start] nothing to tap for " + step);
                } else {
                    tap(view);
                }
            } else if (step.startsWith("type:")) {
                String rest = step.substring(5);
                int eq = rest.indexOf('=');
                if (eq < 0) {
                    System.out.println("[start] type needs TARGET=VALUE: " + step);
                } else {
                    View view = findView(rest.substring(0, eq));
                    if (view instanceof TextView) {
                        view.requestFocus();
                        ((TextView) view).setText(rest.substring(eq + 1));
                    } else {
                        System.out.println("[start] no text field for " + step);
                    }
                }
            } else {
                System.out.println("[start] unknown step " + step);
            }
        } catch (Throwable t) {
            ProcessExitRequest exit = exitRequest(t);
            System.out.println("[start] step " + step + ": " + (exit != null ? exit.getMessage() : describe(t)));
        }
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            launchAndFollow(next);
        } else {
            Activity top = topActivity();
            if (top != null) {
                printScreen(top);
            } else {
                System.out.println("[start] no screen is left open");
            }
        }
    }

    private void tap(View view) {
        View target = view;
        while (target != null && !target.isClickable()) {
            ViewParent parent = target.getParent();
            target = parent instanceof View ? (View) parent : null;
        }
        if (target == null) {
            target = view;
        }
        if (!target.performClick()) {
            // Views that react to touch only.
            long now = SystemClock.uptimeMillis();
            float x = target.getWidth() / 2f;
            float y = target.getHeight() / 2f;
            android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
            android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
            target.dispatchTouchEvent(down);
            target.dispatchTouchEvent(up);
            down.recycle();
            up.recycle();
        }
    }

    private void back() {
        List<View> roots = rootsOf(topActivity());
        View top = roots.isEmpty() ? null : roots.get(roots.size() - 1);
        Activity activity = topActivity();
        if (top != null && activity != null && top != activity.getWindow().getDecorView()) {
            // A dialog is on top: the key goes to its window.
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (activity != null) {
            activity.onBackPressed();
        }
    }

    /** "id/NAME" or "text/TEXT" on the top screen (dialogs first). */
    private View findView(String target) {
        List<View> roots = rootsOf(topActivity());
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            View found = null;
            if (target.startsWith("id/")) {
                String name = target.substring(3);
                int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
                if (id == 0) {
                    id = app.getResources().getIdentifier(name, "id", "android");
                }
                if (id != 0) {
                    found = findShownById(root, id);
                }
            } else if (target.startsWith("text/")) {
                found = findByText(root, target.substring(5));
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findShownById(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShownById(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findByText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (text.contentEquals(textView.getText() == null ? "" : textView.getText().toString().trim())
                    || (textView.getHint() != null && text.contentEquals(textView.getHint()))) {
                return view;
            }
        }
        if (view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- screens

    /** The most recently opened activity that is still alive. */
    private Activity topActivity() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity activity = opened.get(i).get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return current;
    }

    /** The activity's window and the windows it opened (dialogs, popups), bottom to top. */
    private static List<View> rootsOf(Activity activity) {
        List<View> roots = new ArrayList<>();
        if (activity == null) {
            return roots;
        }
        View decor = activity.getWindow() != null ? activity.getWindow().peekDecorView() : null;
        if (decor != null) {
            roots.add(decor);
        }
        for (View root : allRootViews()) {
            if (root != decor && root.getVisibility() == View.VISIBLE && activityOf(root.getContext()) == activity) {
                roots.add(root);
            }
        }
        return roots;
    }

    @SuppressWarnings("unchecked")
    private static List<View> allRootViews() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (Throwable t) {
            return new ArrayList<>();
        }
    }

    private static Activity activityOf(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    private void printScreen(Activity activity) {
        if (quiet) {
            System.out.println("[start] passed " + activity.getClass().getName());
            return;
        }
        screenCount++;
        String name = activity.getClass().getSimpleName();
        System.out.println();
        System.out.println("== screen " + screenCount + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        List<View> roots = rootsOf(activity);
        List<String> lines = new ArrayList<>();
        for (View root : roots) {
            if (root != roots.get(0)) {
                lines.add("[window " + windowTitle(root) + "]");
            }
            collectTexts(root, lines, "");
        }
        if (lines.isEmpty()) {
            System.out.println("  (no visible text)");
        }
        for (String line : lines) {
            System.out.println("  " + line);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  [toast] " + toast);
            lastToast = toast;
        }
        File png = new File(screensDir, String.format(Locale.ROOT, "%02d-%s.png", screenCount, name));
        if (savePng(activity, roots, png)) {
            System.out.println("  png: " + png.getPath());
        }
    }

    private static String windowTitle(View root) {
        ViewGroup.LayoutParams params = root.getLayoutParams();
        if (params instanceof WindowManager.LayoutParams) {
            CharSequence title = ((WindowManager.LayoutParams) params).getTitle();
            if (title != null && title.length() > 0) {
                return title.toString();
            }
        }
        return root.getClass().getSimpleName();
    }

    private static void collectTexts(View view, List<String> lines, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text != null && text.toString().trim().length() > 0) {
                lines.add((view instanceof EditText ? "[input] " : "") + text.toString().trim() + idSuffix(view));
            } else if (view instanceof EditText && textView.getHint() != null) {
                lines.add("[input, hint] " + textView.getHint() + idSuffix(view));
            }
        }
        CharSequence description = view.getContentDescription();
        if (description != null && description.toString().trim().length() > 0) {
            lines.add("(" + description.toString().trim() + ")" + idSuffix(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), lines, indent);
            }
        }
    }

    private static String idSuffix(View view) {
        if (view.getId() == View.NO_ID || view.getId() == 0) {
            return "";
        }
        try {
            return "  #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Throwable t) {
            return "";
        }
    }

    private boolean savePng(Activity activity, List<View> roots, File file) {
        if (roots.isEmpty()) {
            return false;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = Math.max(1, metrics.widthPixels);
        int height = Math.max(1, metrics.heightPixels);
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            for (int i = 0; i < roots.size(); i++) {
                View root = roots.get(i);
                ensureLaidOut(root, width, height, i == 0);
                int x = 0;
                int y = 0;
                if (i > 0) {
                    // Windows over the activity: dim the screen, place them as their gravity says.
                    canvas.drawColor(0x66000000);
                    int gravity = Gravity.CENTER;
                    ViewGroup.LayoutParams params = root.getLayoutParams();
                    if (params instanceof WindowManager.LayoutParams) {
                        int g = ((WindowManager.LayoutParams) params).gravity;
                        if (g != 0) {
                            gravity = g;
                        }
                    }
                    x = (width - root.getWidth()) / 2;
                    int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                    if (vertical == Gravity.TOP) {
                        y = 0;
                    } else if (vertical == Gravity.BOTTOM) {
                        y = height - root.getHeight();
                    } else {
                        y = (height - root.getHeight()) / 2;
                    }
                }
                int save = canvas.save();
                canvas.translate(x, y);
                root.draw(canvas);
                canvas.restoreToCount(save);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            bitmap.recycle();
            return true;
        } catch (Throwable t) {
            System.out.println("  png failed: " + describe(t));
            return false;
        }
    }

    private static void ensureLaidOut(View root, int width, int height, boolean fullScreen) {
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, fullScreen ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, fullScreen ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        root.measure(widthSpec, heightSpec);
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    // ---------------------------------------------------------------- errors

    private static ProcessExitRequest exitRequest(Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c instanceof ProcessExitRequest) {
                return (ProcessExitRequest) c;
            }
            if (c.getCause() == c) {
                break;
            }
        }
        return null;
    }

    private static String rootMessage(Throwable t) {
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return root.getClass().getSimpleName() + ": " + root.getMessage();
    }

    private static String describe(Throwable t) {
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        StringBuilder sb = new StringBuilder(root.toString());
        StackTraceElement[] trace = root.getStackTrace();
        for (int i = 0; i < Math.min(6, trace.length); i++) {
            sb.append("\n      at ").append(trace[i]);
        }
        return sb.toString();
    }
}
