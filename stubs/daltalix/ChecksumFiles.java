// Stand-in for the measurement SDK's ChecksumFiles (this part of the SDK is not in the tree): event
// archives written with a CRC32 of their content beside them (file + ".crc"), so a damaged archive
// is noticed when it is read.
package daltalix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public final class ChecksumFiles {
    private ChecksumFiles() {
    }

    public static boolean isSessionInitialized(SessionType sessionType) {
        return TrackingSession.sessionFor(sessionType).session != null;
    }

    /** True when the stored CRC matches the content; a missing CRC file fails the check. */
    public static boolean checkCrc(File file, String content, SessionType sessionType) {
        File crcFile = crcFile(file);
        if (!crcFile.exists()) {
            return false;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(crcFile))) {
            String stored = reader.readLine();
            return stored != null && stored.trim().equals(String.valueOf(crc(content)));
        } catch (IOException e) {
            Logger.error(e + " when reading the checksum of " + file.getName());
            return false;
        }
    }

    public static boolean writeFile(File file, String content) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file);
             FileOutputStream crcOut = new FileOutputStream(crcFile(file))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            crcOut.write(String.valueOf(crc(content)).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.error(e + " when writing " + file.getName());
            return false;
        }
    }

    public static void deleteFiles(File file) {
        file.delete();
        crcFile(file).delete();
    }

    private static File crcFile(File file) {
        return new File(file.getPath() + ".crc");
    }

    private static long crc(String content) {
        CRC32 crc = new CRC32();
        crc.update(content.getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }
}
