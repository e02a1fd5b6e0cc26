/*
 * Holds one of a contact's numbers with its type and label. The normalized form is computed once
 * at construction and stays null for a null number.
 */
package unnamed;

final class NumberEntry {

	final ContactInfo owner;
	private int start, end;

	private String number, normalizedNumber;
	int type;
	CharSequence label;

	NumberEntry(ContactInfo owner, String number, int type, CharSequence label) {
		this.owner = owner; 
		start = -1;
		end = -1;

		this.number = number;
		this.type = type;
		this.label = label;

		if(number == null) {
			normalizedNumber = null;
		} else {
			normalizedNumber = ContactInfo.normalize(number);
		}
	}

	

}
