package unnamed;

final class EntryLabel {

	final CallLogEntry owner;
	int count;
	CharSequence display;
	String text;

	/**
	 * CallLogEntry creates one in its constructor and passes itself as owner.
	 */
	EntryLabel(CallLogEntry owner) {

		this.owner = owner;
	}

}
