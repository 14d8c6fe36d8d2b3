// Stand-in for the pictures on the device: puts solid-colour pictures in the gallery (Robolectric's media provider).
package devices.gallery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import org.robolectric.RuntimeEnvironment;
import start.Driver;

/** The start command {@code gallery N}: puts N pictures (solid-colour PNGs) in the device's gallery. */
public class Gallery implements Driver.Commands {

  @Override
  public void register() {
    Driver.command("gallery", (d, a) -> add(a.length > 0 ? Integer.parseInt(a[0]) : 1));
  }

  /** Puts n pictures in the gallery (the media provider); returns their file paths. */
  public static String[] add(int n) throws IOException {
    ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
    String[] paths = new String[n];
    for (int i = 0; i < n; i++) {
      long now = System.currentTimeMillis() + i;
      ContentValues v = new ContentValues();
      v.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + now + ".png");
      v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
      Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
      try (Cursor c = cr.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
        c.moveToFirst();
        paths[i] = c.getString(0);
      }
      File f = new File(paths[i]);
      f.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(f)) {
        out.write(png(64, 48, Color.of(now)));
      }
    }
    return paths;
  }

  /** A solid-colour picture in PNG form. */
  static byte[] png(int w, int h, int rgb) throws IOException {
    ByteArrayOutputStream raw = new ByteArrayOutputStream();
    try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
      for (int y = 0; y < h; y++) {
        z.write(0);
        for (int x = 0; x < w; x++) {
          z.write(rgb >> 16);
          z.write(rgb >> 8);
          z.write(rgb);
        }
      }
    }
    ByteArrayOutputStream head = new ByteArrayOutputStream();
    DataOutputStream d = new DataOutputStream(head);
    d.writeInt(w);
    d.writeInt(h);
    d.write(new byte[] {8, 2, 0, 0, 0});
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
    chunk(out, "IHDR", head.toByteArray());
    chunk(out, "IDAT", raw.toByteArray());
    chunk(out, "IEND", new byte[0]);
    return out.toByteArray();
  }

  private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
    DataOutputStream d = new DataOutputStream(out);
    d.writeInt(data.length);
    d.writeBytes(type);
    d.write(data);
    CRC32 crc = new CRC32();
    crc.update(type.getBytes("US-ASCII"));
    crc.update(data);
    d.writeInt((int) crc.getValue());
  }

  static final class Color {
    static final int[] ALL = {0x3c78c8, 0xdc7828, 0x3ca050, 0xb43ca0, 0xc8b43c, 0x3cb4b4};

    static int of(long seed) {
      return ALL[(int) (seed % ALL.length)];
    }
  }
}
