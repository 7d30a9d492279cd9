package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for SQLCipher's SQLiteDatabase (net.zetetic:android-database-sqlcipher), with the
 * members the SDK calls, over the framework's SQLite: nothing is encrypted. A database opened
 * with a key is marked as keyed in its header (application_id); opening a keyed file without a
 * key, or a plain non-empty file with one, fails as SQLCipher does. ATTACH ... KEY and
 * sqlcipher_export('main', source) copy plain content in the same way.
 */
public class SQLiteDatabase {
    public static final int OPEN_READWRITE = 0x00000000;
    public static final int OPEN_READONLY = 0x00000001;
    public static final int CREATE_IF_NECESSARY = 0x10000000;

    /** The stand-in's own mark, in the header's application_id. */
    private static final int KEYED = 0x53435354;
    static final String MARK_KEYED = "PRAGMA application_id = " + KEYED;

    private static final Pattern ATTACH_KEY = Pattern.compile("(ATTACH DATABASE \\? AS (\\w+)) KEY '(.*)'");
    private static final Pattern EXPORT = Pattern.compile("SELECT sqlcipher_export\\('main', '(\\w+)'\\)");

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public interface CursorFactory {
    }

    public static synchronized void loadLibs(Context context) {
        // Nothing native to load: the framework's SQLite does the work.
    }

    public static byte[] getBytes(char[] data) {
        return new String(data).getBytes(StandardCharsets.UTF_8);
    }

    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        return openDatabase(path, password.toCharArray(), factory, flags);
    }

    public static SQLiteDatabase openDatabase(String path, char[] password, CursorFactory factory, int flags) {
        boolean isNew = new File(path).length() == 0;
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags);
        boolean keyed;
        try (Cursor cursor = db.rawQuery("PRAGMA application_id", null)) {
            keyed = cursor.moveToFirst() && cursor.getInt(0) == KEYED;
        }
        if (!isNew && keyed != (password.length > 0)) {
            db.close();
            throw new SQLiteException("file is not a database: " + path);
        }
        if (isNew && password.length > 0) {
            db.execSQL(MARK_KEYED);
        }
        return new SQLiteDatabase(db);
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        Matcher attach = ATTACH_KEY.matcher(sql);
        if (attach.matches()) {
            db.execSQL(attach.group(1), bindArgs);
            if (!attach.group(3).isEmpty()) {
                db.execSQL("PRAGMA " + attach.group(2) + ".application_id = " + KEYED);
            }
        } else {
            db.execSQL(sql, bindArgs);
        }
    }

    public void rawExecSQL(String sql) {
        Matcher export = EXPORT.matcher(sql);
        if (export.matches()) {
            exportInto(export.group(1));
        } else {
            db.execSQL(sql);
        }
    }

    /** Copies every table with its rows, then the indexes, triggers and views, into main. */
    private void exportInto(String source) {
        List<String[]> objects = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT type, name, sql FROM " + source + ".sqlite_master WHERE sql NOT NULL"
                + " AND name NOT LIKE 'sqlite_%' ORDER BY type <> 'table'", null)) {
            while (cursor.moveToNext()) {
                objects.add(new String[] {cursor.getString(0), cursor.getString(1), cursor.getString(2)});
            }
        }
        for (String[] object : objects) {
            if (exists(object[1])) {
                continue;
            }
            db.execSQL(object[2]);
            if (object[0].equals("table")) {
                db.execSQL("INSERT INTO main.\"" + object[1] + "\" SELECT * FROM " + source + ".\"" + object[1] + "\"");
            }
        }
        if (exists("sqlite_sequence")) {
            db.execSQL("DELETE FROM main.sqlite_sequence");
            db.execSQL("INSERT INTO main.sqlite_sequence SELECT * FROM " + source + ".sqlite_sequence");
        }
    }

    public void close() {
        db.close();
    }

    private boolean exists(String name) {
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM main.sqlite_master WHERE name = ?", new String[] {name})) {
            return cursor.moveToFirst();
        }
    }
}
