/*
 * A callback with no arguments that is run to signal that work has finished.
 */
package de.valvirel.mehr_tanken_common.interfaces;

public interface OnCompleteListener {
	void onComplete();
}
