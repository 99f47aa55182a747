// Stand-in for the device's OpenGL, for the tests only: Robolectric has no EGL, so this shadow of
// libgdx's AndroidGraphics reports GL 2.0 and lets destroy() end without waiting for a GL frame.
package com.badlogic.gdx.backends.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Other AndroidGraphics methods keep running libgdx's own code.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}

	@Implementation
	protected void destroy() {
	}
}
