/*
 * Offers only the default store with String, int and boolean values. The real MMKV also opens
 * stores by id and can serve several processes. It also implements SharedPreferences and its
 * Editor, whose putString returns the editor; here putString returns nothing.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for Tencent MMKV (whose AAR holds only native code), written from the app's calls:
 * initialize, defaultMMKV and the String/int/boolean put/get/remove members the code uses.
 * The default store is a java.util.Properties file, context.getFilesDir()/mmkv/mmkv.default,
 * rewritten on every change, so values outlive a restart of the app. Each value keeps its type
 * as a one-letter prefix (s, i, b); a getter of another type returns its default.
 */
public class MMKV {
    private static final String DEFAULT_ID = "mmkv.default";
    private static File rootDir;
    private static MMKV defaultInstance;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    /** Sets the folder of the stores, files/mmkv, and returns its path as MMKV does. */
    public static synchronized String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        defaultInstance = null;
        return rootDir.getAbsolutePath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(new File(rootDir, DEFAULT_ID));
        }
        return defaultInstance;
    }

    /** A null value removes the key, as MMKV does. */
    public synchronized void putString(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
        } else {
            put(key, "s" + value);
        }
    }

    public synchronized String getString(String key, String defaultValue) {
        String value = get(key, 's');
        return value == null ? defaultValue : value;
    }

    public synchronized void putInt(String key, int value) {
        put(key, "i" + value);
    }

    public synchronized int getInt(String key, int defaultValue) {
        String value = get(key, 'i');
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public synchronized void putBoolean(String key, boolean value) {
        put(key, "b" + value);
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        String value = get(key, 'b');
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) {
            save();
        }
    }

    public synchronized void remove(String key) {
        removeValueForKey(key);
    }

    /** The stored text without its type letter, or null when absent or of another type. */
    private String get(String key, char type) {
        String stored = values.getProperty(key);
        return stored == null || stored.charAt(0) != type ? null : stored.substring(1);
    }

    private void put(String key, String stored) {
        values.setProperty(key, stored);
        save();
    }

    /** Writes a temporary file and renames it over the store, so a crash never leaves half a file. */
    private void save() {
        // MMKV keeps its values mapped in memory: a cleared files folder (the settings' cache clearing) doesn't stop it.
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            values.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
        if (!tmp.renameTo(file)) {
            throw new IllegalStateException("cannot replace " + file);
        }
    }
}
