package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Text files in the app's private files directory, in UTF-8.
 */
public class FileUtils {
    /**
     * The whole file, or null when it does not exist or cannot be read.
     */
    public static String readFile(Context context, String fileName) {
        // fileName is resolved under getFilesDir; a directory of that name also gives null.
        File file = new File(context.getFilesDir(), fileName);
        if (!file.isFile()) {
            return null;
        }
        try {
            // Reading and decoding are left to PrefsUtil.readStream; an IOException there is
            // logged and turns into null.
            return PrefsUtil.readStream(new FileInputStream(file));
        } catch (IOException e) {
            Logger.error("FileUtils read " + fileName + ": " + e);
            return null;
        }
    }

    public static void writeFile(Context context, String fileName, String content) {
        // Replaces the whole file, and creates it when absent.
        write(context, fileName, content, false);
    }

    /**
     * Adds content and then the separator at the end of the file.
     */
    public static void appendFile(Context context, String fileName, String content, String separator) {
        // The separator goes after content, so "a" with "\n" adds "a\n"; a null separator appends
        // the text "null".
        write(context, fileName, content + separator, true);
    }

    public static void write(Context context, String fileName, String content, boolean append) {
        // try-with-resources closes the stream even when the write fails; errors are only logged,
        // so a caller cannot tell that a write failed.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName), append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error("FileUtils write " + fileName + ": " + e);
        }
    }
}
