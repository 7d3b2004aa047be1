/*
 * Gathers three Doraemon artifacts behind one class: the EVENTBUTLER for page-bound callback
 * proxies, STATISTICS for tracking and the NAVIGATOR for routing. Each static getter and helper
 * looks its artifact up by string key through Doraemon.getArtifact on every call and casts it, so
 * nothing is cached here and whatever is registered under the key at that moment is used. The
 * differently named methods are aliases: the callback helpers end in EventButler.newCallback, the
 * navigation helpers in the NAVIGATOR's from, and the statistics methods forward their arguments
 * unchanged. Subclasses in this package reuse the statics and add names of their own.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.Map;
import java.util.Set;

/**
 * One entry to three Doraemon artifacts that screens use together: the EVENTBUTLER (callbacks bound
 * to an activity's life, dropped once it is gone), STATISTICS (click and page tracking) and the
 * NAVIGATOR (opening router URLs from a context).
 */
public class CallbackFactory {

    /**
     * The one instance handed out by getInstance, get and the getCallback* methods; it is created
     * when the class loads.
     */
    private static final CallbackFactory INSTANCE = new CallbackFactory();

    /**
     * Protected so that subclasses such as CallbackProxy can extend the class; other callers go
     * through the static accessors.
     */
    protected CallbackFactory() {
    }

    public static CallbackFactory getInstance() {
        return INSTANCE;
    }

    public static CallbackFactory get() {
        return INSTANCE;
    }

    /**
     * Like the other Statistics getters below, this fetches the STATISTICS artifact anew; a wrong
     * type under that key fails with ClassCastException at the cast.
     */
    public static Statistics getStatistics() {
        return statisticsArtifact();
    }

    public static Statistics getStatisticsService() {
        return statisticsArtifact();
    }

    public static Statistics getStatService() {
        return statisticsArtifact();
    }

    public static Statistics statistics() {
        return statisticsArtifact();
    }

    public static Statistics getTracker() {
        return statisticsArtifact();
    }

    /**
     * These three return the same instance as getInstance, whose statistics methods are instance
     * methods.
     */
    public static CallbackFactory getCallbackManager() {
        return INSTANCE;
    }

    public static CallbackFactory getCallbackService() {
        return INSTANCE;
    }

    public static CallbackFactory getCallbackHelper() {
        return INSTANCE;
    }

    /**
     * Looked up on every call; the callback helpers below call this each time they wrap, so they
     * get the artifact registered at that moment.
     */
    public static EventButler getEventButler() {
        return (EventButler) Doraemon.getArtifact("EVENTBUTLER");
    }

    private static Statistics statisticsArtifact() {
        return (Statistics) Doraemon.getArtifact("STATISTICS");
    }

    // ---------------------------------------------------------------- callbacks

    /** A proxy of {@code callback} that forwards calls only while the activity is alive. */
    public static <T> T newCallback(Object callback, Class<T> type, Activity activity) {
        return getEventButler().newCallback(callback, type, activity);
    }

    /**
     * Fragment variant; the EventButler decides how the fragment's lifetime bounds the proxy.
     */
    public static <T> T newCallback(Object callback, Class<T> type, Fragment fragment) {
        return getEventButler().newCallback(callback, type, fragment);
    }

    /**
     * Identical to newCallback; wrap is the name that CallbackBinder, CallbackHelper and
     * CallbackWrapper call.
     */
    public static <T> T wrap(Object callback, Class<T> type, Activity activity) {
        return getEventButler().newCallback(callback, type, activity);
    }

    public static <T> T wrap(Object callback, Class<T> type, Fragment fragment) {
        return getEventButler().newCallback(callback, type, fragment);
    }

    /**
     * From here to createCallbackProxy, each alias takes only an Activity and goes through wrap,
     * so these names have no Fragment form.
     */
    public static <T> T wrapCallback(Object callback, Class<T> type, Activity activity) {
        return wrap(callback, type, activity);
    }

    public static <T> T wrapUiCallback(Object callback, Class<T> type, Activity activity) {
        return wrap(callback, type, activity);
    }

    public static <T> T create(Object callback, Class<T> type, Activity activity) {
        return wrap(callback, type, activity);
    }

    public static <T> T createUI(Object callback, Class<T> type, Activity activity) {
        return wrap(callback, type, activity);
    }

    public static <T> T createCallback(Object callback, Class<T> type, Activity activity) {
        return wrap(callback, type, activity);
    }

    public static <T> T createCallbackProxy(Object callback, Class<T> type, Activity activity) {
        return wrap(callback, type, activity);
    }

    // ---------------------------------------------------------------- navigation

    public static Navigator from(Context context) {
        // The NAVIGATOR artifact is fetched and cast on each call, then bound to the given context
        // by its from; navigator and navigatorFrom only call through this method.
        return ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context);
    }

    public static Navigator navigator(Context context) {
        return from(context);
    }

    public static Navigator navigatorFrom(Context context) {
        return from(context);
    }

    // ---------------------------------------------------------------- statistics

    public void ctrlClicked(String buttonName) {
        // The statistics methods are instance methods but read no instance state: each fetches the
        // STATISTICS artifact and passes its arguments through unchanged, so callers write
        // get().ctrlClicked(...) or the like.
        statisticsArtifact().ctrlClicked(buttonName);
    }

    public void ctrlClicked(String buttonName, Map<String, String> properties) {
        statisticsArtifact().ctrlClicked(buttonName, properties);
    }

    public void ctrlClicked(String page, String buttonName, Map<String, String> properties) {
        statisticsArtifact().ctrlClicked(page, buttonName, properties);
    }

    public void customEvent(String eventId, Map<String, String> properties) {
        statisticsArtifact().customEvent(eventId, properties);
    }

    public void customEvent(String eventId, String page, Map<String, String> properties) {
        statisticsArtifact().customEvent(eventId, page, properties);
    }

    public void enterPage(Object page, String pageName) {
        statisticsArtifact().enterPage(page, pageName);
    }

    public void enterPage(Object page, String pageName, Map<String, String> properties) {
        statisticsArtifact().enterPage(page, pageName, properties);
    }

    public void leavePage(Object page, String pageName) {
        statisticsArtifact().leavePage(page, pageName);
    }

    public void leavePage(Object page, String pageName, Map<String, String> properties) {
        statisticsArtifact().leavePage(page, pageName, properties);
    }

    public void commit(String module, String monitorPoint, double counts) {
        statisticsArtifact().commit(module, monitorPoint, counts);
    }

    public void commitCountEvent(String eventId, String eventArg, double eventLabel) {
        statisticsArtifact().commitCountEvent(eventId, eventArg, eventLabel);
    }

    public void commitCountEvent(String eventId, String module, String eventArg, double eventLabel) {
        statisticsArtifact().commitCountEvent(eventId, module, eventArg, eventLabel);
    }

    /**
     * The two rate-failure overloads differ only by the extra monitorPoint, which comes before
     * measureName in the longer form.
     */
    public void commitRateFail(String module, String measureName, String errCode, String errMsg) {
        statisticsArtifact().commitRateFail(module, measureName, errCode, errMsg);
    }

    public void commitRateFail(String module, String monitorPoint, String measureName, String errCode,
            String errMsg) {
        statisticsArtifact().commitRateFail(module, monitorPoint, measureName, errCode, errMsg);
    }

    public void commitRateSuccess(String module, String measureName) {
        statisticsArtifact().commitRateSuccess(module, measureName);
    }

    public void registerStatEvent(String module, String measureName, Set<String> dimensions, Set<String> measures) {
        statisticsArtifact().registerStatEvent(module, measureName, dimensions, measures);
    }

    public void commitStatEvent(String module, String measureName, Map<String, String> params,
            Map<String, Double> counts) {
        statisticsArtifact().commitStatEvent(module, measureName, params, counts);
    }
}
