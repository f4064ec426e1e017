/*
 * Wraps a RoomDatabase reference in a Function that, when applied to a SupportSQLiteDatabase,
 * begins a transaction on that handle and returns null, leaving the transaction's end to the
 * caller.
 */
package unnamed;

import androidx.arch.core.util.Function;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class DatabaseOpenCallback implements Function<SupportSQLiteDatabase, Void> {
  public final RoomDatabase database;

  public DatabaseOpenCallback(RoomDatabase database) {
    this.database = database;
  }

  @Override
  public final Void apply(SupportSQLiteDatabase db) {
    // Begins the transaction on the given database.
    db.beginTransaction();
    return null;
  }
}
