/*
 * Pairs a point source b_2 with a drawer a_2. Lifecycle and timing calls go to the source, and
 * a(Canvas) draws each point that the source currently holds.
 */
package org.osmdroid.views.a.b;

import android.graphics.Canvas;

import org.osmdroid.util.PointAccepter;

public class c_2 implements PointAccepter {

	private a_2 b;
	private b_2 a;

	public void a(Canvas canvas) {
		for (d_2 point : a.c()) {
			b.a(canvas, point);
		}
	}

	@Override
	public void init() {
		a.init();
	}

	@Override
	public void add(long animationTime, long frameTime) {
		a.add(animationTime, frameTime);
	}

	@Override
	public void end() {
		a.end();
	}

	public void a(double[] timings) {
		a.a(timings);
	}

}
