package unnamed;

import androidx.annotation.RestrictTo;
import androidx.core.os.TraceCompat;

/**
 * Nested trace sections that also measure their elapsed time.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AppTrace {
    /**
     * Sections nested deeper than this are not traced, only counted in sSkippedDepth.
     */
    private static final int MAX_DEPTH = 20;

    public static boolean debugEnabled;
    public static boolean sTracingEnabled;
    /**
     * Both arrays must hold at least MAX_DEPTH entries before sTracingEnabled is set.
     */
    public static String[] sSectionNames;
    public static long[] sSectionStartTimes;
    public static int sSectionDepth;

    // Counts sections that were not begun because the maximum depth was reached,
    // so that the matching endSection() calls are ignored.
    public static int sSkippedDepth;

    public static void beginSection(String sectionName) {
        if (!sTracingEnabled) {
            return;
        }

        if (sSectionDepth == MAX_DEPTH) {
            sSkippedDepth++;
            return;
        }

        sSectionNames[sSectionDepth] = sectionName;
        sSectionStartTimes[sSectionDepth] = System.nanoTime();

        TraceCompat.beginSection(sectionName);

        sSectionDepth++;
    }

    /**
     * Ends the section. Returns the elapsed milliseconds in the section.
     */
    public static float endSection(String sectionName) {
        // Checked before the enabled flag so skipped sections still unwind if tracing is switched
        // off in between.
        if (sSkippedDepth > 0) {
            sSkippedDepth--;
            return 0f;
        }

        if (!sTracingEnabled) {
            return 0f;
        }

        // Decremented before validation; an end with no open section drives the depth to -1.
        sSectionDepth--;

        if (sSectionDepth == -1) {
            throw new IllegalStateException("Can't end trace section. There are none.");
        }

        if (!sectionName.equals(sSectionNames[sSectionDepth])) {
            throw new IllegalStateException("Unbalanced trace call " + sectionName
                    + ". Expected " + sSectionNames[sSectionDepth] + ".");
        }

        TraceCompat.endSection();
        // Nanoseconds to milliseconds, e.g. 2_500_000 ns gives 2.5f.
        return ((System.nanoTime() - sSectionStartTimes[sSectionDepth]) / 1_000_000f);
    }
}
