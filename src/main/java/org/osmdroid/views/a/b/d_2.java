/*
 * Point that a_2 reads when drawing: a and b are the pivot and origin, c is an optional added
 * angle and d is the payload.
 */
package org.osmdroid.views.a.b;

public class d_2 {

	private long a;
	private long b;
	private double c;
	private Object d;

	public long a() {
		return a;
	}

	public long b() {
		return b;
	}

	public double c() {
		return c;
	}

	public Object d() {
		return d;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ":" + a + "," + b + "," + c + "," + d;
	}

}
