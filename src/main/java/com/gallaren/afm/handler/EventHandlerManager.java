package com.gallaren.afm.handler;

/**
 * Manager for the handlers used in this library
 *
 */
public class EventHandlerManager {
    /**
     * Handlers set by callers; while a field is null, its getter returns a default instead.
     */
    private static BackgroundTaskHandler backgroundTaskHandler;
    private static ImageHandler imageHandler;
    private static LogHandler logHandler;

    /**
     * The holder builds the default on first use, and class initialization makes that happen once
     * and thread-safely.
     */
    private static class ImageHandlerHolder {
        private static final DefualtImageHandler instance = new DefualtImageHandler();
    }

    private static class TaskHandlerHolder {
        private static final BackgroundTaskHandler instance = new DefaultTaskHandler();
    }

    private static class LogHandlerHolder {
        private static final LogHandler instance = new DefaultLogHandler();
    }

    /**
     * Gets the {@code BackgroundTaskHandler} that runs background tasks.
     * Users can implement that interface to perform their behavior.
     *
     * @return the {@code BackgroundTaskHandler}
     */
    public static BackgroundTaskHandler getBackgroundTaskHandler() {
        // Reads the field once so a concurrent set cannot make the null check and the returned
        // value differ.
        BackgroundTaskHandler handler = backgroundTaskHandler;
        if (handler != null) {
            return handler;
        }
        return TaskHandlerHolder.instance;
    }

    /**
     * Gets the {@link ImageHandler} that used for requesting image bitmap.
     * Users can implement that interface to perform their behavior.
     *
     * @return the {@link ImageHandler}
     */
    public static ImageHandler getImageHandler() {
        ImageHandler handler = imageHandler;
        if (handler != null) {
            return handler;
        }
        return ImageHandlerHolder.instance;
    }

    /**
     * Gets the {@link LogHandler} that records logs.
     * Users can implement this interface to get the log.
     *
     * @return the current {@link LogHandler}
     */
    public static LogHandler getLogHandler() {
        LogHandler handler = logHandler;
        if (handler != null) {
            return handler;
        }
        return LogHandlerHolder.instance;
    }

    /**
     * Sets the {@link BackgroundTaskHandler} that use in this library
     *
     * @param handler the {@link BackgroundTaskHandler}
     */
    public static void setBackgroundTaskHandler(BackgroundTaskHandler handler) {
        // Passing null brings back the default handler on the next get.
        backgroundTaskHandler = handler;
    }

    /**
     * Sets the {@link ImageHandler} that use in this library
     *
     * @param handler the {@link ImageHandler}
     */
    public static void setImageHandler(ImageHandler handler) {
        // Passing null brings back the default handler on the next get.
        imageHandler = handler;
    }

    /**
     * Sets the {@link LogHandler} that use in this library.
     *
     * @param handler the {@link LogHandler} to be use, NULL to use the default one
     */
    public static void setLogHandler(LogHandler handler) {
        logHandler = handler;
    }
}
