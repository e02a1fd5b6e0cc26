/*
 * Base class for extensions that report their API versions through abstract getters and their
 * registration data through getExtensionValues. The final check methods compare these versions
 * with an ExtensionRecord's versions, treating unsetVersion as "not used". isControlSupported
 * passes each capability's display sizes through the overridable isDisplaySizeSupported.
 */
package unnamed;

import android.content.ContentValues;

import java.util.Iterator;
import java.util.List;

public abstract  class ExtensionSupport {

	
	/**
	 * Value of 0 that marks an API as not used, which the getters return and the checks compare
	 * against.
	 */
	public static int unsetVersion = 0;

    public abstract int getWidgetApiVersion();

    public static boolean hasSettingsUi() { return false; }

    public abstract int getControlApiVersion();

    public abstract int getNotificationApiVersion();
    public abstract int getSensorApiVersion();

    /**
     * The default throws, so a subclass must override this whenever isControlSupported reaches a
     * record with a positive control version and at least one display size.
     */
    public boolean isDisplaySizeSupported(int widthPx, int heightPx) {
        throw new IllegalArgumentException("isDisplaySizeSupported() " +
                "not implemented. Control " +
                        "extensions must override this method");
    }

    public static ContentValues[] getSourceRegistrationConfiguration() {
        throw new IllegalArgumentException("getSourceRegistrationConfiguration() " +
                "not implemented. Notification extensions must override this method");
    }

    public abstract ContentValues getExtensionValues();
    
    

    public final boolean isWidgetSizeSupported(ExtensionRecord extension) {
        if (getWidgetApiVersion() != unsetVersion
                && extension.widgetApiVersion != 0
                && getWidgetApiVersion() <= extension.widgetApiVersion) {
            Iterator it = extension.getCapabilities().iterator();
            if (it.hasNext()) {
                it.next();
                // Widget size support is not implemented for this extension
                throw new IllegalArgumentException("isWidgetSizeSupported() not implemented. Widget extensions must override this method");
            }
        }
        return false;
    }

    public final boolean isSensorSupported(ExtensionRecord extension) {
        if (getNotificationApiVersion() != unsetVersion
                && extension.notificationApiVersion != 0
                && getNotificationApiVersion() <= extension.notificationApiVersion) {
            List<ExtensionCapability> capabilities = extension.getCapabilities();
            for(ExtensionCapability capability : capabilities ){
            	Iterator sensors = capability.getSensors().iterator();
            	if (sensors.hasNext()) {
            		sensors.next();
            		throw new IllegalArgumentException("isSensorSupported() not implemented. Sensor extensions must override this method");
            	}
            }
        }
        return false;
    }


    /**
     * Gives false for a record whose controlApiVersion is 0 or negative, or one with no
     * capabilities or display sizes. Otherwise it returns true at the first size that
     * isDisplaySizeSupported accepts.
     */
    public final boolean isControlSupported(ExtensionRecord extension) {
        if (1 != unsetVersion
                && extension.controlApiVersion != 0
                && extension.controlApiVersion > 0) {
        	List<ExtensionCapability> capabilities = extension.getCapabilities();
            
            for(ExtensionCapability capability : capabilities ){
            	
                List<DisplaySize> sizes = capability.getDisplaySizes();
                for(DisplaySize display : sizes ){
                    // With sizes (128, 128) and then (220, 176), and a subclass that accepts only
                    // 220 by 176, the first check fails and the second returns true without
                    // looking at later capabilities.
                    if (isDisplaySizeSupported(display.width, display.height)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    
    
}
