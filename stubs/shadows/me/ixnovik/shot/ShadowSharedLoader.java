// Stand-in for loading the native codec libraries (stpng, duopaijpeg, duopaicodec, duopaimsav):
// there are no .so files, their work is done by ShadowFFMediaRecorder, ShadowEffectContext and
// ShadowMaterialLoader, so the class initializer loads nothing.
package me.ixnovik.shot;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SharedLoader.class)
public class ShadowSharedLoader {

	@Implementation
	protected static void __staticInitializer__() {
	}
}
