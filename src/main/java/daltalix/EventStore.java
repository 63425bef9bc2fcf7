/*
 * Keeps two JSON event archives, events.dat and sending.dat, in a daltalix folder under the app's
 * files directory, with matching load, save and clear methods for each. Reading goes through
 * readEvents. It discards files of 2 MB or more, reads a file only when
 * ChecksumFiles.isSessionInitialized passes for the session type, rejects content whose CRC check
 * fails, and parses the rest as a JSON array. Writing goes through writeEvents, which first merges
 * in the config's consent when a config is given and then hands the text to
 * ChecksumFiles.writeFile.
 */
package daltalix;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public final class EventStore {
    public final File eventsFile;
    public final File sendingFile;

    public EventStore(Context context) {
        File dataDir = new File(context.getFilesDir(), "daltalix");
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        this.eventsFile = new File(dataDir, "events.dat");
        this.sendingFile = new File(dataDir, "sending.dat");
    }

    public JSONArray loadEvents(SessionType selectedType) {
        return readEvents(eventsFile, selectedType);
    }

    /**
     * Never returns null. Every rejection, every empty file and every caught error ends in a new
     * empty JSONArray, so callers can use the result directly.
     */
    public final JSONArray readEvents(File file, SessionType selectedType) {
        // Archives of 2 MB or more are discarded instead of being read
        if (file.exists() && (file.length() / 1024.0 / 1024.0) >= 2.0) {
            daltalix.ChecksumFiles.deleteFiles(file);
            daltalix.Logger.error("Deleted archived events, since file size >= 2MB.");
            return new JSONArray();
        }

        if (file.exists() && daltalix.ChecksumFiles.isSessionInitialized(selectedType)) {
            StringBuilder contents = new StringBuilder();
            try {
                String line;
                BufferedReader reader = new BufferedReader(new FileReader(file));
                // readLine strips line terminators, so the content is the lines joined with
                // nothing between them. Both the CRC check and the parser see that joined text.
                while ((line = reader.readLine()) != null) {
                    contents.append(line);
                }
                reader.close();
                String content = contents.toString();
                if (content.length() <= 0) {
                    return new JSONArray();
                }
                if (!ChecksumFiles.checkCrc(file, content, selectedType)) {
                    Logger.error("CRC check on event archive (" + file.getName() + ") failed! Discarding corrupted events!");
                    daltalix.ChecksumFiles.deleteFiles(file);
                    return new JSONArray();
                }
                try {
                    // A valid JSON value that is not an array fails the cast. The resulting
                    // ClassCastException lands in the generic catch below, which returns an empty
                    // array.
                    return (JSONArray) new JSONTokener(content).nextValue();
                } catch (JSONException e) {
                    Logger.error(e + " when parsing events(" + file.getName() + "):" + e.getMessage());
                    return new JSONArray();
                } catch (Exception e) {
                    Logger.error(e + " when parsing events(" + file.getName() + "):" + e.getMessage());
                    return new JSONArray();
                }
            } catch (FileNotFoundException e) {
                Logger.error(e + " when unarchiving events(" + file.getName() + "):" + e.getMessage());
            } catch (IOException e) {
                Logger.error(e + " when unarchiving events(" + file.getName() + "):" + e.getMessage());
            } catch (Exception e) {
                Logger.error(e + " when unarchiving events(" + file.getName() + "):" + e.getMessage());
            } catch (AssertionError e) {
                Logger.error(e + " when unarchiving events(" + file.getName() + "):" + e.getMessage());
            }
        }

        return new JSONArray();
    }

    /**
     * Drops the sending batch only while an events archive exists. With no events file, the
     * sending file is left in place.
     */
    public void resetSending() {
        if (eventsFile.exists()) {
            daltalix.ChecksumFiles.deleteFiles(sendingFile);
        }
    }

    public final boolean writeEvents(File file, JSONArray events, Config2 config) {
        JSONArray toWrite = events;
        // With a null config, the events are written exactly as given, without the consent merge.
        if (config != null) {
            toWrite = ConsentMerger.merge(events, config.getConsent());
        }

        return daltalix.ChecksumFiles.writeFile(file, toWrite.toString());
    }

    public boolean saveEvents(JSONArray events, Config2 config) {
        if (events != null) {
            return writeEvents(eventsFile, events, config);
        }
        return false;
    }

    public JSONArray loadSending(SessionType selectedType) {
        return readEvents(sendingFile, selectedType);
    }

    public void clearSending() {
        if (hasSending()) {
            daltalix.ChecksumFiles.deleteFiles(sendingFile);
        }
    }

    public boolean saveSending(JSONArray events, Config2 config) {
        if (events != null) {
            return writeEvents(sendingFile, events, config);
        }
        return false;
    }

    public boolean hasSending() {
        return sendingFile.exists();
    }

    /**
     * Deletes both the stored events and the batch being sent.
     */
    public void clearAll() {
        daltalix.ChecksumFiles.deleteFiles(eventsFile);
        daltalix.ChecksumFiles.deleteFiles(sendingFile);
    }
}
