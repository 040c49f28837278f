package util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's asset files.
 */
public class AssetsUtil {

    /**
     * The asset's text as UTF-8, or "" when it is missing or cannot be read.
     */
    public static String readAssetFile(Context context, String name) {
        try {
            // open throws IOException for a missing asset, so a missing file and a read failure
            // both give "".
            return readText(context.getAssets().open(name));
        } catch (IOException e) {
            LogUtil.d("readAssetFile " + name + " failed: " + e);
            return "";
        }
    }

    /**
     * The stream's text as UTF-8; the stream is closed.
     */
    public static String readText(InputStream in) throws IOException {
        // The passed stream is closed here even when reading fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding happens once at the end, so a multibyte character split across two reads
            // stays whole.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
