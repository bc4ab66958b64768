/*
 * Half-up rounding for shown download sizes, and deletion of a song's private copy; the player's
 * download listener calls both.
 */
package androidx.core.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** Two of the app's own helpers, which R8 merged into this class. */
public final class Preconditions {

    /**
     * valueOf goes through the double's decimal string, so round(1.005, 2) gives 1.01.
     */
    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    // Deletes the app's private copy of a song once it stands in the public Music folder.
    public static void deleteFile(Context context, File file) {
        file.delete();
    }
}
