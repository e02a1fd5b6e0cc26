/*
 * Extends the legacy manager's initialize. After the base labels are filled, it probes the
 * contacts provider for the alternative display name column, and any exception from the probe sets
 * altNameSupported to false.
 */
package unnamed;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

final class ModernRecordManager extends LegacyRecordManager{

	boolean altNameSupported = true;
	@Override
	final  void initialize() {
		super.initialize();
		
		// Probe whether the alternative display name column is available
		try {
	
			Cursor probe = this.context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.DISPLAY_NAME_ALTERNATIVE }, null, null, null);
			if (probe != null) {
				probe.close();
			}
		} catch(Exception e) {
			altNameSupported = false;
		}
		
	}
	

}
