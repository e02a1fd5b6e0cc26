/*
 * Works with the platform contacts and call log through the inherited context. findContact looks
 * up a number with PhoneLookup and builds a ContactInfo from the first match, using the stock type
 * labels that initialize caches. deleteCall removes one call log row, and a ToneGenerator is
 * created lazily and released under one lock.
 */
package unnamed;

import android.database.Cursor;
import android.media.ToneGenerator;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

class LegacyRecordManager extends RecordManager{

	private static final String[] numberProjection = new String[] { Phone.NUMBER };
	/**
	 * This column order fixes the cursor indexes 0 to 5 that findContact reads, so reordering it
	 * means changing those getString and getInt calls.
	 */
	private static final String[] lookupProjection = new String[] {
			PhoneLookup.LOOKUP_KEY, PhoneLookup.DISPLAY_NAME, PhoneLookup.TYPE,
			PhoneLookup.LABEL, PhoneLookup.NUMBER, PhoneLookup.STARRED };

	private ToneGenerator toneGenerator;
	private Object toneLock;


	LegacyRecordManager() {
		toneLock = new Object();
	}

	@Override
	final ContactInfo findContact(String number) {

		if (TextUtils.isEmpty(number)) {
			return null;
		}

		Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));

		// The query sits outside the try, so an exception from it reaches the caller. Only errors
		// while reading the row are caught and printed, and then whatever contactInfo holds at
		// that point is returned.
		Cursor cursor = this.context.getContentResolver().query(
				lookupUri, LegacyRecordManager.lookupProjection, null, null,
				null);
		ContactInfo contactInfo = null;

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					contactInfo = new ContactInfo();
					contactInfo.lookupKey = cursor.getString(0);
					contactInfo.displayName = cursor.getString(1);
					int type = cursor.getInt(2);

					String label = cursor.getString(3);
					// An empty label falls back to the stock label for its type, but only when
					// initialize has filled typeLabels and the type is below its length.
					if (TextUtils.isEmpty(label) && type < typeLabels.length) {
						label = typeLabels[type].toString();
					}

					String normalizedNumber = cursor.getString(4);
					// Only the first match is kept, and its number goes into slot 0 of the numbers
					// array.
					contactInfo.numberIndex = 0;
					contactInfo.numbers[contactInfo.numberIndex] = new NumberEntry(
							contactInfo, normalizedNumber, type, label);
					contactInfo.starred = cursor.getInt(5);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}

		return contactInfo;
	}

	@Override
	void initialize() {
		// Index i holds the label for phone type i, from 0 to 19. Index 0 is the custom type, so
		// it gets the empty string passed as the custom label.
		typeLabels = new CharSequence[20];

		for (int i = 0; i < typeLabels.length; i++) {
			typeLabels[i] = Phone.getTypeLabel(this.context.getResources(), i,
					"");
		}
	}


	@Override
	final void deleteCall(long callId) {
		// Deletes only rows whose _id equals callId, passed as a string selection argument.
		this.context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id = ? ",
				new String[] { "" + callId });
	}

	@Override
	final void createToneGenerator() {
		synchronized (this.toneLock) {
			// The generator is created only once. If the constructor throws, the field stays null,
			// so a later call tries again.
			if (this.toneGenerator == null) {
				try {
					this.toneGenerator = new ToneGenerator(toneStream, toneVolume);
				} catch (RuntimeException e) {
					this.toneGenerator = null;
				}
			}

		}
	}
	
	@Override
	final void releaseToneGenerator() {
		// Uses the same lock as createToneGenerator, so creation and release never overlap. A
		// second call finds null and does nothing.
		synchronized (this.toneLock) {
			if (this.toneGenerator != null) {
				this.toneGenerator.release();
				this.toneGenerator = null;
			}
		}
	}


}
