package unnamed;

/**
 * A contact found for a phone number, with the number that matched.
 */
final class ContactInfo {

	String lookupKey;
	String displayName;
	int numberIndex;
	NumberEntry[] numbers = new NumberEntry[1];
	int starred;

	/**
	 * The number that matched, or null when none is set.
	 */
	final NumberEntry getPhone() {
		// With the default one-slot array, any numberIndex other than 0 throws.
		return numbers[numberIndex];
	}

	/**
	 * Digits, '+', '*' and '#' can be dialled.
	 */
	static boolean isDialChar(char c) {
		return (c >= '0' && c <= '9') || c == '+' || c == '*' || c == '#';
	}

	/**
	 * Keeps only the characters that can be dialled.
	 */
	static String normalize(String number) {
		StringBuilder s = new StringBuilder();
		// For example, "+1 (555) 010-2" becomes "+15550102". A null number throws.
		for (int i = 0, n = number.length(); i < n; ++i) {
			if (isDialChar(number.charAt(i))) {
				s.append(number.charAt(i));
			}
		}
		return s.toString();
	}

}
