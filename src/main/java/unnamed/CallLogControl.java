/*
 * Draws the call and message log onto an off-screen bitmap sized for a small watch screen and
 * hands each frame to showBitmap. It also turns key and touch events into paging, opening one
 * record in detail mode, dialling or deleting. All handlers share topIndex, detailMode, the touch
 * coordinates and callLog.records, and they call drawScreen after changing them, so each frame
 * reflects the current state. The constructor reads preferences, configures the RecordManager with
 * this control as its listener, and loads icons, paints and strings. It then starts a LicenseTask
 * whose result is written to licensed. While records is null the screen shows the loading text,
 * and onRecordsLoaded repaints once records arrive.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Smartwatch control that displays the call log.
 * </p>
 */
public final class CallLogControl extends ExtensionControl implements ControlListener {

    /**
     * Decoded once in the constructor and picked per record by getCallTypeIcon and
     * getPhoneTypeIcon; emptyIcon is the fallback for any type those switches do not match.
     */
    private Bitmap incomingIcon, outgoingIcon, missedIcon, sentIcon, inboxIcon,
            failedIcon, draftIcon, mobileIcon, homeIcon, companyIcon, mainIcon,
            carIcon, faxIcon, customIcon, deleteIcon,
            emptyIcon;
    /**
     * On a touched row, selectedPaint fills it when the touch is in a callable row's call zone and
     * rowPaint fills it otherwise; highlightPaint marks that call zone, the rightmost 40 pixels of
     * each callable row.
     */
    private Paint dividerPaint, selectedPaint, highlightPaint, rowPaint, separatorPaint,
            scrollbarPaint;

    /**
     * Time of the last accepted acting tap in milliseconds; taps arriving within 1000 ms of it are
     * ignored, and -1 lets the first tap through.
     */
    private long lastTapTime = -1;
    /**
     * touchHandled is set when a list tap opens detail mode, so later release events in detail
     * mode do nothing until action 2 clears it; deleteRequested allows at most one delete per
     * touch sequence.
     */
    private boolean touchHandled = false, deleteRequested = false;

    /**
     * These defaults are replaced by preference values in the constructor.
     */
    private String sortOrder = "POP";
    private boolean showCompanyName = true;
    private boolean useAltName = false;

    /**
     * hapticEnabled gates every pulse sent through hapticPulse; when toneLength is positive, the
     * constructor asks callLog to create a tone generator.
     */
    private int toneLength = 100;
    private boolean hapticEnabled = true;

    /**
     * Index of the topmost record currently shown on the screen.
     */
    private int topIndex = 0;

    /**
     * Whether the smartwatch is in the detail mode (as opposed to the list
     * mode).
     */
    private boolean detailMode = false;

    /**
     * Y coordinate of the current touch event, or -1 if none.
     */
    private int touchY = -1;

    /**
     * X coordinate of the current touch event, or -1 if none.
     */
    private int touchX = -1;

    /**
     * Y coordinate of the top line on the detail mode.
     */
    private int detailButtonY = 62;

    /**
     * Text paints configured in the constructor with pixel sizes between 13 and 20; countTextPaint
     * and centerTextPaint also set their alignment, which drawScreen relies on when it positions
     * text.
     */
    private TextPaint nameTextPaint, numberTextPaint, dateTextPaint, titleTextPaint,
            detailTextPaint, countTextPaint, centerTextPaint;

    /**
     * Static so the static displayName can read them; they are filled from resources in each
     * constructor call, so a later control overwrites them.
     */
    private static String loadingText, emptyLogText, unknownText, privateNumText,
            payphoneText;

    // Salt for the license obfuscator; replace with the app's own values
    static final byte[] salt = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Keyed by phone number and filled by resolveContact; only found contacts are stored, so a
     * number with no contact is looked up again each time it is drawn without a name.
     */
    private Map<String, ContactInfo> contactCache = new HashMap<String, ContactInfo>();

    /**
     * Whether the license check allows the control to be used.
     */
    boolean licensed = true;

    /**
     * The control width.
     */
    private int screenWidth;

    /**
     * The control height.
     */
    private int screenHeight;

    /**
     * The bitmap on which all drawing is done.
     */
    private Bitmap buffer;

    /**
     * The canvas assigned to the buffer bitmap.
     */
    private Canvas canvas;

    /**
     * Manager for all records (calls and texts).
     */
    private RecordManager callLog;




    public CallLogControl(
            Context context,
            String appPackageName) {
        super(context, appPackageName);

        // Each preference falls back to the current field value or the RecordManager default, so a
        // missing key keeps the existing setting.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        sortOrder = prefs.getString("contacts_sort", sortOrder);
        showCompanyName = prefs.getBoolean("display_company_name", showCompanyName);
        useAltName = prefs.getBoolean("alt_name", useAltName);

        callLog = RecordManager.getInstance(mContext);
        // Numeric preferences are stored as strings, so Integer.parseInt throws
        // NumberFormatException on a non-numeric value; passing this as the last argument makes
        // the control the listener for onRecordsLoaded.
        callLog.configure(prefs.getBoolean("load_sms", callLog.includeSms),
                Integer.parseInt(prefs.getString("log_data_limit", "" + callLog.timeRange)),
                this);
        // toneLength still holds its default of 100 here, before the preference is read at the
        // tone_length step.
        if (toneLength > 0)
            callLog.createToneGenerator();

        callLog.setTone(
                Integer.parseInt(prefs.getString("tone_output", "" + callLog.toneStream)),
                Integer.parseInt(prefs.getString("tone_volume", "" + callLog.toneVolume)));
        // The stored length replaces the default; a value of 0 or less skips the second tone
        // generator creation below.
        toneLength = Integer.parseInt(prefs.getString("tone_length", "" + toneLength));
        if (toneLength > 0)
            callLog.createToneGenerator();
        hapticEnabled = prefs.getBoolean("haptic_feedback", hapticEnabled);

        // Get the width and height that are available for the control
        screenWidth = getControlWidth(context);
        screenHeight = getControlHeight(context);

        Resources res = mContext.getResources();

        // Call-type icons come first, then message-status icons; getCallTypeIcon chooses among
        // them by record type.
        incomingIcon = BitmapFactory.decodeResource(res, eir.log.R.drawable.ic_call_log_list_incoming_call);
        outgoingIcon = BitmapFactory.decodeResource(res, eir.log.R.drawable.ic_call_log_list_outgoing_call);
        missedIcon = BitmapFactory.decodeResource(res, eir.log.R.drawable.ic_call_log_list_missed_call);
        sentIcon = BitmapFactory.decodeResource(res, eir.log.R.drawable.sms_sent);
        inboxIcon = BitmapFactory.decodeResource(res, eir.log.R.drawable.sms_inbox);
        failedIcon = BitmapFactory.decodeResource(res, eir.log.R.drawable.sms_failed);
        draftIcon = BitmapFactory.decodeResource(res, eir.log.R.drawable.sms_drafts);

        // Phone-number-type icons, chosen by getPhoneTypeIcon from the contact's phone type.
        mobileIcon = BitmapFactory.decodeResource(res, eir.log.R.drawable.type_mobile);
        homeIcon = BitmapFactory.decodeResource(res, eir.log.R.drawable.type_home);
        companyIcon = BitmapFactory.decodeResource(res, eir.log.R.drawable.type_company);
        mainIcon = BitmapFactory.decodeResource(res, eir.log.R.drawable.type_main);
        carIcon = BitmapFactory.decodeResource(res, eir.log.R.drawable.type_car);
        faxIcon = BitmapFactory.decodeResource(res, eir.log.R.drawable.type_fax);
        customIcon = BitmapFactory.decodeResource(res, eir.log.R.drawable.type_custom);

        deleteIcon = BitmapFactory.decodeResource(res, eir.log.R.drawable.delete);

        emptyIcon = BitmapFactory.decodeResource(res, eir.log.R.drawable.empty);

        nameTextPaint = new TextPaint();
        nameTextPaint.setTextSize(16);
        nameTextPaint.setTypeface(Typeface.DEFAULT);
        nameTextPaint.setColor(Color.WHITE);
        nameTextPaint.setAntiAlias(true);

        numberTextPaint = new TextPaint();
        numberTextPaint.setTextSize(13);
        numberTextPaint.setTypeface(Typeface.DEFAULT);
        numberTextPaint.setColor(Color.LTGRAY);
        numberTextPaint.setAntiAlias(true);

        dateTextPaint = new TextPaint();
        dateTextPaint.setTextSize(13);
        dateTextPaint.setTypeface(Typeface.DEFAULT);
        dateTextPaint.setColor(Color.WHITE);
        dateTextPaint.setAntiAlias(true);

        titleTextPaint = new TextPaint();
        titleTextPaint.setTextSize(20);
        titleTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextPaint.setColor(Color.WHITE);
        titleTextPaint.setAntiAlias(true);

        detailTextPaint = new TextPaint();
        detailTextPaint.setTextSize(15);
        detailTextPaint.setTypeface(Typeface.DEFAULT);
        detailTextPaint.setColor(Color.BLACK);
        detailTextPaint.setAntiAlias(true);

        countTextPaint = new TextPaint();
        countTextPaint.setTextSize(13);
        countTextPaint.setTypeface(Typeface.DEFAULT);
        countTextPaint.setColor(Color.YELLOW);
        // Right alignment lets drawScreen draw the counter at x = screenWidth so that its right
        // edge meets the screen edge.
        countTextPaint.setTextAlign(Align.RIGHT);
        countTextPaint.setAntiAlias(true);

        centerTextPaint = new TextPaint();
        centerTextPaint.setTextSize(15);
        centerTextPaint.setTypeface(Typeface.DEFAULT);
        centerTextPaint.setColor(Color.LTGRAY);
        // Centre alignment makes x = 64 the horizontal centre of the loading and empty-log
        // messages.
        centerTextPaint.setTextAlign(Align.CENTER);
        centerTextPaint.setAntiAlias(true);

        dividerPaint = new Paint();
        dividerPaint.setColor(0xff666666);

        selectedPaint = new Paint();
        selectedPaint.setColor(0xff33cc00);

        highlightPaint = new Paint();
        // The alpha byte 0x77 makes the call-zone marker translucent over the row behind it.
        highlightPaint.setColor(0x7777ff77);

        rowPaint = new Paint();
        rowPaint.setColor(0xffffcc00);

        separatorPaint = new Paint();
        separatorPaint.setStrokeWidth(1);
        separatorPaint.setColor(Color.YELLOW);

        scrollbarPaint = new Paint();
        scrollbarPaint.setStrokeWidth(2);
        scrollbarPaint.setColor(Color.YELLOW);
        scrollbarPaint.setAntiAlias(true);

        // These strings are written into static fields because displayName is static.
        loadingText = res.getString(eir.log.R.string.loading);
        emptyLogText = res.getString(eir.log.R.string.empty_log);
        unknownText = res.getString(eir.log.R.string.unknown);
        privateNumText = res.getString(eir.log.R.string.private_num);
        payphoneText = res.getString(eir.log.R.string.payphone);



        // Runs the license check on a background thread; licensed starts as true, so the log draws
        // normally until a LicenseListener callback says otherwise.
        new LicenseTask(this, (byte) 0).execute();
    }

    /**
     * Get the control width in pixels that best matches the available control
     * width.
     * 
     * @param context The context.
     * @return the available control width.
     */
    public static int getControlWidth(Context context) {
        return context.getResources().getDimensionPixelSize(
                eir.log.R.dimen.smart_watch_control_width);
    }

    /**
     * Get the control height in pixels that best matches the available control
     * height.
     * 
     * @param context The context.
     * @return the available control height.
     */
    public static int getControlHeight(Context context) {
        return context.getResources()
                .getDimensionPixelSize(eir.log.R.dimen.smart_watch_control_height);
    }

    /**
     * Fills the entry's name, and its phone label and type when the contact has a phone, from
     * contactCache or from callLog.findContact; if no contact is found, the entry is left
     * unchanged.
     */
    private void resolveContact(CallLogEntry data) {
        ContactInfo info = contactCache.get(data.phone.number);
        if (info == null) {
            info = callLog.findContact(data.phone.number);
            if (info != null)
                contactCache.put(data.phone.number, info);
        }
        if (info != null) {
            data.name = info.displayName;

            if (info.getPhone() != null) {
                data.phone.label = info.getPhone().label;
                data.phone.type = info.getPhone().type;
            }
        }
    }

    /**
     * Dial a number.
     * 
     * @param number the number to call.
     */
    private void sendCallRequest(String number) {
        // The pulse fires even when the number is null or empty; in that case nothing else
        // happens, which is how non-callable entries end up here from onTouch.
        hapticPulse(200);
        if (number != null && number.length() > 0) {
            // First dials through callLog, then broadcasts a start request for the call extension
            // to the host (limited by the host permission), and finally asks the host to stop this
            // control.
            callLog.dial(number);
            // Ask the host to start the call extension
            Intent startIntent = new Intent(
                    "com.sonyericsson.extras.aef.control.START_REQUEST");
            startIntent.putExtra("aea_package_name",
                    "com.sonyericsson.extras.liveware.extension.call");
            startIntent.setPackage("com.sonyericsson.extras.smartwatch");
            mContext.sendBroadcast(startIntent,
                    "com.sonyericsson.extras.liveware.aef.HOSTAPP_PERMISSION");
            // Then stop this control
            Intent stopIntent = new Intent(
                    "com.sonyericsson.extras.aef.control.STOP_REQUEST");
            sendToHostApp(stopIntent);
        }
    }

    /**
     * Return a display name for a number that is a service name rather than an
     * actual phone number.
     * 
     * @param data the call data.
     * @return the display name.
     */
    private static String displayName(CallLogEntry data) {
        // Numbers "-1", "-2" and "-3" are markers that map to the unknown, private and payphone
        // texts; for example "-2" returns privateNumText and sets callable to false. Any other
        // number is returned as it is, and callable is left alone.
        String name = data.phone.number;
        // The length test skips the three string comparisons for any number longer than two
        // characters.
        if (data.phone.number.length() <= 2) {
            if ("-1".equals(data.phone.number)) {
                name = unknownText;
                data.callable = false;
            } else if ("-2".equals(data.phone.number)) {
                name = privateNumText;
                data.callable = false;
            } else if ("-3".equals(data.phone.number)) {
                name = payphoneText;
                data.callable = false;
            }
        }
        return name;
    }

    /**
     * If haptic feedback is configured, generates a haptic pulse for the
     * specified duration; otherwise does nothing.
     * 
     * @param duration length of the pulse (millis)
     */
    private void hapticPulse(int duration) {
        if (hapticEnabled)
            vibrate(duration);
    }

    /**
     * Get the appropriate icon reflecting the call type.
     * 
     * @param callType Type of the call (incoming, outgoing, etc.).
     * @return the icon representing the call type.
     */
    private Bitmap getCallTypeIcon(int callType) {
        Bitmap icon;
        // Values 1 to 3 are the CallLog call types; 10 and above are message types, so 12 gives
        // sentIcon and 15 gives failedIcon, while an unlisted value such as 4 gives emptyIcon.
        switch (callType) {
            case CallLog.Calls.INCOMING_TYPE:
                icon = incomingIcon;
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                icon = outgoingIcon;
                break;
            case CallLog.Calls.MISSED_TYPE:
                icon = missedIcon;
                break;
            // Message types (10 and above)
            case 10:
            case 13:
            case 14:
            case 16:
                icon = draftIcon;
                break;
            case 11:
                icon = inboxIcon;
                break;
            case 12:
                icon = sentIcon;
                break;
            case 15:
                icon = failedIcon;
                break;
            default:
                icon = emptyIcon;
                break;
        }
        return icon;
    }

    /**
     * Get the appropriate icon reflecting the phone number type.
     * 
     * @param phoneType Phone number type (mobile, fax, etc.).
     * @return the icon reflecting the number type.
     */
    private Bitmap getPhoneTypeIcon(int phoneType) {
        Bitmap icon;
        // Related contact phone types share one icon, so every work variant uses companyIcon and
        // every fax variant uses faxIcon; unlisted types fall back to emptyIcon.
        switch (phoneType) {
            case Phone.TYPE_HOME:
                icon = homeIcon;
                break;
            case Phone.TYPE_MOBILE:
                icon = mobileIcon;
                break;
            case Phone.TYPE_WORK:
            case Phone.TYPE_COMPANY_MAIN:
            case Phone.TYPE_WORK_MOBILE:
                icon = companyIcon;
                break;
            case Phone.TYPE_FAX_WORK:
            case Phone.TYPE_FAX_HOME:
            case Phone.TYPE_OTHER_FAX:
                icon = faxIcon;
                break;
            case Phone.TYPE_CAR:
                icon = carIcon;
                break;
            case Phone.TYPE_MAIN:
                icon = mainIcon;
                break;
            case Phone.TYPE_CUSTOM:
            case Phone.TYPE_OTHER:
                icon = customIcon;
                break;
            default:
                icon = emptyIcon;
                break;
        }
        return icon;
    }

    /**
     * Draw the entire screen based on the current state, either in the list
     * mode or in the detail mode.
     */
    private void drawScreen() {
        // A new bitmap is allocated on every redraw, so nothing from the previous frame remains.
        buffer = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        buffer.setDensity(DisplayMetrics.DENSITY_DEFAULT);

        if (!licensed) {
            // The warning layout is not attached to a window, so it is given a screen-sized
            // container, measured and laid out by hand before it can draw into the buffer.
            LinearLayout container = new LinearLayout(mContext);
            container.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));
            LinearLayout layout = (LinearLayout) LinearLayout.inflate(mContext,
                    eir.log.R.layout.warning, container);
            layout.measure(screenWidth, screenHeight);
            layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
            layout.draw(new Canvas(buffer));
        } else {
            this.canvas = new Canvas(buffer);
            canvas.drawColor(Color.BLACK);

            // Forcing list mode when there are no records keeps the detail branch from indexing an
            // empty list.
            if (callLog.records == null || callLog.records.isEmpty())
                detailMode = false;
            // A null list means loading has not finished; an empty list is handled after the row
            // loop.
            if (callLog.records == null) {
                canvas.drawText(loadingText, 64, 64, centerTextPaint);
            } else if (!detailMode) {
                // Shows up to four rows, 32 pixels tall, starting at topIndex; row i covers y =
                // 32i to 32i+31, so with topIndex 8, row 2 shows record 10 at y 64 to 95.
                for (int i = 0; i < 4; i++) {
                    if (topIndex + i >= callLog.records.size())
                        break;

                    CallLogEntry entry = callLog.records.get(topIndex + i);
                    // Only the row under the current touch is filled; it turns green when the
                    // touch lies in the right 40-pixel call zone of a callable entry.
                    if (touchY >= i * 32 && touchY <= (i * 32) + 31) {
                        if (touchX > screenWidth - 40 && entry.callable) {
                            canvas.drawRect(0, (i * 32), screenWidth, (i * 32) + 31,
                                    selectedPaint);
                        } else {
                            canvas.drawRect(0, (i * 32), screenWidth, (i * 32) + 31,
                                    rowPaint);
                        }
                    }
                    if (entry.callable) {
                        canvas.drawRect(screenWidth - 40, (i * 32) + 1, screenWidth,
                                (i * 32) + 32, highlightPaint);
                    }

                    // Contact names are resolved lazily, only for rows that are drawn.
                    if (TextUtils.isEmpty(entry.name))
                        resolveContact(entry);

                    // An unnamed entry shows a single line, its number or a marker text from
                    // displayName; a named entry shows the name with the number on a second line.
                    if (TextUtils.isEmpty(entry.name)) {
                        canvas.drawText(displayName(entry), 2, (i * 32) + 16, nameTextPaint);
                    } else {
                        canvas.drawText(entry.name, 2, (i * 32) + 16, nameTextPaint);
                        canvas.drawText(entry.phone.number, 16, (i * 32) + 30, numberTextPaint);
                    }

                    // The phone-type icon sits at the left under the name, and the call-type icon
                    // at x 110 on the same line.
                    canvas.drawBitmap(getPhoneTypeIcon(entry.phone.type), 2, (i * 32) + 20, null);
                    canvas.drawBitmap(getCallTypeIcon(entry.type), 110, (i * 32) + 20, null);

                    canvas.drawLine(0, (i * 32) + 32, 128, (i * 32) + 32, dividerPaint);
                }

                // Runs after the loop, so the empty-log message is drawn only once, in the middle
                // of the screen.
                if (callLog.records == null || callLog.records.size() <= 0) {
                    canvas.drawText(emptyLogText, 64, 64, centerTextPaint);
                } else {
                    canvas.drawLine(screenWidth - 1, 0, screenWidth - 1, screenHeight,
                            separatorPaint);

                    // Indicator height is screenHeight divided by the number of full pages, using
                    // integer division; with screenHeight 128 and 10 records it is 128 / 2 = 64,
                    // and with 5 to 7 records the divisor is 1, so it fills the full height.
                    int indicatorSize = screenHeight;
                    if (callLog.records.size() > 4)
                        indicatorSize = screenHeight / ((callLog.records.size() / 4));
                    // On the last page the indicator is pinned to the bottom; for example, with 10
                    // records and topIndex 8, 8 + 4 >= 10.
                    if (topIndex + 4 >= callLog.records.size()) {
                        canvas.drawLine(
                                screenWidth - scrollbarPaint.getStrokeWidth(), screenHeight
                                        - indicatorSize, screenWidth
                                        - scrollbarPaint.getStrokeWidth(), screenHeight,
                                scrollbarPaint);
                    } else {
                        // topIndex is rounded up to a page number; with 10 records and topIndex 4,
                        // (4 + 3) / 4 = 1, so the indicator starts at y 64.
                        int indicatorTop = ((topIndex + 3) / 4) * indicatorSize;
                        canvas.drawLine(
                                screenWidth - scrollbarPaint.getStrokeWidth(), indicatorTop,
                                screenWidth - scrollbarPaint.getStrokeWidth(), indicatorTop
                                        + indicatorSize, scrollbarPaint);
                    }
                }
            } else {
                // Clamps topIndex to the last record, which matters after a delete shortens the
                // list or after a tap on an empty row.
                if (topIndex >= callLog.records.size())
                    topIndex = callLog.records.size() - 1;

                final CallLogEntry call = callLog.records.get(topIndex);

                // A position counter such as "3/10", right-aligned at the top edge.
                canvas.drawText((topIndex + 1) + "/" + callLog.records.size(), screenWidth,
                        16, countTextPaint);

                // The relative time is drawn at the top left, and the absolute date and time in
                // 24-hour form goes on the next line at y 36.
                canvas.drawText(DateUtils
                        .getRelativeTimeSpanString(call.date, System.currentTimeMillis(),
                                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL)
                        .toString(), 2, 16, dateTextPaint);

                canvas.drawText(DateUtils.formatDateTime(mContext, call.date,
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_ABBREV_ALL),
                        2, 36, numberTextPaint);

                if (TextUtils.isEmpty(call.name))
                    resolveContact(call);

                String nameText = call.name;
                if (TextUtils.isEmpty(call.name))
                    nameText = displayName(call);
                // A name that fits is drawn on one line at y 62; a longer name is split across y
                // 55 and y 71.
                if (nameTextPaint.measureText(nameText) <= screenWidth) {
                    canvas.drawText(nameText, 2, 62, nameTextPaint);
                } else {
                    // Split the name over two lines where it stops fitting
                    int charCount = nameText.length();
                    StringBuilder s = new StringBuilder();
                    int splitIndex = 0;

                    // s is measured before each append, so the loop stops one character after the
                    // text overflows. If 14 characters fit and the 15th overflows, splitIndex is
                    // 15, the first line gets 14 characters and the second line starts at index
                    // 14.
                    while (splitIndex < charCount && nameTextPaint.measureText(s.toString()) <= screenWidth) {
                        s.append(nameText.charAt(splitIndex++));
                    }

                    canvas.drawText(s.toString().substring(0, splitIndex - 1), 2, 55, nameTextPaint);
                    canvas.drawText(nameText.substring(splitIndex - 1), 2, 71, nameTextPaint);
                }

                // Types below 10 are calls, so only calls get the delete row. Types below 3 also
                // show a duration, which formatElapsedTime reads as seconds.
                if (call.type < 10) {
                    // The delete row is highlighted while the touch lies within 35 pixels below
                    // detailButtonY.
                    if (touchY >= detailButtonY && touchY < detailButtonY + 35) {
                        canvas.drawRect(1, detailButtonY + 10, screenWidth - 1,
                                detailButtonY + 30, rowPaint);
                    }
                    canvas.drawBitmap(deleteIcon, screenWidth - 25, detailButtonY + 15,
                            null);
                    if (call.type < 3) {
                        canvas.drawText(DateUtils.formatElapsedTime(call.duration), 16,
                                detailButtonY + 25, numberTextPaint);
                    }
                }

                canvas.drawBitmap(getCallTypeIcon(call.type), 2, detailButtonY + 15, null);

                // The bottom 32 pixels form the call bar: filled with rowPaint while pressed,
                // green when the entry is callable, and otherwise in numberTextPaint's light gray.
                if (call.callable && touchY >= screenHeight - 32) {
                    canvas.drawRect(0, screenHeight - 32, screenWidth, screenHeight,
                            rowPaint);
                } else if (call.callable) {
                    canvas.drawRect(0, screenHeight - 32, screenWidth, screenHeight,
                            selectedPaint);
                } else {
                    canvas.drawRect(0, screenHeight - 32, screenWidth, screenHeight,
                            numberTextPaint);
                }
                canvas.drawBitmap(getPhoneTypeIcon(call.phone.type), 2, screenHeight - 20, null);

                // Numbers starting with "+" start 4 pixels further left, which gives the longer
                // international form more room.
                int numberLeft = call.phone.number.startsWith("+") ? 12 : 16;
                canvas.drawText(call.phone.number, numberLeft, screenHeight - 10, detailTextPaint);
            }
        }

        showBitmap(buffer);
    }

    @Override
    public final void onRecordsLoaded() {
        // Listener callback from the RecordManager configured in the constructor; the redraw
        // replaces the loading text with the records.
        drawScreen();
    }

    @Override
    public final void onKey(int action) {
        super.onKey(action);

        // 3 leaves and 2 enters the detail mode; 0 moves forward, 1 moves back
        if ((action == 3 && detailMode)
                || (action == 2 && !detailMode)) {
            detailMode = !detailMode;
        } else if (detailMode) {
            // In detail mode the keys step one record within the list's bounds.
            if (action == 0) {
                if (topIndex >= callLog.records.size() - 1)
                    return;
                topIndex++;
            } else if (action == 1) {
                if (topIndex <= 0)
                    return;
                topIndex--;
            } else {
                return;
            }
        } else {
            // In list mode the keys move a page of four. With 10 records, topIndex 4 moves to 8
            // because 8 > 9 is false, and from 8 it stays because 12 > 9; going back from 3 goes
            // to 0.
            if (action == 0) {
                if (callLog.records == null || topIndex + 4 > callLog.records.size() - 1)
                    return;
                topIndex += 4;
            } else if (action == 1) {
                if (topIndex <= 0)
                    return;
                if (topIndex <= 4)
                    topIndex = 0;
                else
                    topIndex -= 4;
            } else {
                return;
            }
        }
        // The pulse and redraw are reached only when the state actually changed.
        hapticPulse(100);
        drawScreen();
    }

    @Override
    public final void onTouch(TouchEvent event) {
        super.onTouch(event);

        // Action 0 marks the touch point, 2 clears it and 1 acts on it
        if (event.action == 0) {
            // A press only records the point and redraws, so the touched row or bar is highlighted
            // before anything acts on it.
            touchY = event.y;
            touchX = event.x;
            drawScreen();
        } else if (event.action == 2) {
            // Clearing also resets the per-sequence flags, which allows the next touch sequence to
            // act again.
            touchY = -1;
            touchX = -1;
            touchHandled = false;
            deleteRequested = false;
            drawScreen();
        } else if (event.action == 1) {
            if (detailMode) {
                // A release that has already opened detail mode from the list is ignored here
                // until the next clear.
                if (!touchHandled) {
                    if (event.y >= screenHeight - 32) {
                        long currentTime = System.currentTimeMillis();
                        // Taps within one second of the last accepted tap are dropped, which
                        // prevents double dialling or double deleting.
                        if (currentTime - lastTapTime > 1000) {
                            lastTapTime = currentTime;
                            CallLogEntry entry = callLog.records.get(topIndex);
                            // A non-callable entry passes null, so sendCallRequest only pulses.
                            String number = entry != null && entry.callable ? entry.phone.number : null;
                            sendCallRequest(number);
                        }
                    } else if (event.y >= detailButtonY && event.y <= detailButtonY + 35
                            && event.x >= 80 && !deleteRequested) {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastTapTime > 1000) {
                            lastTapTime = currentTime;
                            deleteRequested = true;
                            hapticPulse(200);
                            CallLogEntry entry = callLog.records.get(topIndex);
                            callLog.deleteCall(entry.id);
                            // The touch point is cleared before redrawing, so no highlight remains
                            // on the record that takes the deleted one's place.
                            touchY = -1;
                            touchX = -1;
                            drawScreen();
                        }
                    }
                }
            } else {
                // In list mode a tap in the call zone dials a callable entry, and the same tap
                // opens detail mode for a non-callable one.
                if (event.x > screenWidth - 40) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTapTime > 1000) {
                        lastTapTime = currentTime;
                        // The row comes from y / 32; for example, y 70 with topIndex 4 gives
                        // record 6.
                        int index = topIndex + (event.y / 32);
                        CallLogEntry entry = callLog.records != null && index < callLog.records.size()
                                ? callLog.records.get(index) : null;
                        if (entry != null) {
                            if (entry.callable) {
                                sendCallRequest(entry.phone.number);
                            } else {
                                detailMode = true;
                                touchY = -1;
                                touchX = -1;
                                topIndex = (event.y / 32) + topIndex;
                                drawScreen();
                                touchHandled = true;
                            }
                        }
                    }
                } else {
                    // A tap elsewhere on a row opens it in detail mode; if the row is empty,
                    // topIndex may pass the end of the list, and drawScreen clamps it to the last
                    // record.
                    detailMode = true;
                    touchY = -1;
                    touchX = -1;
                    topIndex = (event.y / 32) + topIndex;
                    drawScreen();
                    // touchHandled is set after the redraw, so later release events in this
                    // sequence are ignored in detail mode.
                    touchHandled = true;
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        callLog.releaseToneGenerator();
    }

    @Override
    public final void onPause() {
        super.onPause();
        callLog.close();
    }

    @Override
    public final void onShow() {
        super.onShow();
        // Each time the control is shown it draws a fresh frame from the current state.
        drawScreen();
    }

}
