package util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Image checks, saving images and sharing videos and images with other apps.
 */
public class ShareHelper {

    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String TIKTOK_PACKAGE = "com.zhiliaoapp.musically";

    /**
     * Copies the image into the device's pictures and has the media scanner add it to the gallery.
     */
    public static void saveImage(Activity activity, String path) {
        // Only the file name is kept, so an image with the same name is overwritten
        // (REPLACE_EXISTING).
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File target = new File(pictures, new File(path).getName());
        try {
            // The mkdirs result is ignored; if the folder is missing, the copy throws and the
            // failure is only logged.
            pictures.mkdirs();
            Files.copy(new File(path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Without this scan the copy would not show up in the gallery until the next system
            // scan.
            MediaScannerConnection.scanFile(activity, new String[]{target.getAbsolutePath()}, null, null);
        } catch (IOException e) {
            LogUtil.d("saveImage failed: " + e);
        }
    }

    /**
     * True when the file starts with the GIF signature.
     */
    public static boolean isImageGif(Activity activity, String path) {
        // Both signatures are six ASCII bytes. A file shorter than that, or one that cannot be
        // read, counts as not a GIF.
        byte[] head = new byte[6];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) != head.length) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        String signature = new String(head, StandardCharsets.US_ASCII);
        return signature.equals("GIF87a") || signature.equals("GIF89a");
    }

    public static boolean isImageExist(Activity activity, String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * True when the file decodes as an image.
     */
    public static boolean isImageValid(Activity activity, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header for the size; no pixels are decoded and no bitmap is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Width and height are not positive when the file cannot be decoded.
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * True when the file is there, not empty, and decodes as an image.
     */
    public static boolean isImageReady(Activity activity, String path) {
        // The cheap file checks run first, and && stops early, so missing or empty files are never
        // decoded.
        return isImageExist(activity, path) && new File(path).length() > 0 && isImageValid(activity, path);
    }

    /**
     * A send intent of the file, readable by the receiver; aimed at targetPackage unless it is null.
     */
    private static Intent shareIntent(Activity activity, String path, String type, String targetPackage) {
        // The URI is readable by the receiving app only through the read grant added below.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(type)
                .putExtra(Intent.EXTRA_STREAM, ShareFileProvider.uriFor(activity, new File(path)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (targetPackage != null) {
            intent.setPackage(targetPackage);
        }
        return intent;
    }

    public static void shareVideo(Activity activity, String path) {
        // A null title uses the system chooser's default title.
        activity.startActivity(Intent.createChooser(shareIntent(activity, path, "video/*", null), null));
    }

    private static boolean shareTo(Activity activity, Intent intent) {
        // Without this check, startActivity would throw when the target app is not installed.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            LogUtil.d("no app for share to " + intent.getPackage());
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    public static void shareVideoToFacebook(Activity activity, String path) {
        // The result is dropped, so a missing app only shows in the log.
        shareTo(activity, shareIntent(activity, path, "video/*", FACEBOOK_PACKAGE));
    }

    public static void shareVideoToInstagram(Activity activity, String path) {
        shareTo(activity, shareIntent(activity, path, "video/*", INSTAGRAM_PACKAGE));
    }

    public static void shareVideoToTikTok(Activity activity, String path) {
        shareTo(activity, shareIntent(activity, path, "video/*", TIKTOK_PACKAGE));
    }

    /**
     * Shares the image with TikTok; true when TikTok took it.
     */
    public static boolean shareImageToTikTok(Activity activity, String path) {
        return shareTo(activity, shareIntent(activity, path, "image/*", TIKTOK_PACKAGE));
    }
}
