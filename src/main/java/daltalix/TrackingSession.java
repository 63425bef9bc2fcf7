/*
 * Base class for the per-type trackers. Each instance wraps a TrackingSession2, and every tracker
 * shares the static state: the Application, a count of started activities, a list of activities
 * being recreated, one background TrackingThread and a CompositeLifecycle dispatcher. The
 * lifecycle callbacks keep the activity count, skipping starts and stops caused by watched
 * configuration changes. When the count falls to zero, each active session gets onEnterBackground
 * and a dispatcher task is posted. When the count rises from zero, each active session gets
 * onEnterForeground and another task is posted. initialize must run first on a tracker, because
 * the other instance methods check the session and warn when it is not usable.
 */
package daltalix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TrackingSession {

    public static Application application;

    /**
     * Defaults to the build's debug flag until initialize overwrites it with debugVersion. isDebug
     * reads it to decide whether TrackingThread.start prints stack traces.
     */
    public static boolean enabled = BuildConfig.DEBUG;

    /**
     * Starts true, so the first regular activity start sends one start-session event per active
     * type. onActivityStarted then sets it to false.
     */
    public static boolean resumeTracking = true;

    /**
     * Counts started activities, not counting those being recreated after a watched configuration
     * change. Zero means no tracked activity is in the foreground.
     */
    public static int activityCount = 0;

    // ActivityInfo.CONFIG_NAVIGATION, ActivityInfo.CONFIG_ORIENTATION
    public static final int[] FLAG_CONFIG_CHANGES = {64, 128};

    /**
     * Holds activities recreated after a watched configuration change, from onActivityCreated
     * until their next onActivityStarted. The synchronized wrapper locks each single add, remove
     * and contains call.
     */
    public static List<Activity> activities = Collections.synchronizedList(new ArrayList<Activity>());

    public static final CompositeLifecycle dispatcher = new CompositeLifecycle();

    /**
     * Null until initialize creates it. Most instance methods check it before use.
     */
    public TrackingSession2 session;

    @Nullable
    public static TrackingThread trackingThread;

    public static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStopped(Activity activity) {
            // A stop during a watched configuration change is not counted. This matches
            // onActivityStarted, which skips the recreated activity's next start, so the count
            // stays balanced across an orientation change.
            if (!BitMask.anyFlagSet(getFlagConfigChanges(), activity.getChangingConfigurations())) {
                // Stop not caused by one of the watched configuration changes
                decrementActivityCount();
                if (getActivityCount() == 0) {
                    // The type list comes from listActiveTypes, so sessions in any state get the
                    // background call.
                    for (SessionType type : (List<SessionType>) getSessionTypes()) {
                        sessionFor(type).session.onEnterBackground();
                    }
                    stopSessions();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            if (savedInstanceState != null) { // 'Activity restarted (ex: due to orientation change)'
                // The value is present only when onActivitySaveInstanceState stored it. The
                // default 0 sets no bits, so ordinary restores are not added to the list.
                int changingConfig = savedInstanceState.getInt("flag_configuration_changes", 0);
                if (BitMask.anyFlagSet(getFlagConfigChanges(), changingConfig)) {
                    // Remember the recreated activity so that its next start is not counted as a new foreground start.
                    // It is removed from the list again in onActivityStarted.
                    getActivities().add(activity);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (!getActivities().contains(activity)) {
                // Regular start, not following a configuration change
                if (TrackingSession.isResumeTracking()) {
                    TrackingSession.setResumeTracking(false);
                    for (SessionType type : (List<SessionType>) getSessionTypes()) {
                        sessionFor(type).session.sendStartSessionEvent();
                    }
                }
                if (getActivityCount() == 0) {
                    // Activity went from background to foreground
                    for (SessionType type : (List<SessionType>) getSessionTypes()) {
                        sessionFor(type).session.onEnterForeground();
                    }
                    resumeSessions();
                }
                incrementActivityCount();
            } else {
                // Remove recreated activity from list
                getActivities().remove(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Not needed
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Not needed
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // Stores the changing-configuration bits only for the watched changes.
            // onActivityCreated reads them back from the restored bundle.
            if (BitMask.anyFlagSet(getFlagConfigChanges(), activity.getChangingConfigurations())) {
                outState.putInt("flag_configuration_changes", activity.getChangingConfigurations());
                // activity restart due to configuration changes
                // e.g. device orientation changes
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Not needed
        }
    };

    /**
     * Posts a task that calls the dispatcher's onStop with the Application on the tracking thread.
     * initialize calls this last.
     */
    public static void flushEvents() {
        postTask(new SafeTask() {
            @Override
            public void execute() {
                getDispatcher().onStop(getApplication());
            }
        });
    }

    /**
     * getTrackingThread starts the TrackingThread when it creates it, so tasks run on the
     * thread's own looper.
     */
    public synchronized static void postTask(SafeTask task) {
        // The class lock held by this method also guards the lazy creation inside
        // getTrackingThread, so concurrent callers create only one thread.
        getTrackingThread().post2(task);
    }

    /**
     * Posts a task that calls the dispatcher's onStart. stopSessions uses it when the last
     * activity stops.
     */
    public static void dispatchPause() {
        postTask(new SafeTask() {
            @Override
            public void execute() {
                getDispatcher().onStart(getApplication());
            }
        });
    }

    /**
     * Posts a task that calls the dispatcher's onPause. resumeSessions uses it when the first
     * activity starts.
     */
    public static void dispatchResume() {
        postTask(new SafeTask() {
            @Override
            public void execute() {
                getDispatcher().onPause(getApplication());
            }
        });
    }

    public static void setEnabled(boolean enabled) {
        TrackingSession.enabled = enabled;
    }

    public static void setLoggingEnabled(boolean enabled) {
        SdkLogger.setEnabled(enabled);
    }

    public static List getActivities() {
        return activities;
    }

    /**
     * Forwards the event to each tracker listed by listRunningTypes. With none listed, the event
     * is dropped without a log.
     */
    public static void logEvent(Event event) {
        for (SessionType trackerType : listRunningTypes()) {
            TrackingSession tracker = TrackingSession.sessionFor(trackerType);
            tracker.logEvent2(event);
        }
    }

    public static boolean setResumeTracking(boolean resumeTracking) {
        TrackingSession.resumeTracking = resumeTracking;
        return resumeTracking;
    }

    public static boolean isResumeTracking() {
        return TrackingSession.resumeTracking;
    }

    public static List getSessionTypes() {
        return listActiveTypes();
    }

    public static int getActivityCount() {
        return activityCount;
    }

    /**
     * Returns the value before the change, as post-increment does: from 0 it returns 0 and leaves
     * 1. decrementActivityCount works the same way.
     */
    public static int incrementActivityCount() {
        return TrackingSession.activityCount++;
    }

    public static int decrementActivityCount() {
        return TrackingSession.activityCount--;
    }

    public static void resumeSessions() {
        dispatchResume();
    }

    public abstract SessionType getSessionType();

    /**
     * Returns null, after a warning, when isSessionRunning is false.
     */
    public PrivacyType getPrivacySetting() {
        if (isSessionRunning()) {
            return session.getPrivacySetting();
        }
        else {
            Logger.warn(String.format("<%s> Can't get privacySetting because IOLSession has not been initialised or has been terminated", getSessionType().state));
        }
        return null;
    }

    /**
     * Lists SZM, then OEWA, for each tracker whose session exists and reports isTerminatedState()
     * as true. This is the same test isSessionRunning uses.
     */
    public static List<SessionType> listRunningTypes() {
        List<SessionType> running = new ArrayList<>();

        if (SessionTracker.getInstance().session != null && SessionTracker.getInstance().session.isTerminatedState()) {
            running.add(SessionType.SZM);
        }
        if (OewaTracker.getInstance().session != null && OewaTracker.getInstance().session.isTerminatedState()) {
            running.add(SessionType.OEWA);
        }
        return running;
    }

    /**
     * Any type other than OEWA, including SZM, maps to the SessionTracker singleton.
     */
    public static TrackingSession sessionFor(SessionType type) {
        if (type == SessionType.OEWA) {
            return OewaTracker.getInstance();
        }
        return SessionTracker.getInstance();
    }

    /**
     * Unlike listRunningTypes, this only needs the session object to exist, whatever its state.
     */
    public static List<SessionType> listActiveTypes() {
        List<SessionType> active = new ArrayList<>();
        if (SessionTracker.getInstance().session != null) {
            active.add(SessionType.SZM);
        }
        if (OewaTracker.getInstance().session != null) {
            active.add(SessionType.OEWA);
        }
        return active;
    }

    /**
     * Not synchronized itself. When reached through postTask, that method's class lock serializes
     * creation.
     */
    public static TrackingThread getTrackingThread() {
        if (trackingThread == null) {
            trackingThread = new TrackingThread();
            trackingThread.start();
        }
        return trackingThread;
    }

    public static int[] getFlagConfigChanges() {
        return FLAG_CONFIG_CHANGES;
    }

    public static void stopSessions() {
        dispatchPause();
    }

    public static boolean isDebug() {
        return enabled;
    }

    public static Application getApplication() {
        return application;
    }

    public static CompositeLifecycle getDispatcher() {
        return dispatcher;
    }

    /**
     * Adds the shared callbacks object to the Application. initialize calls this on every call.
     */
    public final void registerLifecycle() {
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public abstract void startSessionType(@Nullable Context context, @NonNull String dataUrl, boolean enabled, @NonNull PrivacyType privacySetting);

    /**
     * Calls onStartSession only when a session exists and isTerminatedState() returns false.
     * Otherwise it warns.
     */
    public synchronized void startSession() {
        if (session == null || session.isTerminatedState()) {
            Logger.warn(String.format("<%s> Can't startSession because IOLSession has not been initialised or is already running.", getSessionType().state));
        } else {
            session.onStartSession();
        }
    }

    public void terminateSession() {
        if (isSessionRunning()) {
            session.terminateSession();
        } else {
            Logger.warn(String.format("<%s> Can't terminate because IOLSession has not been initialised or has already been terminated.", getSessionType().state));
        }
    }

    /**
     * Returns the session's getSessionId() value through readCustomerData, or an empty string with
     * a warning when isSessionRunning is false.
     */
    public String getCustomerData() {
        if (isSessionRunning()) {
            return readCustomerData();
        } else {
            Logger.warn(String.format("<%s> Can't get customer data because IOLSession has not been initialised or has been terminated.", getSessionType().state));
            return "";
        }
    }

    public String getOfferIdentifier() {
        if (isSessionRunning()) {
            return session.getProjectId();
        } else {
            Logger.warn(String.format("<%s> Can't get offerIdentifier because IOLSession has not been initialised or has been terminated.", getSessionType().state));
            return "";
        }
    }

    /**
     * On the first call the Application is taken from the given context's application context.
     */
    public synchronized void initialize(@Nullable Context context, SessionType sessionType, @NonNull String offerIdentifier, String hybridIdentifier, String customerData, boolean debugVersion, boolean loggingEnabled, @NonNull PrivacyType privacySetting) {
        // The Application is captured once, so later calls may pass a null context and the stored
        // one is reused.
        if (application == null) {
            if (context == null) {
                throw new IllegalArgumentException("The context must not be null when initializing IOLSession. Either Provide the ApplicationContext or call IOLSession.init(Context) first.");
            } else {
                application = (Application) context.getApplicationContext();
            }
        }

        registerLifecycle();

        daltalix.Logger.init(TrackingSession.application);
        // LENGTH mode cuts each identifier to 255 characters and logs when it does so. The session
        // therefore stores the cut values and later compares against them.
        offerIdentifier = ArgumentValidator.validateAndLog(offerIdentifier, "offerIdentifier", ArgumentValidator.LengthMode.LENGTH);
        hybridIdentifier = ArgumentValidator.validateAndLog(hybridIdentifier, "hybridIdentifier", ArgumentValidator.LengthMode.LENGTH);
        customerData = ArgumentValidator.validateAndLog(customerData, "customerData", ArgumentValidator.LengthMode.LENGTH);

        if (session == null) {
            session = new TrackingSession2(application, sessionType, offerIdentifier, hybridIdentifier, customerData, privacySetting);
            Logger.debug(String.format("IOLSession with IOLSessionType %s initialized", sessionType));
            Logger.info("DaltaLix library version: 2.3.2(674)");
            Logger.info("DaltaLix build type: release");
        } else {
            // These updates are applied before the identifier check below, so they stay in effect
            // even when that check throws.
            session.setClientId(customerData);
            session.updatePrivacySetting(privacySetting);

            // Example: a second call with a different offerIdentifier throws, while a changed
            // customerData or privacy setting is accepted.
            if (!TextUtils.equals(offerIdentifier, session.getProjectId())
                    || !TextUtils.equals(hybridIdentifier, session.getDataUrl())) {
                throw new IllegalArgumentException("offerIdentifier or hybridIdentifier must not change");
            }
        }
        setLoggingEnabled(loggingEnabled);
        setEnabled(debugVersion);
        // start2 and flushEvents run on every call, whether it is the first call or a repeat.
        session.start2();
        flushEvents();
    }

    /**
     * True only when a session exists and isTerminatedState() returns true. The getters, logEvent2
     * and terminateSession all use this test.
     */
    public boolean isSessionRunning() {
        return session != null && session.isTerminatedState();
    }

    public final synchronized String readCustomerData() {
        return session.getSessionId();
    }

    public void logEvent2(Event event) {
        if (isSessionRunning()) {
            session.sendSessionEvent(event);
        } else {
            Logger.info(String.format("<%s> Can't log event \"%s.%s\" because IOLSession has not been initialised or has been terminated.", getSessionType().state, event.category, event.action));
        }
    }

    /**
     * An implementation of a thread that contains a Looper and Handler for
     * processing tasks.
     */
    public static final class TrackingThread extends HandlerThread {

        /**
         * Set in start once the looper exists, or set lazily by getHandler.
         */
        public Handler handler;

        public TrackingThread() {
            super("TrackingThread");
        }

        /**
         * The handler is created lazily on this thread's own looper, so tasks run here whichever
         * thread posts them.
         */
        public final Handler getHandler() {
            if (this.handler == null) {
                this.handler = new Handler(this.getLooper());
            }
            return this.handler;
        }

        public synchronized void post2(SafeTask task) {
            getHandler().post(task);
        }

        /**
         * True from the call to start onward, even after the thread has finished, because only a
         * thread that was never started is in state NEW.
         */
        public boolean isRunning() {
            return this.isAlive() || this.getState() != State.NEW;
        }

        @Override
        public void start() {
            try {
                super.start();
                // HandlerThread.getLooper waits until the thread has prepared its looper, so the
                // handler is bound to this thread's own looper.
                this.handler = new Handler(this.getLooper());
            } catch (IllegalThreadStateException exception) {
                daltalix.Logger.error("Please report the following stacktrace to DaltaLix.\n");

                daltalix.Logger.error(this.toString()
                        + " TrackingThread has already been started. This is not intended use and should not happen.\n");

                daltalix.Logger.error("DaltaLix library version 2.3.2(674)\n");
            } catch (Exception e) {
                if (TrackingSession.isDebug()) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String toString() {
            return super.toString() + "_STATE[" + getState() + "]";
        }
    }

    /**
     * Returns the session's getDataUrl() value, or an empty string with a warning when
     * isSessionRunning is false.
     */
    public String getHybridIdentifier() {
        if (isSessionRunning()) {
            return session.getDataUrl();
        } else {
            Logger.warn(String.format("<%s> Can't get hybridIdentifier because IOLSession has not been initialised or has been terminated.", getSessionType().state));
            return "";
        }
    }

    public interface LogListener {
        void onMessage(String message);
    }
}
