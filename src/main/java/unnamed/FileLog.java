/*
 * Writes tagged log lines to one file named by config. log and logThrowable each turn a message or
 * a stack trace into a one-entry list for write. write joins the tag and entries with commas,
 * creates the directory and file as needed, and writes one line. Every method is synchronized on
 * the class, so lines from different threads don't interleave.
 */
package unnamed;

import com.blankj.utilcode.util.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class FileLog {
    public static String fileName = "";
    public static String dir = "";

    public static String tag = "";

    public static synchronized void log(String str) {
        List<String> strList = new ArrayList<>();
        strList.add(str);

        write(strList);
    }

    public static synchronized void config(String dir, String filename, String tag) {
        FileLog.dir = dir;
        FileLog.fileName = filename;
        FileLog.tag = tag;
    }

    /**
     * A null throwable is still logged, as an empty entry after the tag.
     */
    public static synchronized void logThrowable(Throwable throwable) {
        List<String> strList = new ArrayList<>();

        String st = "";
        if (throwable != null) {
            StringWriter stackTrace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stackTrace));
            st = stackTrace.toString();
        }

        strList.add(st);
        write(strList);
    }

    public static synchronized void write(List<String> strList) {
        // Until config supplies both a file name and a tag, every call writes nothing.
        if (StringUtils.isEmpty(fileName) || StringUtils.isEmpty(tag)) {
            return;
        }

        final StringBuffer sb = new StringBuffer();
        sb.append(tag);
        for (String str : strList) {
            sb.append(", " + str);
        }

        sb.append("\n");

        try {
            FileWriter fw;
            File baseFile = new File(dir);
            if (!baseFile.exists()) {
                baseFile.mkdirs();
            }

            File file = new File(dir, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // Start the file over once it would grow past 50 KB
            final long currentLength = file.length();
            // Example: a 51,000-byte file and a 300-char line sum past 51,200, so the file is
            // opened without append and holds only the new line; sb.length counts chars, not
            // encoded bytes.
            if (currentLength + sb.length() <= 50 * 1024) {
                fw = new FileWriter(file, true);
            } else {
                fw = new FileWriter(file);
            }

            fw.write(sb.toString());
            fw.flush();
            fw.close();
        } catch (Exception e) {
            // ignore write errors
        }
    }

}
