// Stand-in for the watch host's extension library: the size of a watch display in pixels.
package unnamed;

final class DisplaySize {
    final int width, height;

    DisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
