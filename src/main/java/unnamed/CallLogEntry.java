package unnamed;

public final class CallLogEntry implements Comparable {

	long endTime;
	int priority;
	EntryLabel detail;
	long id; 

	long timestamp;
	String text;
	boolean valid; 

	public CallLogEntry() {
		
		detail = new EntryLabel(this);
		valid = true;

	}

	/**
	 * Never returns 0. An equal or earlier timestamp gives -1, and a null other gives 1.
	 */
	public final int compareByTimestamp(CallLogEntry other) {

		return ( other != null && timestamp <= other.timestamp) ? -1 : 1;
	}

	/**
	 * The first non-dial character stores the text and marks the entry invalid. Null or all-dial
	 * text leaves both unchanged.
	 */
	final void setText(String text_) {

		detail.text = text_;

		if (text_ != null) {
			for (int i = 0, n = text_.length(); i < n; ++i) {
				if (!ContactInfo.isDialChar(text_.charAt(i))) {
					text = text_;
					valid = false;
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
