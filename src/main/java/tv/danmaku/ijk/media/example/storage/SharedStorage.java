/*
 * Holds one process-wide Otto Bus that all callers share through getSharedInstance. FileHolder is
 * a mutable wrapper around a File, built from a File or a path string.
 */
package tv.danmaku.ijk.media.example.storage;

import com.squareup.otto.Bus;

import java.io.File;

public class SharedStorage {
    public static class FileHolder {
        public File file;

        public FileHolder(String path) {
            this(new File(path));
        }

        public FileHolder(File file) {
            this.file = file;
        }
    }

    // shared instance
    private static final Bus sharedInstance = new Bus();

    public static Bus getSharedInstance() {
        return sharedInstance;
    }
}
