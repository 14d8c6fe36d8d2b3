// Stand-in for the device's picture gallery: Android's MediaStore images provider, which Robolectric lacks.
package devices.gallery;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import org.robolectric.shadows.ShadowContentResolver;
import start.Driver;

/** The start command {@code gallery N}: puts N pictures (solid-colour PNGs) in the device's gallery. */
public class Gallery implements Driver.Commands {

  @Override
  public void register() {
    Driver.command("gallery", (d, a) -> add(a.length > 0 ? Integer.parseInt(a[0]) : 1));
  }

  /** Puts n pictures in DCIM and in the media provider (registered on first use in each run); returns their paths. */
  public static String[] add(int n) throws IOException {
    Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    if (ShadowContentResolver.getProvider(images) == null) {
      Media m = new Media();
      m.onCreate();
      ShadowContentResolver.registerProviderInternal(images.getAuthority(), m);
    }
    File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
    dir.mkdirs();
    String[] paths = new String[n];
    for (int i = 0; i < n; i++) {
      long now = System.currentTimeMillis() + i;
      File f = new File(dir, "IMG_" + now + ".png");
      try (FileOutputStream out = new FileOutputStream(f)) {
        out.write(png(64, 48, Color.of(now)));
      }
      ContentValues v = new ContentValues();
      v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
      v.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
      v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
      v.put(MediaStore.Images.Media.DATE_TAKEN, now);
      ShadowContentResolver.getProvider(images).insert(images, v);
      paths[i] = f.getAbsolutePath();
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

  /** The images table of the media provider, in an in-memory database. */
  static class Media extends ContentProvider {
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
      db = SQLiteDatabase.create(null);
      db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT, datetaken INTEGER)");
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
      return db.query("images", projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return db.update("images", values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return db.delete("images", selection, args);
    }

    @Override
    public String getType(Uri uri) {
      return "image/*";
    }
  }
}
