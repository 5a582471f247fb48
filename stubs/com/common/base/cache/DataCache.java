// Stand-in for the unserved com.common helper library: keeps text under a key in the app's
// files, so it outlives a restart.
package com.common.base.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DataCache {
    private final File dir;

    public DataCache(Context context) {
        dir = new File(context.getFilesDir(), "datacache");
        dir.mkdirs();
    }

    /** Returns false when the text could not be written. */
    public boolean put(String key, String text) {
        try {
            Files.write(new File(dir, key).toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Returns null when nothing is kept under the key. */
    public String get(String key) throws IOException {
        File file = new File(dir, key);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }
}
