package unnamed;

public final class CallLogEntry implements Comparable {

	long duration;
	int type;
	EntryLabel phone;
	long id; 

	long date;
	String name;
	boolean callable; 

	public CallLogEntry() {
		
		phone = new EntryLabel(this);
		callable = true;

	}

	/**
	 * Compares the dates; a null other gives 1.
	 */
	public final int compareByTimestamp(CallLogEntry other) {

		return (other == null || date > other.date) ? 1 : (date < other.date) ? -1 : 0;
	}

	/**
	 * The first non-dial character stores the number as the name and marks the entry not callable.
	 * Null or all-dial numbers leave both unchanged.
	 */
	final void setNumber(String number) {

		phone.number = number;

		if (number != null) {
			for (int i = 0, n = number.length(); i < n; ++i) {
				if (!ContactInfo.isDialChar(number.charAt(i))) {
					name = number;
					callable = false;
					return;
				}
			}
		}
	}

	@Override
	public final int compareTo(Object other) {

		return compareByTimestamp((CallLogEntry) other);
	}

}
