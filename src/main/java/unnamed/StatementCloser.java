/*
 * Function that executes the SupportSQLiteStatement it receives and returns null; any other
 * argument type throws ClassCastException.
 */
package unnamed;

import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class StatementCloser implements Function {
    public static final StatementCloser INSTANCE = new StatementCloser();

    @Override
    public final Object apply(Object supportSQLiteStatement) {
        ((SupportSQLiteStatement) supportSQLiteStatement).execute();
        return null;
    }
}
