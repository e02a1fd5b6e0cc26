// Stand-in for the watch host's extension library: one watch of a host, with one display and no
// sensors.
package unnamed;

import java.util.Collections;
import java.util.List;

final class ExtensionCapability {
    final int width, height;

    ExtensionCapability(int width, int height) {
        this.width = width;
        this.height = height;
    }

    List<DisplaySize> getDisplaySizes() {
        return Collections.singletonList(new DisplaySize(width, height));
    }

    List<Object> getSensors() {
        return Collections.emptyList();
    }
}
