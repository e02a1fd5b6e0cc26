/*
 * Queries SMS rows that have an address, newest first, for the observed-cursor base, with a type
 * filter built once and cached on the owner.
 */
package unnamed;

import android.database.Cursor;

/**
 * Wrapper that manages the SMS cursor.
 */
final class SmsCursor extends ObservedCursor {
  /**
   * Create.
   *
   * @param owner Owner reference.
   */
  SmsCursor(RecordManager owner) {
    super(owner);
  }

  @Override
  final Cursor queryCursor() {
    if (owner.smsSelection == null) {
      owner.smsSelection = "";
      boolean first = true;
      // Index 0 is skipped; with flag 2 set the clause becomes AND type NOT IN (2), appended after
      // the address condition.
      for (int i = 1; i < owner.smsTypeFilter.length; ++i) {
        if (owner.smsTypeFilter[i]) {
          if (first) {
            owner.smsSelection += " AND type NOT IN (";
            first = false;
          } else {
            owner.smsSelection += ",";
          }
          owner.smsSelection += i;
        }
      }
      if (!first) owner.smsSelection += ")";
    }
    return owner.context.getContentResolver().query(
        RecordManager.smsUri, RecordManager.smsColumns,
        " address IS NOT NULL " + owner.smsSelection,
        null /* selection args */, "date DESC" /* sort order */);
  }
}
