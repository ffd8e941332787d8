/*
 * Turns line, rectangle and circle drawing calls into pairs of colored vertices appended to a
 * shared VectorBuffer, which renders them as GL line segments. Each shape becomes one or more
 * segments through putLine, so the buffer receives vertices two at a time. Nothing is drawn until
 * endBatch flushes the buffer, and beginBatch does no work, so setting up GL state with the
 * buffer's prepare is left to the caller.
 */
package com.talvelix.framework.graphics.vector;

import android.graphics.PointF;
import android.util.FloatMath;

import com.talvelix.framework.graphics.GraphicsBatcher;

public class VectorBatcher implements GraphicsBatcher {
	
	/**
	 * Number of straight segments approximating a circle; 60 gives a 6 degree step per segment.
	 */
	private static final int CIRCLE_NUM_LINES = 60;

	private final VectorBuffer buffer;

	public VectorBatcher(VectorBuffer buffer) {
		this.buffer = buffer;
	}
	
	@Override
	public void beginBatch() {
		// Empty
	}

	@Override
	public void endBatch() {
		// Skipping an empty buffer avoids issuing a draw call with zero vertices.
		if (this.buffer.size() > 0) {
			this.buffer.flush();
		}
	}
	
	public void drawLine(final float x0, final float y0, final float x1, final float y1, final float r, final float g, final float b) {
		this.putLine(x0, y0, x1, y1, r, g, b, 1);
	}

	public void drawLine(final float x0, final float y0, final float x1, final float y1, final float r, final float g, final float b, final float a) {		
		this.putLine(x0, y0, x1, y1, r, g, b, a);
	}
	
	public void drawLine(final PointF p0, final PointF p1, final float r, final float g, final float b) {
		this.putLine(p0.x, p0.y, p1.x, p1.y, r, g, b, 1);
	}
	
	public void drawLine(final PointF p0, final PointF p1, final float r, final float g, final float b, final float a) {
		this.putLine(p0.x, p0.y, p1.x, p1.y, r, g, b, a);
	}
	
	public void drawRect(final float x0, final float y0, final float x1, final float y1, final float r, final float g, final float b) {
		this.drawRect(x0, y0, x1, y1, r, g, b, 1);
	}
	
	public void drawRect(final float x0, final float y0, final float x1, final float y1, final float r, final float g, final float b, final float a) {
		// Walks the corners (x0,y0), (x0,y1), (x1,y1), (x1,y0) and back to the start, giving four
		// segments and eight vertices.
		this.putLine(x0, y0, x0, y1, r, g, b, a);
		this.putLine(x0, y1, x1, y1, r, g, b, a);
		this.putLine(x1, y1, x1, y0, r, g, b, a);
		this.putLine(x1, y0, x0, y0, r, g, b, a);
	}
	
	public void drawCircle(final float x, final float y, final float radius, final float r, final float g, final float b) {
		this.drawCircle(x, y, radius, r, g, b, 1);
	}
	
	public void drawCircle(final float x, final float y, final float radius, final float r, final float g, final float b, final float a) {
		// Rotates a point around the center by a fixed angle each step instead of calling sin and
		// cos for every vertex; theta is 2π/60, about 0.1047 radians.
		final float theta = (float) Math.PI * 2 / CIRCLE_NUM_LINES;
		final float c = FloatMath.cos(theta);
		final float s = FloatMath.sin(theta);
		
		float x1 = radius;
		float y1 = 0;
		
		for (int i = 0; i < CIRCLE_NUM_LINES; i++) {
			final float x0 = x1;
			final float y0 = y1;
			// Keeps the old x, because x1 is overwritten before y1 is computed from it. Starting
			// at (radius, 0), one step gives (radius·cos 6°, radius·sin 6°), and after 60 steps
			// the point is back at about (radius, 0), closing the outline up to float rounding.
			final float t = x1;
			
			x1 = c * x1 - s * y1;
			y1 = s * t + c * y1;
			
			this.putLine(x + x0, y + y0, x + x1, y + y1, r, g, b, a);
		}
	}
	
	private void putLine(final float x0, final float y0, final float x1, final float y1, final float r, final float g, final float b, final float a) {
		this.buffer.put(r, g, b, a, x0, y0);
		this.buffer.put(r, g, b, a, x1, y1);
	}
	
}
