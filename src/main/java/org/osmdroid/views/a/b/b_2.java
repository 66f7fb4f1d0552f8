package org.osmdroid.views.a.b;

import java.util.List;

import org.osmdroid.util.PointAccepter;
import org.osmdroid.util.PointL;

public abstract class b_2 implements PointAccepter {
	
	private boolean c;
	private double[] d;
	private PointL b;
	private List<d_2> a;
	
	public List<d_2> c() {
		return a;
	}

	public void a(final double[] parameters) {
		this.d = parameters;
	}
	
	@Override
	public void init() {
		// After a reset the next frame skips the abstract step, so it never runs against a stale
		// state.
		a.clear();
		c = true;
	}

	@Override
	public void add(long animationTime, long frameTime) {
		// The first frame after init() only passes the timing to b. The abstract update runs from the
		// second frame on, with b.x and b.y as its first two arguments.
		if (c) {
			c = false;
			b.set(animationTime, frameTime);
		} else {
			a(b.x, b.y, animationTime, frameTime);
			b.set(animationTime, frameTime);
		}
	}

	protected abstract void a(long now, long previous, long animationTime, long frameTime);

	@Override
	public void end() {
	}
	
}
