/*
 * Static helpers that cache remote images and gather device and network facts into request
 * parameters. Images are cached either as files under the cytatro directory on external storage or
 * in the system MediaStore. Every cache lookup keys on URLEncoder.encode(url), so one URL resolves
 * to the same file name or IconDb row in every method. The file cache runs download
 * (downloadBitmap or fetchImageFile), then saveLocalImage, then hasLocalImage or loadLocalImage.
 * The MediaStore cache runs saveMediaImage, which records the media URI in IconDb, then
 * hasCachedImage or loadMediaImage. clearExpiredCache wipes the whole file cache at most once a
 * week, tracked in SharedPreferences.
 */
package cn.com.cytatro.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.data.IconDb;
import cn.com.cytatro.info.LocationInfo;
import cn.com.cytatro.info.ServerConfig;

/**
 * Images are cached under the "cytatro" directory on external storage. Each file is named by the
 * URL-encoded image URL, so every URL maps to one flat file with no subdirectories.
 */
public class AppUtils {

  /**
   * Log tag used by downloadBitmap's error and warning messages.
   */
  private static String TAG = "Tool";

  /**
   * Returns the current local time as a 14-digit yyyyMMddHHmmss string, dropping milliseconds;
   * parseTimestamp reads the same pattern back.
   */
  public static String currentTimestamp() {
    Date date = new Date();
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    return format.format(date);
  }

  /**
   * Deletes the whole cytatro cache at most once per seven days. The last clear time is kept under
   * key OLDDATA in the package-named preferences, and its default of 0 makes the first call always
   * clear.
   */
  public static void clearExpiredCache(Context con) {
    String prefsName = con.getPackageName();
    SharedPreferences sharedPrefs = con.getSharedPreferences(prefsName,
          Context.MODE_MULTI_PROCESS);

    // Round-tripping through the string truncates the time to whole seconds.
    long currentTime = parseTimestamp(currentTimestamp());
    long oldTime = sharedPrefs.getLong("OLDDATA", 0);
    // 7 * 24 * 3600 * 1000 = 604,800,000 ms, which fits in int before it is widened for the
    // comparison with the long difference.
    if (currentTime - oldTime > 7 * 24 * 3600 * 1000) {
      // The new timestamp is committed before deleting, so it is stored even when storage is not
      // mounted and nothing is removed.
      SharedPreferences.Editor edit = sharedPrefs.edit();
      edit.putLong("OLDDATA", currentTime);
      edit.commit();

      clearCacheDir();
    }
  }

  /**
   * Parses a yyyyMMddHHmmss string into epoch milliseconds in the default time zone. On a parse
   * failure the stack trace is printed and the current time is returned instead, because date
   * starts as now.
   */
  public static long parseTimestamp(String str) {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    Date date = new Date();
    try {
      date = format.parse(str);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return date.getTime();
  }

  /**
   * Deletes a file, or a directory with everything beneath it, depth first; a path that does not
   * exist is ignored.
   */
  public static void deleteRecursively(File dirOrFile) {
    if (dirOrFile.exists()) {
      if (dirOrFile.isFile()) {
        dirOrFile.delete();
      } else if (dirOrFile.isDirectory()) {
        File[] subFiles = dirOrFile.listFiles();
        for (int i = 0; i < subFiles.length; i++) {
          deleteRecursively(subFiles[i]);
        }
      }
      // Runs after the children are gone, since File.delete only removes an empty directory.
      dirOrFile.delete();
    }
  }

  /**
   * Acts only while external storage is mounted. It removes the cytatro directory itself, so
   * saveLocalImage recreates it on the next save.
   */
  public static void clearCacheDir() {
    String status = Environment.getExternalStorageState();
    if (status.equals(Environment.MEDIA_MOUNTED)) {
      File rootDir = Environment.getExternalStorageDirectory();
      File cacheDir = new File(rootDir.getAbsolutePath() + File.separator
            + "cytatro");
      if (cacheDir.exists() && cacheDir.isDirectory()) {
        deleteRecursively(cacheDir);
      }
    }
  }

  /**
   * Fetches and decodes an image in one pass without touching the cache. Returns null when the URL
   * is malformed, the connection fails or times out (5 s connect, 6 s read), or BitmapFactory
   * cannot decode the bytes.
   */
  public static Bitmap downloadBitmap(String url) {
    InputStream in = null;
    BufferedInputStream bis = null;
    Bitmap bmp = null;
    try {
      URL aURL = new URL(url);
      URLConnection conn = aURL.openConnection();
      conn.setConnectTimeout(5000);
      conn.setReadTimeout(6000);
      conn.connect();
      in = conn.getInputStream();
      bis = new BufferedInputStream(in);
      bmp = BitmapFactory.decodeStream(bis);
    } catch (MalformedURLException e) {
      android.util.Log.e(TAG, "Bad ad URL", e);
    } catch (IOException e) {
      android.util.Log.e(TAG, "Could not get remote ad image", e);
    } finally {
      // A failure while closing is logged as a warning and not rethrown, so the decoded bitmap is
      // still returned.
      try {
        if (in != null) {
          in.close();
        }
        if (bis != null) {
          bis.close();
        }
      } catch (IOException ioe) {
        android.util.Log.w(TAG, "Error closing stream.");
      }
    }
    return bmp;
  }

  /**
   * Returns a cached file for the URL and downloads it only on a miss. The cache name is the
   * encoded URL in the cytatro folder as handled by FileUtils. Any exception, or a null from
   * saveStream, yields null.
   */
  public static File fetchImageFile(String url) {

    InputStream in = null;

    try {
      String f = URLEncoder.encode(url);

      FileUtils util = new FileUtils();

      // A hit returns at once without opening a connection.
      if (util.fileExists(f, "cytatro")) {
        return util.getFile(f, "cytatro");
      }

      in = ((HttpURLConnection) (new URL(url)).openConnection()).getInputStream();

      // saveStream consumes the open response stream; the finally block closes that stream whether
      // or not saving succeeds.
      File file = util.saveStream("cytatro", f, in);
      if (file != null) {
        return file;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (in != null)
          in.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Checks only that cytatro/<encoded URL> exists on mounted external storage, not that it
   * decodes. Returns false when storage is not mounted.
   */
  public static boolean hasLocalImage(String url) {
    String status = Environment.getExternalStorageState();
    if (status.equals(Environment.MEDIA_MOUNTED)) {

      String filename = URLEncoder.encode(url);
      File rootDir = Environment.getExternalStorageDirectory();
      String path = rootDir.getAbsolutePath() + File.separator + "cytatro"
            + File.separator + filename;
      File file = new File(path);
      return file.exists();
    } else {
      return false;
    }
  }

  /**
   * Writes the bitmap to cytatro/<encoded URL>, creating the directory if needed and overwriting
   * any existing file. Nothing happens when storage is not mounted, and any exception is printed
   * and swallowed.
   */
  public static void saveLocalImage(String url, Bitmap bitmap) {
    String status = Environment.getExternalStorageState();
    if (status.equals(Environment.MEDIA_MOUNTED)) {
      String filename = URLEncoder.encode(url);
      try {
        File rootDir = Environment.getExternalStorageDirectory();

        File dir = new File(rootDir.getAbsolutePath() + File.separator
              + "cytatro");
        if (!dir.exists() || !dir.isDirectory()) {
          dir.mkdirs();
        }

        File f = new File(rootDir.getAbsolutePath() + File.separator + "cytatro"
              + File.separator + filename);

        if (!f.exists()) {
          f.createNewFile();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (filename.toLowerCase().endsWith(".png")) {
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } else {
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }

        // The image is fully compressed in memory first and then written in one call; the inner
        // finally closes the stream even if the write fails.
        FileOutputStream fos = new FileOutputStream(f);
        try {
          fos.write(baos.toByteArray());
        } finally {
          fos.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Reads cytatro/<encoded URL> byte by byte into a growable buffer and decodes it. Returns null
   * when storage is not mounted, the file is missing, reading fails, or the bytes are not an
   * image.
   */
  public static Bitmap loadLocalImage(String url) {
    String status = Environment.getExternalStorageState();
    Bitmap bitmap = null;
    if (status.equals(Environment.MEDIA_MOUNTED)) {
      String filename = URLEncoder.encode(url);
      File rootDir = Environment.getExternalStorageDirectory();
      File file = new File(rootDir.getAbsolutePath() + File.separator
            + "cytatro" + File.separator + filename);
      if (file.exists()) {
        try {
          FileInputStream fis = new FileInputStream(file);
          ByteArrayBuffer baf = new ByteArrayBuffer(50);
          int current = 0;
          while ((current = fis.read()) != -1) {
            baf.append((byte) current);
          }
          fis.close();
          bitmap = BitmapFactory.decodeByteArray(baf.toByteArray(), 0,
                baf.toByteArray().length);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return bitmap;
  }

  /**
   * Reports whether a MediaStore copy saved by saveMediaImage can still be loaded. It needs an
   * IconDb row for the encoded URL and then actually decodes the stored URI, so a deleted or
   * unreadable media entry gives false.
   */
  public static boolean hasCachedImage(Context con, String url) {
    String filename = URLEncoder.encode(url);
    IconDb iconDb = IconDb.getInstance(con);
    if (iconDb.hasIcon(filename)) {
      String iconUrl = iconDb.getSystemIconUrl(filename);
      ContentResolver cr = con.getContentResolver();
      Bitmap bitmap;
      try {
        bitmap = MediaStore.Images.Media.getBitmap(cr, Uri.parse(iconUrl));
        if (bitmap == null) {
          return false;
        }
        return true;
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        return false;
      } catch (IOException e) {
        e.printStackTrace();
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Inserts the bitmap into the MediaStore with the encoded URL as title and an empty description,
   * then asks the media scanner to scan the returned URI. It records that URI in IconDb, updating
   * an existing row or inserting a new one. Errors are logged and not rethrown.
   */
  public static void saveMediaImage(Context con, String url, Bitmap bitmap) {
    try {
      String filename = URLEncoder.encode(url);

      ContentResolver cr = con.getContentResolver();

      String path = MediaStore.Images.Media.insertImage(cr, bitmap, filename,
            "");
      con.sendBroadcast(new Intent(
            android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path)));

      IconDb iconDb = IconDb.getInstance(con);
      if (iconDb.hasIcon(filename)) {
        iconDb.updateIcon(filename, path);
      } else {
        iconDb.insertIcon(filename, path);
      }
    } catch (Exception e) {
      android.util.Log.e("saveCouponImg", e.toString());
    }
  }

  /**
   * Does the same lookup as hasCachedImage but returns the decoded bitmap. Returns null when there
   * is no IconDb row or the media URI cannot be read.
   */
  public static Bitmap loadMediaImage(Context con, String url) {
    String filename = URLEncoder.encode(url);
    IconDb iconDb = IconDb.getInstance(con);

    if (iconDb.hasIcon(filename)) {
      String iconUrl = iconDb.getSystemIconUrl(filename);

      ContentResolver cr = con.getContentResolver();

      Bitmap bitmap;
      try {
        bitmap = MediaStore.Images.Media.getBitmap(cr, Uri.parse(iconUrl));
        if (bitmap == null) {
          return null;
        }
        return bitmap;
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        return null;
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      }
    } else {
      return null;
    }
  }
  
  /**
   * Builds the raw map of device, app, network and location values. location must be non-null;
   * client_gps holds latitude,longitude and client_nettype holds the code from getNetworkType.
   */
  public static HashMap buildRequestParams(Context con, LocationInfo location) {
    HashMap parameterMap = new HashMap();

    parameterMap.put("client_sys", "ANDROID");
    parameterMap.put("client_version", DeviceInfo.getInstance().getOsVersion());
    parameterMap.put("user_uuid", DeviceInfo.getInstance().getDeviceId());
    parameterMap.put("app_version", DeviceInfo.getInstance().getAppVersion());
    parameterMap.put("client_simtype", "");
    parameterMap.put("model", "android");
    parameterMap.put("device_w", DeviceInfo.getInstance().getScreenWidth());
    parameterMap.put("device_h", DeviceInfo.getInstance().getScreenHeight());
    parameterMap.put("client_nettype", getNetworkType(con));
    parameterMap.put("sdk_version", ServerConfig.clientVersion);
    parameterMap.put("client_gps", location.getLatitude() + "," + location.getLongitude());
    parameterMap.put("client_simid", DeviceInfo.getInstance().getMacAddress());
    parameterMap.put("iccid",getSimSerialNumber(con));
    // Replaces the "android" value put under model above, so the map ends up holding Build.MODEL.
    parameterMap.put("model", getDeviceModel());

    parameterMap.put("density", DeviceInfo.getInstance().getScreenDensity());

    return parameterMap;
  }
  
  /**
   * With expire_seconds 60, a value counts as expired once more than 50,000 ms have passed since
   * birthdate (epoch ms). At or below 10 seconds the limit is zero or negative, so almost any age
   * counts as expired.
   */
  public static boolean isExpired(long birthdate, long expire_seconds) {
    Date now = new Date();
    long now_time = now.getTime();
    // 默认提前10 秒钟过期
    if (now_time - birthdate > (expire_seconds - 10) * 1000) {
      return true;
    } else {
      return false;
    }
  }

	/**
	 * Logs the message under the tag at the given priority.
	 */
	public static void reportEvent(String tag, String message, int priority) {
		android.util.Log.println(priority, tag, message);
	}

  /**
   * True for null, empty or all-whitespace strings as judged by Character.isWhitespace; for
   * example " \t" is blank and " a " is not.
   */
  public static boolean isBlank(String s) {
    int len;
    if (s == null || (len = s.length()) == 0){
      return true;
    }
    for (int i = 0; i < len; i++) {
      if (!Character.isWhitespace(s.charAt(i))) {
        return false;
      }
    }
    return true;
  }


  /**
   * Maps the active connection to a code. 0 means no connection, 1 is Wi-Fi, and 3 covers the
   * listed 3G and LTE mobile subtypes. 2 covers the listed 2G subtypes, any other mobile subtype
   * and any other connection type.
   */
  public static int getNetworkType(Context con) {
    int netType = 0;
    ConnectivityManager connManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connManager.getActiveNetworkInfo();
    if (info == null) {
      return netType;// null
    }
    int nType = info.getType();
    int nSubType = info.getSubtype();
    if (nType == ConnectivityManager.TYPE_WIFI) {
      netType = 1;// wifi
    } else if (nType == ConnectivityManager.TYPE_MOBILE) {
      switch (nSubType) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
          netType = 2;// 2G
          break;
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
        case TelephonyManager.NETWORK_TYPE_LTE:
          netType = 3;// 3G and LTE
          break;
        default:
          netType = 2;
      }
    } else {
      netType = 2;
    }
    return netType;
  }
  
  /**
   * Returns the installed versionName, or an empty string if the package lookup fails.
   */
  public static String getAppVersionName(Context context) {   
    PackageManager pm = context.getPackageManager();
    String versionName = "";    
    try {      
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);     
      versionName = pi.versionName;     
    } catch (PackageManager.NameNotFoundException e) {      
      e.printStackTrace();
     }     
     return versionName;    
   }

  public static String getOsVersion() {
      return Build.VERSION.RELEASE;
  }
  
  public static String getDeviceModel(){
      return Build.MODEL;
  }
  
  /**
   * Returns whatever TelephonyManager reports for the device id, unchanged.
   */
  public static String getDeviceId(Context con){
    return ((TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
}

  /**
   * Reaches WifiManager through the application context and returns the MAC from the current Wi-Fi
   * connection info.
   */
  public static String getMacAddress(Context con){
    return ((WifiManager) con.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
}

  public static String getSubscriberId(Context con){
    return ((TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
}

  /**
   * Looks a resource up by its fully qualified name <package>:<defType>/<name>; for example, name
   * icon with defType drawable gives <package>:drawable/icon. The type and package arguments are
   * null because the string already carries them. Returns 0 when no such resource exists.
   */
  public static int getResourceId(Context context, String name, String defType) {
    return context.getResources().getIdentifier(context.getPackageName() + ":" + defType + "/" + name,
                                                null,
                                                null);
  } 

  public static String getSimSerialNumber(Context con){
	  return ((TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
}
}
