/*
 * Holds a public dirty flag that clearFlag always leaves false.
 */
package unnamed;

public abstract class OneShotFlag {
	public boolean dirty;

    public final void clearFlag() {
        if(dirty) dirty = false;
    }
}
