/*
 * Runs one tracking session. Events are queued in a JSON array, filtered by the loaded config,
 * optionally archived to an EventStore, and handed in batches to an EventDispatcher thread. Almost
 * every public action is wrapped in a SafeTask and posted through enqueueTask to the shared
 * tracking thread, so tasks often post further tasks instead of running them inline, and the
 * fields they touch (events, config, storage, dispatchThread, forcePending, terminated) are shared
 * between those tasks. For SZM sessions it can also derive a hex consent string from IABTCF_
 * values in the default SharedPreferences, refreshed through a debounced preference listener, and
 * attach it to session events. start2 must run first, because it creates storage and triggers the
 * config load that later tasks dereference.
 */
package daltalix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class TrackingSession2 {

    /**
     * True until the first foreground event has been handled
     */
    public boolean firstStart = true;
    /**
     * Automatic processing of TCF data
     */
    public boolean tcfAutoProcessing = false;
    /**
     * Status of the automatic TCF processing
     */

    public AutoConsentState tcfStatus = AutoConsentState.SUCCESS;
    /**
     * Consent String fallback if automatic processing fails
     */


    public String defaultIdentifier = "0000000000";
    /**
     * IO TCF consent generated from the TCF data
     */

    public @Nullable String tcfConsentString = null;

    /**
     * Set when a forced send arrives while dispatchThread is busy; finishDispatch then clears it
     * and runs one more forced dispatch. sendEvents also clears it whenever it finds nothing to
     * send or no connection.
     */
    public boolean forcePending = false;
    /**
     * True while the session accepts work: onStartSession sets it, terminateSession clears it, and
     * logEvent and sendEvents do anything only while it is true. It starts false, so nothing is
     * logged or sent before start2 has reached onStartSession.
     */
    public boolean terminated = false;
    /**
     * The debounce runnable last posted by scheduleTcfUpdate, kept so the next call can cancel it
     * before posting a new one.
     */
    public Runnable pendingPrefsUpdate;

    //Used to process multiple updates together
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in a final field because SharedPreferences keeps only a weak reference to registered
     * listeners, and applyTcfSettings needs this same instance to unregister it.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (a, b) -> onPreferenceChanged(a, b);
    /**
     * Pending events not yet handed to a dispatcher. sendEvents swaps it for a fresh empty array
     * when a batch leaves, and reenqueueEvents and checkStalledEvents merge returned batches back
     * in.
     */
    public JSONArray events = new JSONArray();


    /**
     * Null until updateConfig, resetConfig or setConfig assigns it. logEvent, sendEvents and
     * processTcfData dereference it without a check, so they depend on a config load having run
     * first.
     */
    public Config2 config;
    /**
     * Receives config.getVersion() each time updateConfig or resetConfig loads a config; both
     * callers skip it when it is null.
     */
    public TrackingSession.LogListener callback;

    public final Context context;
    public final SessionType sessionType;
    public final String projectId;
    public final String dataUrl;
    public String clientId;
    public final Syncer syncer;
    /**
     * Created in start2 and set to null by updateConfig when the config disables archiving. Every
     * persistence step checks it for null, and only start2 or setStorage give it a value again.
     */
    public EventStore storage;

    public PrivacyType privacySetting;

    public final SharedPreferences preferences;

    /**
     * Non-null while a batch is being sent. sendEvents refuses to start another dispatch until
     * finishDispatch or reenqueueEvents sets it back to null from a queued task.
     */
    public Thread dispatchThread = null;

    /**
     * Puts a failed batch back without triggering a new send.
     */
    public void reenqueueEventsOnly(JSONArray events) {
        reenqueueEvents(events, false);
    }

    private void onTcfPreferenceChanged(SharedPreferences prefs) {
        processTcfData(prefs);
    }

    /**
     * Reloads archived events into memory, but only when storage exists and archiving is enabled.
     * A non-empty in-memory queue takes precedence and is left as is rather than replaced by the
     * stored copy.
     */
    public final void restoreArchivedEvents() {
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                if (storage == null) {
                    return;
                }
                if (config != null && config.isArchivingEnabled()) {
                    if (events != null && events.length() > 0) {
                        Logger.log(events.length() + " cached events still in memory");
                        return;
                    }

                    events = storage.loadEvents(sessionType);
                    if (events.length() > 0) {
                        Logger.log("Unarchived " + events.length() + " cached events");
                    }
                }
            }
        });
    }

    /**
     * Persists the whole in-memory queue from a posted task, so the saved array reflects the queue
     * at the moment the task runs, not when archiveEvents was called.
     */
    public final void archiveEvents() {
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                if (storage == null) {
                    return;
                }
                DebugLog.logVerbose("Archiving events: " + events.length() + "\n" + events.toString());
                storage.saveEvents(events, config);
            }
        });
    }


    /**
     * Loads the config for this session type and reports its version. For SZM it re-applies TCF
     * auto processing from the config, which may process the current preferences at once. A config
     * with archiving disabled drops storage for the rest of the session.
     */
    public final void updateConfig() {
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                config = ConfigLoader.loadConfig(context, sessionType);
                if (callback != null) {
                    callback.onMessage(config.getVersion());
                }

                if (sessionType == SessionType.SZM) {
                    setTcfAutoProcessing(config.isTcfAutoProcessingEnabled());
                }

                if(!config.isArchivingEnabled()){
                    storage = null;
                }
                Logger.info("Using config: " + config);
            }
        });
    }

    /**
     * Consent bits are kept as lists of 0/1 integers. In the packed value built by
     * formatConsentHex, purpose bits fill binary positions from 0 upward and special feature bits
     * from position 10 upward.
     */
    private final static int CONSENT_BIT_GRANTED = 1;
    private final static int CONSENT_BIT_NOT_GRANTED = 0;
    final static int CONSENT_COL_PURPOSE_BEGIN = 0;
    private final static int CONSENT_COL_SPECIALFLAG_BEGIN = 10;

    /**
     * Only the value 1 counts as granted; any other value, including a digit such as 2 from
     * parseBits, yields 0.
     */
    public final int orBits(Integer bit1, Integer bit2) {
        return (bit1 == CONSENT_BIT_GRANTED || bit2 == CONSENT_BIT_GRANTED)
                ? CONSENT_BIT_GRANTED : CONSENT_BIT_NOT_GRANTED;
    }

    /**
     * Adds 2^(start+i) for each entry equal to 1, so index 0 is the least significant bit. For
     * example, [1,0,1] with start 0 gives 1+4 = 5, and [1] with start 10 gives 1024. The sum is
     * built in an int and returned as a double.
     */
    public final double bitsToInt(List<Integer> bits, Integer start) {
        int result = 0;

        for (int i = 0; i < bits.size(); i++) {
            if (bits.get(i) == 1) {
                result += Math.pow(2, start + i);
            }
        }

        return result;
    }

    /**
     * ORs two bit lists position by position. The shorter list is padded with 0 through
     * getValueOrZero, so the result has the length of the longer one. For example, [1,0] and
     * [0,1,1] give [1,1,1], and two empty lists give an empty list.
     */
    public final List<Integer> mergeConsentBits(List<Integer> consentBits, List<Integer> leitBits) {
        List<Integer> mergedBits = new ArrayList<>();
        int range = Math.max(consentBits.size(), leitBits.size());

        for (int i = 0; i < range; i++) {
            int consent = getValueOrZero(consentBits, i);
            int leitValue = getValueOrZero(leitBits, i);

            mergedBits.add(
                    orBits(consent, leitValue)
            );
        }

        return mergedBits;
    }

    /**
     * Turns a string such as "1011" into [1,0,1,1], one element per character, and null into an
     * empty list. A character that is not a digit is logged and skipped, so the bits after it
     * shift one position lower.
     */
    public final List<Integer> parseBits(@Nullable String bits) {
        List<Integer> result = new ArrayList<>();

        if (bits == null) {
            return result;
        }

        for (int i = 0; i < bits.length(); i++) {
            String bitsString = String.valueOf(bits.charAt(i));
            try {
                result.add(Integer.valueOf(bitsString));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Packs the purpose bits at positions 0 and up and the special feature bits at 10 and up into
     * one number. It prints that number as upper-case hex padded to at least four digits. Purposes
     * [1,0,1,1] and special [1] give 13 + 1024 = 1037, printed as 040D. Values of 0x10000 or more
     * produce more than four digits.
     */
    public final String formatConsentHex(List<Integer> purposeConsent, List<Integer> specialSnippet) {
        long purposeVal = (long) (
                bitsToInt(
                        purposeConsent,
                        CONSENT_COL_PURPOSE_BEGIN
                )
        );
        long specialVal = (long) (
                bitsToInt(
                        specialSnippet,
                        CONSENT_COL_SPECIALFLAG_BEGIN
                )
        );

        long consentValue = purposeVal + specialVal;
        return String.format("%04X", consentValue);
    }

    /**
     * Vendor ids are 1-based, so vendor 1 reads the first character. An id below 1, a null string
     * or an id past the end of the string counts as not granted, and only the character '1'
     * grants.
     */
    public final boolean isConsentGranted(int vendorId, String tcString) {
        int bitPos = vendorId - 1;

        if (bitPos < 0 || tcString == null || bitPos >= tcString.length()) {
            return false;
        }

        String bit = String.valueOf(tcString.charAt(bitPos));
        return bit.equals("1");
    }

    /**
     * A stored value of another type makes getString throw ClassCastException. That case is
     * recorded in tcfStatus as INVALID_PROCESSING_DATA and treated as an empty string, which
     * grants nothing.
     */
    public final String readTcfString(SharedPreferences prefs, String name) {
        try {
            return prefs.getString(name, "");
        } catch (ClassCastException ex) {
            tcfStatus = AutoConsentState.INVALID_PROCESSING_DATA;
            Logger.warning("TCF2.0 data found, but not valid or consistent. " +
                    "Please check CMP implementation.");
        }

        return "";
    }

    /**
     * Builds the consent string: "01" followed by one hex group per configured vendor, in
     * vendorIds order. For each vendor, the purpose consents apply only if its vendor consent bit
     * is set, and the purpose legitimate interests only if its legitimate interest bit is set; the
     * two are ORed. The special feature opt-ins are added for every vendor. The result is
     * lower-cased and stored in tcfConsentString, while null or empty vendorIds return early and
     * keep the previous value.
     */
    public final void generateTcfConsent(
            String tcfString,
            List<Integer> vendorIds,
            String vendorConsents,
            String vendorLegit,
            String purposeConsents,
            String purposeLegit,
            String specialSnippet
    ) {
        if (vendorIds == null || vendorIds.size() == 0) {
            return;
        }

        // Version prefix of the IO TCF consent
        final String prefix = "01";
        StringBuilder result = new StringBuilder(prefix);

        // Example: vendor 2 with vendorConsents "01", vendorLegit "00", purposeConsents "1011" and
        // specialSnippet "1" gets purposes [1,0,1,1] and no legitimate bits. That merges to
        // [1,0,1,1] and hex 040D, so this single vendor yields "01040d".
        for (Integer id : vendorIds) {
            List<Integer> purposeBits = new ArrayList<>();
            List<Integer> legitBits = new ArrayList<>();

            if (isConsentGranted(id, vendorConsents)) {
                purposeBits = parseBits(purposeConsents);
            }

            if (isConsentGranted(id, vendorLegit)) {
                legitBits = parseBits(purposeLegit);
            }

            List<Integer> specialBits = parseBits(specialSnippet);

            List<Integer> mergedBits = mergeConsentBits(purposeBits, legitBits);
            String hex = formatConsentHex(mergedBits, specialBits);

            result.append(hex);
        }

        String igConsent = result.toString().toLowerCase(Locale.ROOT);

        Logger.info("Automatic consent generation: TCString: " + tcfString + " => IO TCF consent: " + igConsent);

        tcfConsentString = igConsent;
    }

    /**
     * Returns 0 for negative or out-of-range positions, which lets bit lists of unequal length be
     * combined.
     */
    public final int getValueOrZero(List<Integer> bits, Integer pos) {
        return pos < bits.size() && pos >= 0 ? bits.get(pos) : 0;
    }

    /**
     * The Syncer is started and stopped from tracking-thread tasks; onEnterBackground starts it
     * and onEnterForeground stops it.
     */
    public final void startSyncer() {
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                syncer.start(context);
            }
        });
    }

    public final void stopSyncer() {
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                syncer.stop(context);
            }
        });
    }

    /**
     * Does nothing in release builds; in debug builds it logs the queue length from a posted task.
     */
    public final void logCachedEventCountInternal() {
        if (!BuildConfig.DEBUG) {
            return;
        }

        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                if (events != null) {
                    DebugLog.logVerbose("Cached events: " + events.length());
                }
            }
        });
    }


    /**
     * Unlike readTcfString, this lets ClassCastException reach the caller when the stored value is
     * not a string.
     */
    public final String getStringPreference(SharedPreferences prefs, String name) throws ClassCastException {
        return prefs.getString(name, "");
    }

    /**
     * Runs after a batch has been sent. It clears the sending slot in storage so
     * checkStalledEvents will not resend that batch. If a forced send was requested while this
     * dispatch ran, it then posts that send. dispatchThread is cleared at the end so sendEvents
     * may start a new dispatch.
     */
    public void finishDispatch() {
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                if (storage != null) {
                    storage.saveEvents(new JSONArray(), config);
                    storage.clearSending();
                }
                if (forcePending) {
                    forcePending = false;
                    Logger.debug("Sending events again, because there was a force dispatch during the last dispatch.");
                    forceDispatchStatic(TrackingSession2.this, true);
                }
                dispatchThread = null;
            }
        });
    }

    /**
     * Only stores its arguments and creates the Syncer and the preference handle; storage and
     * config stay null until start2 runs.
     */
    public TrackingSession2(Context context, SessionType sessionType, String projectId, String dataUrl, String clientId, @NonNull PrivacyType privacySetting) {
        this.sessionType = sessionType;
        this.context = context;
        this.projectId = projectId;
        this.dataUrl = dataUrl;
        this.clientId = clientId;
        this.privacySetting = privacySetting;
        this.syncer = new Syncer(sessionType);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Turning auto processing on processes the current IABTCF_ values at once and then listens for
     * changes. Turning it off drops any derived consent string and stops listening. Turning it on
     * may read config through processTcfData, so config should already be loaded.
     */
    public final void applyTcfSettings() {
        if (tcfAutoProcessing) {
            processTcfData(preferences);
            preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        } else {
            tcfConsentString = null;
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        }
    }

    /**
     * Debounces preference changes. Each call cancels the previously posted update and posts a new
     * one 1000 ms later on the main looper. A burst of writes to several keys within a second
     * therefore yields one processTcfData run, one second after the last write.
     */
    public final void scheduleTcfUpdate(SharedPreferences prefs) {
        if (pendingPrefsUpdate != null) {
            handler.removeCallbacks(pendingPrefsUpdate);
        }

        pendingPrefsUpdate = () -> onTcfPreferenceChanged(prefs);
        handler.postDelayed(pendingPrefsUpdate, 1000);
    }

    /**
     * Reads the IABTCF_ values and regenerates tcfConsentString. An empty TCString changes
     * nothing. A non-integer policy version sets INVALID_PRECONDITION_DATA and clears the string,
     * and a policy version below 2 (0 when absent) also clears it. A config without consent
     * purposes leaves the previous string in place.
     */
    public final void processTcfData(SharedPreferences prefs) {
        final String tcString = getStringPreference(prefs, "IABTCF_TCString");

        if (tcString.length() == 0) {
            return;
        }

        Logger.debug("TCF2.0 consent data changed, updating IO TCF consent.");

        int policyVersion;

        try {
            policyVersion = prefs.getInt("IABTCF_PolicyVersion", 0);
        } catch (ClassCastException ex) {
            tcfStatus = AutoConsentState.INVALID_PRECONDITION_DATA;
            Logger.warning("TCF2.0 data found, but not valid or consistent. " +
                    "Please check CMP implementation.");
            tcfConsentString = null;
            return;
        }

        if (policyVersion < 2) {
            Logger.warning("No valid TCF2.0 data found.");
            tcfConsentString = null;
            return;
        }

        if (config.getConsentPurposes().size() == 0) {
            Logger.warning("No TCF vendors present to perform automatic processing.");
            return;
        }

        List<Integer> vendorIds = config.getConsentPurposes();

        String vendorConsent = readTcfString(prefs, "IABTCF_VendorConsents");
        String vendorLegit = readTcfString(prefs, "IABTCF_VendorLegitimateInterests");
        String purposeConsents = readTcfString(prefs, "IABTCF_PurposeConsents");
        String purposeLegit = readTcfString(prefs, "IABTCF_PurposeLegitimateInterests");
        String specialSnippet = readTcfString(prefs, "IABTCF_SpecialFeaturesOptIns");

        generateTcfConsent(
                tcString,
                vendorIds,
                vendorConsent,
                vendorLegit,
                purposeConsents,
                purposeLegit,
                specialSnippet
        );
    }


    /**
     * Starts the shared tracking thread if needed, then posts the setup task, which throws unless
     * the default config file exists. Inside that task, checkStalledEvents is posted before
     * onStartSession posts updateConfig and the forced dispatch. A batch left in the sending slot
     * is therefore queued for merging ahead of the first send.
     */
    public void start2() {
        if (!TrackingSession.getTrackingThread().isRunning()) {
            TrackingSession.getTrackingThread().start();
        }
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                if (!Config2.exists(context, sessionType)) {
                    throw new RuntimeException("The DaltaLix default config file could not be found! " +
                            "Please make sure you included the DaltaLix Library correctly " +
                            "(see Integration Guide)!");
                }
                storage = new EventStore(context);
                ConfigLoader.prepare(context, sessionType);
                checkStalledEventsStatic(TrackingSession2.this);
                onStartSession();
            }
        });
    }

    /**
     * Ends the session: it clears terminated, so logEvent and sendEvents stop, and wipes both
     * storage and the in-memory queue. The log line appears only when the session was active.
     */
    public void terminateSession() {
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                if (terminated) {
                    Logger.info(String.format("<%s> IOLSession has been terminated and " + events.length() + " Events have been deleted!", sessionType.state));
                }
                terminated = false;
                if (storage != null) {
                    storage.clearAll();
                }
                events = new JSONArray();
            }
        });
    }

    /**
     * SZM sessions call this from updateConfig and resetConfig with the flag taken from the
     * config.
     */
    public final void setTcfAutoProcessing(boolean value) {
        tcfAutoProcessing = value;

        if (value) {
            Logger.debug("Automatic processing of TCF data has been enabled.");
        }

        applyTcfSettings();
    }

    /**
     * Queues one event, but only while terminated is true and the config enables the event's type
     * and name. With offline caching on, the event is appended and the queue archived. Otherwise,
     * OEWA appends the event only when online and counts it as skipped when offline. A send is
     * then requested; with dispatchNow false, it goes out only once the queue reaches
     * maxBulkEvents.
     */
    public final void logEvent(Event2 event2, boolean dispatchNow) {
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                if (!terminated) {
                    Logger.info(String.format("<%s> Event \"%s.%s\" is not logged because IOLSession has been terminated.", sessionType.toString(), event2.getType(), event2.getName()));
                    return;
                }

                if (!config.isEventEnabled(event2.getType(), event2.getName())) {
                    Logger.logEventRejected(sessionType, event2);
                    return;
                }

                if (config.isOfflineCachingEnabled()) {
                    events.put(event2.toJson());
                    archiveEvents();
                    Logger.logEventAccepted(sessionType, event2);
                } else {
                    DispatchLimiter limiter = DispatchLimiter.create(context, sessionType);
                    switch (sessionType) {
                        case SZM:
                            if (!NetworkUtils.isConnected(context)) {
                                Logger.logEventAccepted(sessionType, event2);
                            } else {
                                events.put(event2.toJson());
                                Logger.logEventAccepted(sessionType, event2);
                            }
                            archiveEvents();
                            break;
                        case OEWA:
                            if (!NetworkUtils.isConnected(context)) {
                                // No internet -> the event is only counted as skipped
                                limiter.addSkipped(1);
                                // Leaves only the switch; the send request below still runs.
                                break;
                            }

                            events.put(event2.toJson());
                            Logger.logEventAccepted(sessionType, event2);
                            break;
                        default:
                            break;
                    }
                }

                if (BuildConfig.DEBUG) {
                    logCachedEventCountInternal();
                }
                dispatchEvents(dispatchNow);
            }
        });
    }

    /**
     * A non-empty sending slot means a batch was handed to a dispatcher and never cleared by
     * finishDispatch or reenqueueEvents. Those events are merged back into the queue and the slot
     * is cleared, so they are sent again.
     */
    public final void checkStalledEvents() {
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                Logger.log("Checking for stalled events.");

                if (storage == null || !storage.hasSending()) {
                    Logger.log("No stalled events found.");
                    return;
                }

                JSONArray oldEvents = storage.loadSending(sessionType);
                DebugLog.logInfo("Cached: " + events.length() + " events.");
                Logger.log("Reenqueued " + oldEvents.length() + " stalled events.");

                events = JsonArrays.merge(oldEvents, events);
                DebugLog.logInfo("Merged: " + events.length() + " events.");

                storage.clearSending();
            }
        });
    }

    /**
     * Decides whether to hand the queue to a new EventDispatcher thread. A send is refused when
     * the session is not active, when a dispatch is still running (sendLastEvent then sets
     * forcePending), or when the queue is empty. keepOnFailure is passed to the dispatcher
     * unchanged.
     */
    public final void sendEvents(boolean sendLastEvent, boolean keepOnFailure) {
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                if (!terminated) {
                    Logger.debug(String.format("<%s> Sending events aborted. Reason: IOLSession has been terminated!", sessionType.state));
                    return;
                }

                if (dispatchThread != null) {
                    Logger.debug(String.format("<%s> Sending events aborted! Reason: still running another dispatch process!", sessionType.state));
                    if (sendLastEvent) {
                        forcePending = true;
                        Logger.debug(String.format("<%s> Force is true. Sending events when the current dispatch is complete.", sessionType.state));
                    }
                    return;
                }

                if (events.length() == 0) {
                    forcePending = false;
                    Logger.info(String.format("<%s> Sending events aborted! Reason: no events to send!", sessionType.state));
                    return;
                }

                // Without sendLastEvent, only full batches go out. With maxBulkEvents 5, 3 events
                // stop here and 5 pass. 7 events offline stop at the check below because 7 % 5 is
                // 2. 10 events offline pass that check but stop at the later connectivity check.
                if (!sendLastEvent) {
                    if (events.length() < config.getMaxBulkEvents()) {
                        Logger.debug(String.format(Locale.getDefault(), "<%s> Sending events aborted! Reason: number of collected events(%d) is less than maxBulkEvents(%d)", sessionType.state, events.length(), config.getMaxBulkEvents()));
                        return;
                    }

                    if (events.length() > config.getMaxBulkEvents()) {
                        if (!NetworkUtils.isConnected(context) && events.length() % config.getMaxBulkEvents() != 0) {
                            Logger.debug(String.format("<%s> Sending events aborted. Reason: no internet connection!", sessionType.state));
                            return;
                        }
                    }
                }

                DispatchLimiter limiter = DispatchLimiter.create(context, sessionType);

                // The limiter's skipped count grows by every event removed by ConsentMerger.limit
                // and, for SZM, by the consent filter, measured as the drop in queue length. These
                // removals stay in effect even if the send is then aborted for lack of a
                // connection.
                long originalSize = events.length();
                events = ConsentMerger.limit(events, config.getEventLimit());
                if (sessionType == SessionType.SZM) {
                    events = ConsentFilter.filterByConsent(events, preferences, config.getConsentPurposes());
                }

                long skippedByConsent = originalSize - events.length();
                if (skippedByConsent > 0) {
                    limiter.addSkipped(skippedByConsent);
                }

                if (events.length() == 0) {
                    forcePending = false;
                    Logger.info(String.format("<%s> Sending events aborted! Reason: no events to send!", sessionType.state));
                    return;
                }

                if (!NetworkUtils.isConnected(context)) {
                    forcePending = false;
                    Logger.debug(String.format("<%s> Sending events aborted. Reason: no internet connection!", sessionType.state));
                    return;
                }

                // The batch leaves the queue before the thread starts. Storage records it in the
                // sending slot and saves the now empty queue, so a crash mid-send leaves the batch
                // where checkStalledEvents finds it on the next start2. New events meanwhile
                // collect in a fresh array.
                JSONArray sendingEvents = events;
                events = new JSONArray();

                if (storage != null) {
                    storage.saveSending(sendingEvents, config);
                    storage.saveEvents(events, config);
                }

                dispatchThread = new Thread(new EventDispatcher(context, sendingEvents, sessionType, keepOnFailure));
                dispatchThread.start();
            }
        });
    }

    public void sendStartSessionEvent() {
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                sendSessionEvent(new SessionEvent(SessionEvent.Kind.Start));
            }
        });
    }

    /**
     * Returns a batch the dispatcher could not deliver. It is merged with the current queue
     * (failed batch as the first argument), persisted, the sending slot is cleared, and
     * dispatchThread is released. With dispatchNow, it posts a forced send whose keepOnFailure is
     * false.
     */
    public void reenqueueEvents(final JSONArray failedEvents, final boolean dispatchNow) {
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                if (failedEvents.length() > 0) {
                    DebugLog.logInfo("Cached: " + events.length() + " events.");
                    DebugLog.logInfo("Reenqueued: " + failedEvents.length() + " events.");
                    events = JsonArrays.merge(failedEvents, events);
                    DebugLog.logInfo("Merged: " + events.length() + " events.");
                    DebugLog.logInfo("Events: " + events.toString());
                }
                if (storage != null) {
                    storage.saveEvents(events, config);
                    if (storage.hasSending()) {
                        storage.clearSending();
                    }
                }
                dispatchThread = null;

                if (dispatchNow) {
                    sendEventsStatic(TrackingSession2.this, true, false);
                }
            }
        });
    }

    /**
     * Marks the session active, logging the restart only on that transition, then posts a config
     * reload and a forced dispatch. The forced send reads config.getEventLimit, so it depends on
     * config being loaded by the time it runs.
     */
    public void onStartSession() {
        if (!terminated) {
            Logger.info(String.format("<%s> IOLSession has been restarted.", sessionType.state + " -> privacySetting: " + privacySetting));
            terminated = true;
        }

        Logger.debug("Checking config onStartSession");
        updateConfig();
        dispatchEvents(true);
    }

    public void updatePrivacySetting(PrivacyType new_privacy_mode) {
        setPrivacySetting(new_privacy_mode);
    }

    public final synchronized void setPrivacySetting(PrivacyType mode) {
        privacySetting = mode;
    }

    public boolean isTerminatedState() {
        return terminated;
    }

    /**
     * Starts the Syncer and logs an EnterBackground session event with an immediate send.
     */
    public void onEnterBackground() {
        startSyncer();
        dispatchSessionEvent(new SessionEvent(SessionEvent.Kind.EnterBackground), true);
    }

    /**
     * On each return to the foreground, posts the archive restore and the archived-events check.
     * On every call after the first, it reloads config while the session is active. It then logs
     * an EnterForeground event without forcing a send and stops the Syncer.
     */
    public void onEnterForeground() {
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                restoreArchivedEvents();
                triggerDispatchIfNeeded();
                if (firstStart) {
                    firstStart = false;
                } else {
                    if (terminated) {
                        updateConfig();
                    }
                }
                sendSessionEvent(new SessionEvent(SessionEvent.Kind.EnterForeground));
                stopSyncer();
            }
        });
    }

    /**
     * Builds the session event through SessionFactory. For SZM, the consent value is
     * tcfConsentString when auto processing is on and a string exists, otherwise
     * defaultIdentifier. The state is tcfStatus with auto processing and SUCCESS without it, while
     * other session types pass null for both. The event then goes through logEvent, which posts
     * yet another task.
     */
    public void dispatchSessionEvent(final Event event, final boolean dispatchNow) {
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                logEvent(SessionFactory.create(
                                context,
                                event,
                                sessionType == SessionType.SZM ?
                                        (tcfAutoProcessing && tcfConsentString != null) ? tcfConsentString : defaultIdentifier : null,
                                sessionType == SessionType.SZM ?
                                        (tcfAutoProcessing) ? tcfStatus : AutoConsentState.SUCCESS : null),
                        dispatchNow);
            }
        });
    }

    public void forceDispatch() {
        dispatchEvents(true);
    }

    /**
     * Sends requested this way keep failed events (keepOnFailure true); within this class only
     * reenqueueEvents sends with false.
     */
    public final void dispatchEvents(boolean force) {
        sendEvents(force, true);
    }

    /**
     * Forces a send when storage still holds archived events; it is skipped when storage is null,
     * config is missing or archiving is off.
     */
    public final void triggerDispatchIfNeeded() {
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                if (storage == null) {
                    return;
                }

                if (config == null || !config.isArchivingEnabled()) {
                    return;
                }

                JSONArray existingEvents = storage.loadEvents(sessionType);
                if (existingEvents != null && existingEvents.length() > 0) {
                    forceDispatch();
                }
            }
        });
    }

    public void sendSessionEvent(Event event) {
        dispatchSessionEvent(event, false);
    }

    /**
     * All session work funnels through here onto the tracking thread held by TrackingSession.
     * Tasks posted from inside a task run later as separate tasks, not inline.
     */
    public final synchronized void enqueueTask(SafeTask task) {
        TrackingSession.getTrackingThread().post2(task);
    }

    /*
     * GETTERS AND SETTERS
     */

    public final synchronized void storeClientId(String id) {
        clientId = id;
    }

    public final synchronized String getClientId() {
        return clientId;
    }

    public void setClientId(String id) {
        storeClientId(id);
    }

    public String getSessionId() {
        return getClientId();
    }

    public PrivacyType getPrivacySetting() {
        return privacySetting;
    }

    public Context getAppContext() {
        return context;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getProjectId() {
        return projectId;
    }

    /**
     * Handles a config reset code on the tracking thread. C2 deletes the cached config and loads
     * Config2.loadDefault, C3 deletes it and reloads through ConfigLoader, and other codes only
     * log the stored expiration date. Both reset paths report the new version, and for SZM the TCF
     * setting is re-applied. config must already be set, since its version is logged before
     * deletion.
     */
    public void resetConfig(final ConfigCode code) {
        enqueueTask(new SafeTask() {
            @Override
            public void execute() {
                DebugLog.logInfo("IOLSession starts processing code: " + code);

                final Date expirationDate = ConfigLoader.TimestampStore.getExpiration(context, sessionType);

                Logger.debug(code + ": Resetting config expiration date to " + DateFormatter.formatDate(expirationDate));

                if (code == ConfigCode.C2) {
                    Logger.debug(code + ": Deleted current cached config: " + config.getVersion());
                    DebugLog.logInfo(code + ": Deleted config json\n" + config.toString());
                    Config2.delete(context, sessionType);
                    config = Config2.loadDefault(context, sessionType);
                    if (callback != null) {
                        callback.onMessage(config.getVersion());
                    }
                    Logger.debug(code + ": Using default config: " + config.getVersion());
                    DebugLog.logInfo(code + ": Default config json\n" + config.toString());

                } else if (code == ConfigCode.C3) {
                    Logger.debug(code + ": Deleted current cached config: " + config.getVersion());
                    DebugLog.logInfo(code + ": Deleted config json\n" + config.toString());
                    Config2.delete(context, sessionType);
                    config = ConfigLoader.loadConfig(context, sessionType);
                    if (callback != null) {
                        callback.onMessage(config.getVersion());
                    }
                    Logger.debug(code + ": Using config: " + config.getVersion());
                    DebugLog.logInfo(code + ": Config json\n" + config.toString());
                }

                if (sessionType == SessionType.SZM) {
                    setTcfAutoProcessing(config.isTcfAutoProcessingEnabled());
                }
            }
        });
    }

    /**
     * Static accessors that read or write one field of the given session directly, bypassing the
     * task queue; each setter returns the value it was given.
     */
    public static Context getContext(TrackingSession2 trackingSession2) {
        return trackingSession2.context;
    }

    public static JSONArray getEvents(TrackingSession2 trackingSession2) {
        return trackingSession2.events;
    }

    public static Config2 getConfig(TrackingSession2 trackingSession2) {
        return trackingSession2.config;
    }

    public static Config2 setConfig(TrackingSession2 trackingSession2, Config2 config1) {
        trackingSession2.config = config1;
        return config1;
    }

    public static void archiveEventsStatic(TrackingSession2 trackingSession2) {
        trackingSession2.archiveEvents();
    }

    public static EventStore getStorage(TrackingSession2 trackingSession2) {
        return trackingSession2.storage;
    }

    public static void logCachedEventCount(TrackingSession2 trackingSession2) {
        trackingSession2.logCachedEventCountInternal();
    }

    public static boolean isTerminated(TrackingSession2 trackingSession2) {
        return trackingSession2.terminated;
    }

    public static EventStore setStorage(TrackingSession2 trackingSession2, EventStore eventStore) {
        trackingSession2.storage = eventStore;
        return eventStore;
    }

    public static void setTcfAutoProcessingStatic(TrackingSession2 trackingSession2, boolean value) {
        trackingSession2.setTcfAutoProcessing(value);
    }

    public static void restoreArchivedEventsStatic(TrackingSession2 trackingSession2) {
        trackingSession2.restoreArchivedEvents();
    }

    public static void triggerDispatch(TrackingSession2 trackingSession2) {
        trackingSession2.triggerDispatchIfNeeded();
    }

    public static boolean isFirstStart(TrackingSession2 trackingSession2) {
        return trackingSession2.firstStart;
    }

    public static boolean setFirstStart(TrackingSession2 trackingSession2, boolean firstStart1) {
        trackingSession2.firstStart = firstStart1;
        return firstStart1;
    }

    public static void stopSyncerStatic(TrackingSession2 trackingSession2) {
        trackingSession2.stopSyncer();
    }

    public static void sendEventsStatic(TrackingSession2 trackingSession2, boolean sendLastEvent, boolean keepOnFailure) {
        trackingSession2.sendEvents(sendLastEvent, keepOnFailure);
    }

    /**
     * Passes force through unchanged, so false asks for a send gated by maxBulkEvents.
     */
    public static void forceDispatchStatic(TrackingSession2 trackingSession2, boolean force) {
        trackingSession2.dispatchEvents(force);
    }

    public static void checkStalledEventsStatic(TrackingSession2 trackingSession2) {
        trackingSession2.checkStalledEvents();
    }

    public static JSONArray setEvents(TrackingSession2 trackingSession2, JSONArray events1) {
        trackingSession2.events = events1;
        return events1;
    }

    public static void logEventStatic(TrackingSession2 trackingSession2, Event2 event2, boolean dispatchNow) {
        trackingSession2.logEvent(event2, dispatchNow);
    }

    public static SessionType getSessionType(TrackingSession2 trackingSession2) {
        return trackingSession2.sessionType;
    }

    public static String getDefaultIdentifier(TrackingSession2 trackingSession2) {
        return trackingSession2.defaultIdentifier;
    }

    public static boolean isTcfAutoProcessing(TrackingSession2 trackingSession2) {
        return trackingSession2.tcfAutoProcessing;
    }

    public static String getTcfConsentString(TrackingSession2 trackingSession2) {
        return trackingSession2.tcfConsentString;
    }

    public static Syncer getSyncer(TrackingSession2 trackingSession2) {
        return trackingSession2.syncer;
    }

    public static SharedPreferences getPreferences(TrackingSession2 trackingSession2) {
        return trackingSession2.preferences;
    }

    public static Thread getDispatchThread(TrackingSession2 trackingSession2) {
        return trackingSession2.dispatchThread;
    }

    public static Thread setDispatchThread(TrackingSession2 trackingSession2, Thread dispatchThread1) {
        trackingSession2.dispatchThread = dispatchThread1;
        return dispatchThread1;
    }

    public static boolean isForcePending(TrackingSession2 trackingSession2) {
        return trackingSession2.forcePending;
    }

    public static void updateConfigStatic(TrackingSession2 trackingSession2) {
        trackingSession2.updateConfig();
    }

    public static boolean setForcePending(TrackingSession2 trackingSession2, boolean forcePending1) {
        trackingSession2.forcePending = forcePending1;
        return forcePending1;
    }

    public static TrackingSession.LogListener getListener(TrackingSession2 trackingSession2) {
        return trackingSession2.callback;
    }

    public static AutoConsentState getTcfStatus(TrackingSession2 trackingSession2) {
        return trackingSession2.tcfStatus;
    }

    public static boolean setTerminated(TrackingSession2 trackingSession2, boolean terminated1) {
        trackingSession2.terminated = terminated1;
        return terminated1;
    }

    /**
     * Only changes to the TC string, purpose consents, vendor consents or policy version schedule
     * an update; a change to the legitimate interest or special feature keys alone does not. A
     * null key cannot be matched and is ignored.
     */
    private void onPreferenceChanged(
            SharedPreferences prefs,
            String key
    ) {
        if (key == null) {
            return;
        }

        if (key.equals("IABTCF_TCString")
                || key.equals("IABTCF_PurposeConsents")
                || key.equals("IABTCF_VendorConsents")
                || key.equals("IABTCF_PolicyVersion")
        ) {
            scheduleTcfUpdate(prefs);
        }
    }

}
