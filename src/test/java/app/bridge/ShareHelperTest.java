/*
 * Checks the image and share methods against real files in the cache directory. image writes a 4x3
 * GIF or PNG with ImageIO, or an empty file. installReceiver makes Robolectric's package manager
 * resolve an ACTION_SEND of one type to one package. readShared checks the read-URI grant and
 * reads the bytes back through the content resolver, so each share is compared byte for byte with
 * its source file.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Image checks, saving and sharing over the channel; bitmaps decode as on a device. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareHelperTest extends ChannelTestBase {

  /**
   * A null format gives a zero-byte file: it exists but does not decode as an image.
   */
  String image(String name, String format) throws Exception {
    File file = new File(activity.getCacheDir(), name);
    if (format == null) {
      file.createNewFile();
    } else {
      ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), format, file);
    }
    return file.getAbsolutePath();
  }

  /**
   * Until a package is registered here, the targeted shares below start no activity for it.
   */
  void installReceiver(String packageName, String type) {
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = packageName;
    info.activityInfo.applicationInfo = new ApplicationInfo();
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_SEND).setType(type).setPackage(packageName), info);
  }

  /** The shared file's bytes, read through the URI the receiver gets. */
  byte[] readShared(Intent send) throws Exception {
    // Only the read-grant bit is masked, so other flags on the intent do not affect the check.
    assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The shared stream must use the content scheme; a file URI fails here.
    assertEquals("content", uri.getScheme());
    try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
      return in.readAllBytes();
    }
  }

  @Test
  public void imageChecks() throws Exception {
    String gif = image("a.gif", "gif");
    String png = image("b.png", "png");
    String empty = image("c.png", null);
    String missing = new File(activity.getCacheDir(), "none.png").getAbsolutePath();
    // isImageGif, isImageExist, isImageValid, isImageReady
    String[] methods = {"e991dffa844ac2ebb59c628dbf3ba849", "z8f2ecc3d5966b930f65be27ce4d3af1",
        "o688f5e7f577ba99619ee8b74b2a751c", "acf593ce90fc198e8bacfab675a773c8"};
    // Rows follow paths and columns follow methods: the GIF passes all four checks, the PNG all
    // but the GIF check, the empty file only the existence check, and the missing path none.
    int[][] expected = {{1, 1, 1, 1}, {0, 1, 1, 1}, {0, 1, 0, 0}, {0, 0, 0, 0}};
    String[] paths = {gif, png, empty, missing};
    for (int p = 0; p < paths.length; p++) {
      for (int m = 0; m < methods.length; m++) {
        // The message names the path and the method so that a failing cell can be identified.
        assertEquals(paths[p] + " " + methods[m], expected[p][m], call(methods[m], "imagePath", paths[p]));
      }
    }
  }

  @Test
  public void saveImageIntoPictures() throws Exception {
    String png = image("photo.png", "png");
    // The copy keeps the source file name in the public Pictures directory and must match the
    // source byte for byte.
    assertEquals(1, call("td30e99778332691a8f00893cc019126", "imagePath", png));
    File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png");
    assertArrayEquals(Files.readAllBytes(new File(png).toPath()), Files.readAllBytes(saved.toPath()));
  }

  @Test
  public void shareVideoToEachTarget() throws Exception {
    // A PNG written under an .mp4 name serves as the video; only its bytes are compared.
    String video = image("clip.mp4", "png");
    byte[] bytes = Files.readAllBytes(new File(video).toPath());
    assertEquals(1, call("jbbc8b2886d5ea2f4e85b5fb340ef8b2", "videoPath", video));
    Intent chooser = nextStarted();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("video/*", send.getType());
    assertArrayEquals(bytes, readShared(send));

    // Each targetApp code is paired with the package that its share must be sent to.
    String[][] targets = {{"FB", "com.facebook.katana"}, {"INS", "com.instagram.android"}, {"TIKTOK", "com.zhiliaoapp.musically"}};
    for (String[] target : targets) {
      assertEquals(1, call("jbbc8b2886d5ea2f4e85b5fb340ef8b2", "videoPath", video, "targetApp", target[0]));
      // Before its package is registered, the targeted call still answers 1 but starts nothing.
      assertNull(target[0], nextStarted());
      installReceiver(target[1], "video/*");
      assertEquals(1, call("jbbc8b2886d5ea2f4e85b5fb340ef8b2", "videoPath", video, "targetApp", target[0]));
      send = nextStarted();
      assertEquals(target[1], send.getPackage());
      assertArrayEquals(bytes, readShared(send));
    }
    // An unknown target code answers 1 and starts nothing, even with the other packages
    // registered.
    assertEquals(1, call("jbbc8b2886d5ea2f4e85b5fb340ef8b2", "videoPath", video, "targetApp", "OTHER"));
    assertNull(nextStarted());
  }

  @Test
  public void shareImageToTikTokOnlyWhenInstalled() throws Exception {
    String png = image("d.png", "png");
    // Unlike the video share, the TikTok image share answers 0 when no package can receive it.
    assertEquals(0, call("shareImageTikTok", "imagePath", png));
    assertNull(nextStarted());
    installReceiver("com.zhiliaoapp.musically", "image/*");
    assertEquals(1, call("shareImageTikTok", "imagePath", png));
    Intent send = nextStarted();
    assertEquals("com.zhiliaoapp.musically image/*", send.getPackage() + " " + send.getType());
    assertArrayEquals(Files.readAllBytes(new File(png).toPath()), readShared(send));
  }
}
