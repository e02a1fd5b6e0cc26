/*
 * Builds, off the main thread, one list of call log and SMS entries by walking both cursors from
 * their first rows and interleaving them through CallLogEntry.compareTo, dropping rows older than
 * a cutoff chosen by owner.timeRange. The cursors belong to the owner's observers, so a missing
 * one is first re-requested through dispatchChange. On completion the list replaces owner.records
 * and the listener is told.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import java.util.ArrayList;

/**
 * Background task that merges call log and SMS records within the selected time range.
 */
final class RecordLoadTask extends AsyncTask {
  final RecordManager owner;
  RecordLoadTask(RecordManager owner) {
    this.owner = owner;
  }

  @Override
  protected final Object doInBackground(Object... args) {
    // Any exception below still returns this buffer with the rows added so far.
    ArrayList buffer = new ArrayList();
    Cursor cr = owner.callCursor.cursor;
    if (cr == null) {
      owner.callCursor.dispatchChange(true);
      cr = owner.callCursor.cursor;
    }
    Cursor sms = owner.smsCursor == null ? null : owner.smsCursor.cursor;
    // smsCursor is null when SMS is excluded, so sms stays null and only calls are merged.
    if (sms == null && owner.smsCursor != null) {
      owner.smsCursor.dispatchChange(true);
      sms = owner.smsCursor.cursor;
    }
    long timeThreshold = System.currentTimeMillis();
    // Range 0 disables the cutoff, 1 keeps one week, 3 eight weeks, 4 three days, and any other
    // value 28 days; for range 4 the cutoff is now minus 259,200,000 ms.
    switch (owner.timeRange) {
      case 0: timeThreshold = 0; break; // do not filter
      case 1: timeThreshold -= 7 * DateUtils.DAY_IN_MILLIS; break; // one week
      case 3: timeThreshold -= 7 * DateUtils.DAY_IN_MILLIS * 8; break; // eight weeks
      case 4: timeThreshold -= 3 * DateUtils.DAY_IN_MILLIS; break; // three days
      default: timeThreshold -= 28 * DateUtils.DAY_IN_MILLIS; break; // 4 weeks
    }
    try {
      boolean crMore = cr.moveToFirst();
      boolean smsMore = false;
      boolean firstSms = true;
      CallLogEntry calls = null, thread = null;
      if (sms != null) smsMore = sms.moveToFirst();
      while (crMore) {
        // Copy the current call log.
        if (calls == null) {
          calls = new CallLogEntry();
          calls.id = cr.getLong(0);
          calls.name = cr.getString(1);
          calls.phone.label = cr.getString(2);
          calls.phone.type = cr.getInt(3);
          calls.date = cr.getLong(4);
          calls.duration = cr.getLong(5);
          calls.phone.number = cr.getString(6);
          calls.type = cr.getInt(7);
        }
        // firstSms keeps the row that moveToFirst already selected from being skipped; every later
        // fetch advances the cursor first.
        if (sms != null && thread == null && smsMore) {
          if (firstSms) {
            firstSms = false;
          } else {
            smsMore = sms.moveToNext();
          }
          if (smsMore) {
            thread = new CallLogEntry();
            thread.id = sms.getLong(8); // thread id
            thread.date = sms.getLong(2); // date
            // Adding 10 keeps SMS types apart from call log types in the same field.
            thread.type = 10 + sms.getInt(3);  // sms type
            thread.setNumber(sms.getString(6)); // number
            thread.name = sms.getString(7);  // contact id
          }
        }
        // Calls go in while they compare at or above the pending SMS entry; a call older than the
        // cutoff clears crMore, which stops call intake for good.
        while (calls != null && calls.compareTo(thread) >= 0) {
          if (cr.getLong(4) < timeThreshold) {
            crMore = false;
            break;
          } else {
            buffer.add(calls);
          }
          if (cr.moveToNext()) {
            calls = new CallLogEntry();
            calls.id = cr.getLong(0);
            calls.name = cr.getString(1);
            calls.phone.label = cr.getString(2);
            calls.phone.type = cr.getInt(3);
            calls.date = cr.getLong(4);
            calls.duration = cr.getLong(5);
            calls.phone.number = cr.getString(6);
            calls.type = cr.getInt(7);
          } else {
            calls = null;
            break;
          }
        }
        // SMS entries then go in while they compare at or above the next call; an old message
        // clears thread and smsMore so no further SMS is read in the loop.
        while (thread != null && thread.compareTo(calls) >= 0) {
          if (sms.getLong(2) < timeThreshold) {
            smsMore = false;
            thread = null;
            break;
          } else {
            buffer.add(thread);
          }
          if (sms.moveToNext()) {
            thread = new CallLogEntry();
            thread.id = sms.getLong(8); // thread id
            thread.date = sms.getLong(2); // date
            thread.type = 10 + sms.getInt(3);  // sms type
            thread.setNumber(sms.getString(6)); // number
            thread.name = sms.getString(7);  // contact id
          } else {
            thread = null;
            break;
          }
        }
      }
      if (sms != null) {
        // Finish adding SMS threads.
        for (boolean more = firstSms ? smsMore : sms.moveToNext(); more; more = sms.moveToNext()) {
          if (sms.getLong(2) <= timeThreshold) break;
          thread = new CallLogEntry();
          thread.id = sms.getLong(8); // thread id
          thread.date = sms.getLong(2); // date
          thread.type = 10 + sms.getInt(3);  // sms type
          thread.setNumber(sms.getString(6)); // number
          thread.name = sms.getString(7);  // contact id
          
          buffer.add(thread);
        }
        // Rewinds the SMS cursor, which the owner keeps for later loads.
        sms.moveToFirst();
      }
    } catch (Exception e) {
      // Return the records collected so far.
    }
    return buffer;
  }

  /**
   * Runs on the main thread after the background work, swapping in the new list before the
   * callback.
   */
  @Override
  protected final void onPostExecute(Object data) {
    super.onPostExecute(data);
    owner.records = (ArrayList) data;
    owner.listener.onRecordsLoaded();
  }
}
