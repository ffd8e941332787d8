/*
 * Static helpers that set the GL line width; the int overload goes to the fixed-point glLineWidthx
 * call.
 */
package com.talvelix.framework.graphics.vector;

import android.opengl.GLES10;

import com.talvelix.framework.StaticSingletonInstantiationError;

public class VectorUtility {
	
	private VectorUtility() {
		throw new StaticSingletonInstantiationError(VectorUtility.class);
	}
	
	public static void setLineWidth(final float width) {
		GLES10.glLineWidth(width);
	}
	
	public static void setLineWidth(final int width) {
		GLES10.glLineWidthx(width);
	}
	
}
