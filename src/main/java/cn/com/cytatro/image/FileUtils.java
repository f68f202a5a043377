/*
 * Builds every path as root/dir/name under the external storage root. fileExists and saveStream
 * use the same path, so a check and a save with the same arguments refer to the same file.
 */
package cn.com.cytatro.image;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files in a folder of external storage, such as the "cytatro" image cache.
 */
public class FileUtils {

  /**
   * Read once, when the instance is created.
   */
  private final String root = Environment.getExternalStorageDirectory().getAbsolutePath();

  public File getFile(String name, String dir) {
    return new File(root + File.separator + dir + File.separator + name);
  }

  public boolean fileExists(String name, String dir) {
    return getFile(name, dir).exists();
  }

  /**
   * Copies the stream into dir/name, creating the folder first. A failed copy leaves no file and
   * returns null.
   */
  public File saveStream(String dir, String name, InputStream in) {
    File file = getFile(name, dir);
    // The result of mkdirs is not checked. If the folder cannot be made, the FileOutputStream
    // throws and the catch returns null.
    file.getParentFile().mkdirs();
    try {
      FileOutputStream out = new FileOutputStream(file);
      try {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
          out.write(buffer, 0, n);
        }
      } finally {
        // The output is closed even when a read or a write fails. The input stream is left open
        // for the caller to close.
        out.close();
      }
      return file;
    } catch (IOException e) {
      // Removing the partial copy keeps a later fileExists check from finding a truncated image.
      file.delete();
      return null;
    }
  }
}
