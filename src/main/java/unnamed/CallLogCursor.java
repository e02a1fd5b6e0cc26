/*
 * Queries the call log in its default order for the observed-cursor base, leaving out call types
 * flagged in the owner's filter.
 */
package unnamed;

import android.database.Cursor;
import android.provider.CallLog.Calls;

/**
 * Cursor that wraps around the call log.
 */
final class CallLogCursor extends ObservedCursor {
  /**
   * Create.
   *
   * @param owner Owner reference.
   */
  CallLogCursor(RecordManager owner) {
    super(owner);
  }

  @Override
  final Cursor queryCursor() {
    // The filter text is built on the first query and cached on the owner, so later filter changes
    // take effect only once callSelection is null again.
    if (owner.callSelection == null) {
      owner.callSelection = "";
      boolean first = true;
      // Index 0 is skipped; with flags 1 and 3 set the text becomes type NOT IN (1,3), and with
      // none set it stays empty.
      for (int i = 1; i < owner.callTypeFilter.length; ++i) {
        if (owner.callTypeFilter[i]) {
          if (first) {
            owner.callSelection += "type NOT IN (";
            first = false;
          } else {
            owner.callSelection += ",";
          }
          owner.callSelection += i;
        }
      }
      if (!first) owner.callSelection += ")";
    }
    return owner.context.getContentResolver().query(
        Calls.CONTENT_URI, RecordManager.callLogColumns,
        owner.callSelection, null /* selection args */, Calls.DEFAULT_SORT_ORDER);
  }
}
