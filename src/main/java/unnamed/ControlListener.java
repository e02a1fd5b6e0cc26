package unnamed;

/**
 * Told by RecordLoadTask when the records are loaded.
 */
interface ControlListener {
	/**
	 * Called after a load finishes; the records are null before that.
	 */
	void onRecordsLoaded();
}
