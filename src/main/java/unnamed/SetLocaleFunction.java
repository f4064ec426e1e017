/*
 * Function that sets a fixed locale on whatever SQLite database it is applied to. It always
 * returns null, since its Void result carries nothing.
 */
package unnamed;

import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Locale;

public final class SetLocaleFunction implements Function<SupportSQLiteDatabase, Void> {

    public final Locale locale;

    public SetLocaleFunction(Locale locale) {
        this.locale = locale;
    }

    @Override
    public Void apply(SupportSQLiteDatabase supportSQLiteDatabase) {
        supportSQLiteDatabase.setLocale(this.locale);
        return null;
    }
}
