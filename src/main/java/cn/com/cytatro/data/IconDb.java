/*
 * A process-wide singleton helper with one table keyed by name. hasIcon only tests
 * getSystemIconUrl for null. insertIcon adds a row and updateIcon changes an existing one, so a
 * caller checks hasIcon first to choose between them.
 */
package cn.com.cytatro.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Remembers where each saved coupon image went: the URL-encoded image URL maps to the location
 * MediaStore gave it in the gallery.
 */
public class IconDb extends SQLiteOpenHelper {

  private static IconDb instance;

  private IconDb(Context context) {
    super(context, "cytatro_icon.db", null, 1);
  }

  public static synchronized IconDb getInstance(Context context) {
    if (instance == null) {
      // Built on the application context, so the singleton holds no activity alive.
      instance = new IconDb(context.getApplicationContext());
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // With name as the primary key, inserting a name that already exists is rejected.
    db.execSQL("CREATE TABLE icon (name TEXT PRIMARY KEY, url TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Version 1 is the only schema so far.
  }

  public boolean hasIcon(String name) {
    // A row whose url is NULL counts as absent, the same as a missing row.
    return getSystemIconUrl(name) != null;
  }

  /**
   * The gallery location saved for the name, or null.
   */
  public String getSystemIconUrl(String name) {
    Cursor cursor = getReadableDatabase().rawQuery("SELECT url FROM icon WHERE name = ?", new String[] { name });
    try {
      // The primary key allows at most one row, so only the first result is read.
      return cursor.moveToFirst() ? cursor.getString(0) : null;
    } finally {
      cursor.close();
    }
  }

  public void insertIcon(String name, String url) {
    ContentValues values = new ContentValues();
    values.put("name", name);
    values.put("url", url);
    // SQLiteDatabase.insert returns -1 rather than throwing on an existing name, and that result
    // is dropped, so the old url stays. Use updateIcon for those.
    getWritableDatabase().insert("icon", null, values);
  }

  public void updateIcon(String name, String url) {
    ContentValues values = new ContentValues();
    values.put("url", url);
    // A name with no row matches nothing, and nothing is written.
    getWritableDatabase().update("icon", values, "name = ?", new String[] { name });
  }
}
