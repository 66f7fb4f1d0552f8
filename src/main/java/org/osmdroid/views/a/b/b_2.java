package org.osmdroid.views.a.b;

import java.util.List;

import org.osmdroid.f.k;
import org.osmdroid.f.l;

public abstract class b_2 implements k {
	
	private boolean c;
	private double[] d;
	private l b;
	private List<d_2> a;
	
	public List<d_2> c() {
		return a;
	}

	public void a(final double[] parameters) {
		this.d = parameters;
	}
	
	@Override
	public void a() {
		// After a reset the next frame skips the abstract step, so it never runs against a stale
		// state.
		a.clear();
		c = true;
	}

	@Override
	public void a(long animationTime, long frameTime) {
		// The first frame after a() only passes the timing to b. The abstract update runs from the
		// second frame on, with b.a and b.b as its first two arguments.
		if (c) {
			c = false;
			b.a(animationTime, frameTime);
		} else {
			a(b.a, b.b, animationTime, frameTime);
			b.a(animationTime, frameTime);
		}
	}

	protected abstract void a(long now, long previous, long animationTime, long frameTime);

	@Override
	public void b() {
	}
	
}
