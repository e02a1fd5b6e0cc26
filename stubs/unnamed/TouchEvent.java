// Stand-in for the watch host's extension library: a touch on the watch screen.
package unnamed;

public final class TouchEvent {
    public final int action, x, y;

    public TouchEvent(int action, int x, int y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }
}
