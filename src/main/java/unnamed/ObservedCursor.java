package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import java.util.HashMap;

/** Holds a cursor whose content changes are observed and trigger a re-query and reload. */
abstract class ObservedCursor extends ContentObserver {
  final RecordManager owner;

  Cursor cursor;

  public ObservedCursor(RecordManager owner) {
    // The Handler is bound to the calling thread's looper, so construction must happen on a thread
    // that has one.
    super(new Handler());
    this.owner = owner;
    // The subclass's queryCursor runs here, before the subclass constructor body has run.
    this.cursor = queryCursor();
    if (cursor != null) cursor.registerContentObserver(this);
  }

  abstract Cursor queryCursor();

  @Override
  public boolean deliverSelfNotifications() {
    return true;
  }

  /**
   * Every path re-queries, then resets the contact cache and starts a fresh load, unless a missing
   * cursor's query still returns null. A self notification replaces the cursor and observes the
   * new one.
   */
  @Override
  public void onChange(boolean selfNotification) {
    if (cursor == null) {
      cursor = queryCursor();
      if (cursor == null) return;
      cursor.registerContentObserver(this);
    } else if (cursor.isClosed()) {
      cursor.unregisterContentObserver(this);
      cursor = queryCursor();
      cursor.registerContentObserver(this);
    } else if (selfNotification) {
      // Replace the cursor with a fresh query.
      cursor.close();
      cursor = queryCursor();
      cursor.registerContentObserver(this);
    } else {
      cursor.requery();
    }
    owner.contactCache = new HashMap();
    owner.loadRecords();
  }
}
