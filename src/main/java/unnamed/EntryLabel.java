/*
 * Holds the number, type and label for one CallLogEntry.
 */
package unnamed;

final class EntryLabel {

	final CallLogEntry owner;
	int type;
	CharSequence label;
	String number;

	EntryLabel(CallLogEntry owner) {

		this.owner = owner;
	}

}
