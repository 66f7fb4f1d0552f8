package org.osmdroid.views.a.b;

import android.graphics.Canvas;

public abstract class a_2 {

	private double a;
	private boolean b;
	
	// Rotates the canvas around the point, moves the origin onto it and draws the point's payload there.
	public void a(Canvas canvas, d_2 point) {
		// The base angle a always applies; the point's own angle c is added only when b is set.
		double pixelRotation = a + (b ? point.c() : 0);
        // save and restore bracket the rotate and translate so they don't carry over to the next
        // point drawn on the same canvas.
        canvas.save();
        canvas.rotate((float) pixelRotation, point.a(), point.b() );
        canvas.translate(point.a(), point.b());
		a(canvas, point.d());
        canvas.restore();
	}

	protected abstract void a(Canvas canvas, Object payload);
	
}
