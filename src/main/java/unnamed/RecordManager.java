package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog.Calls;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/** Data model for a list of call log records. */
abstract class RecordManager {
  /** Shared instance of the model. */
  private static RecordManager instance;

  /**
   * Gets static global instance reference.
   *
   * @param context The context this provider is running in.
   * @return Instance reference.
   */
  static synchronized RecordManager getInstance(Context context) {
    if (instance == null) {
      // API levels 7 and below get the legacy implementation; the choice is made once, on the
      // first call, and kept for the process.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
        instance = new LegacyRecordManager();
      } else {
        instance = new ModernRecordManager();
      }
      // The context must be set before initialize runs, since subclasses query through it.
      instance.context = context;
      instance.initialize();
    }
    return instance;
  }

  /**
   * Constructor.
   */
  RecordManager() {
  }

  /**
   * Uri to access SmsProvider on the Android device.
   */
  protected static final Uri smsUri = Uri.parse("content://sms");

  /**
   * List of columns to query the call log.
   */
  static final String[] callLogColumns = new String[] {
      Calls._ID, Calls.CACHED_NAME, Calls.CACHED_NUMBER_LABEL,
      Calls.CACHED_NUMBER_TYPE, Calls.DATE, Calls.DURATION, Calls.NUMBER,
      Calls.TYPE};
  
  /**
   * List of columns to query the sms database.
   * 0 - ID, 6 - address, 8 - thread_id 
   */
  protected static final String[] smsColumns = new String[] {
          "_id", "body", "date", "type", "read", "status", "address", "person",
          "thread_id", "subject", "reply_path_present"};
 
  /**
   * Id, type and date columns.
   */
  private static final String[] recentColumns = { Calls._ID, Calls.TYPE, Calls.DATE };

  /**
   * Thread id, type and date columns.
   */
  private static final String[] threadColumns = { "thread_id", "type", "date" };

  /**
   * To detect USSD codes before actually dialing them.
   */
  private static final Pattern ussdPattern = Pattern.compile("^[*]\\d+([*]\\d+)?[#]$");

  protected CharSequence[] typeLabels;

  /** The context this provider is running in. */
  protected Context context;

  /** Loading state indicator. */
  protected boolean loading = false;

  /** Audio stream of the tone generator. */
  int toneStream = 1;

  /** Volume of the tone generator. */
  int toneVolume = 50;

  /** Pending contact cache. */
  private Map pendingCache = null;

  /**
   * Searches for the matching contact based on a qualified or unqualified phone number.
   *
   * @param number Phone number to find in the contact database.
   * @return Contact info or {@code null} if not found.
   */
  abstract ContactInfo findContact(String number);

  /** Cache of all contacts. */
  Map contactCache = new HashMap();

  /** Initializes the data model. */
  abstract void initialize();

  /**
   * Adjusts the tone generator settings.
   *
   * @param toneStream New audio stream.
   * @param toneVolume New volume.
   */
  final void setTone(int toneStream, int toneVolume) {
    // Changing either value releases the tone generator before the new settings are stored;
    // passing the same pair leaves it untouched.
    if (toneStream != this.toneStream || toneVolume != this.toneVolume) {
      this.releaseToneGenerator();
      this.toneStream = toneStream;
      this.toneVolume = toneVolume;
    }
  }

  /** Flag that indicates whether to include SMS messages. */
  boolean includeSms = true;

  /** Callback listener. */
  ControlListener listener;

  /**
   * Deletes a call from the call log.
   *
   * @param callId Id of the call log row.
   */
  abstract void deleteCall(long callId);
  
  /**
   * Read by RecordLoadTask: 0 keeps every record, 1 one week, 3 eight weeks, 4 three days,
   * anything else four weeks.
   */
  int timeRange = 1; 

  /**
   * Configures this model.
   *
   * @param includeSms If <code>true</code>, includes SMS messages.
   * @param timeRange Selected time range for the records.
   * @param listener Callback for when the records are loaded.
   */
  final void configure(boolean includeSms, int timeRange, ControlListener listener) {
    this.includeSms = includeSms;
    this.timeRange = timeRange;
    this.listener = listener;
    close();
    // Constructing the cursor runs its query at once and registers it for change notifications.
    callCursor = new CallLogCursor(this);
    try {
      // A failure to open SMS leaves smsCursor as it was, and loading goes on with call records
      // only.
      smsCursor = includeSms ? new SmsCursor(this) : null;
    } catch (Exception e) {
      // SMS records are optional.
    }
    // Records arrive later through the listener, so it must be set before this call.
    loadRecords();
  }

  /** Data set. */
  List<CallLogEntry> records;

  /** Existing call log observer. */
  ObservedCursor callCursor;

  /** SQL selector. */
  String callSelection;

  /** Creates the tone generator. */
  abstract void createToneGenerator();

  /**
   * Cleared after the first failed launch of the contacts dialer, so later dials go straight to
   * the default dial intent.
   */
  private boolean useContactsActivity = true;

  /**
   * Calls or dials a given phone number or USSD code.
   *
   * @param phoneNumber Number to dial.
   */
  final void dial(String phoneNumber) {
    if (!TextUtils.isEmpty(phoneNumber)) {
      phoneNumber = phoneNumber.trim();
      // A number needs the dial screen when it is an emergency number, or when it holds '*' or '#'
      // but is not a plain USSD code such as *100# or *21*5#. Plain numbers and matching USSD
      // codes are called directly.
      boolean useDialIntent = PhoneNumberUtils.isEmergencyNumber(phoneNumber)
          || !(phoneNumber.indexOf('#') < 0
          && phoneNumber.indexOf('*') < 0
          || ussdPattern.matcher(phoneNumber).matches());
      // Encoding keeps '#' and '*' from being read as URI syntax, for example "*100#" becomes
      // "*100%23" with '#' escaped.
      phoneNumber = Uri.encode(phoneNumber);
      boolean success = false;
      if (!useDialIntent) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel://" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
          context.startActivity(intent);
          success = true;
        } catch (Exception e) {
          success = false;
        }
      }
      // Reached both when the dial screen was chosen and when the direct call failed to start.
      if (!success) {
        // For direct dialing intents, just request the phone number.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel://" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (useContactsActivity)
          intent.setClassName("com.android.contacts", "com.android.contacts.DialtactsActivity");
        // Attempt to use the contacts activity dialer first.
        try {
          context.startActivity(intent);
          success = true;
        } catch (Exception e) {
          useContactsActivity = false;
          success = false;
        }
        // This last attempt is not caught, so a device with no dialer throws from here.
        if (!success) {
          // Use the default intent.
          intent = new Intent(Intent.ACTION_DIAL);
          intent.setData(Uri.parse("tel://" + phoneNumber));
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        }
      }
    }
  }

  /** Flag that indicates which call types to filter. */
  boolean[] callTypeFilter = new boolean[4];

  /** Flag that indicates which SMS types to filter. */
  boolean[] smsTypeFilter = new boolean[3];

  /**
   * Releases the tone generator.
   */
  abstract void releaseToneGenerator();

  /**
   * Loads the records in the background.
   */
  final void loadRecords() {
    // The single null argument is ignored by RecordLoadTask.
    new RecordLoadTask(this).execute(new Object[] {null});
  }

  /** Selection area for smsQuery. */
  String smsSelection;

  /** Registered SMS cursor. */
  ObservedCursor smsCursor;

  /** Closes the cursors. */
  public final void close() {
    // Each cursor may be absent, either because SMS was skipped or because a query returned null.
    if (callCursor != null && callCursor.cursor != null) {
      callCursor.cursor.close();
    }
    if (smsCursor != null && smsCursor.cursor != null) {
      smsCursor.cursor.close();
    }
  }
}
