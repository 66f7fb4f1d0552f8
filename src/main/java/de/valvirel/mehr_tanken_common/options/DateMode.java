package de.valvirel.mehr_tanken_common.options;

/**
 * Only relative is tested for; every other value shows the exact date.
 */
public enum DateMode {
	/** Show relative time dates */
	relative,
	/** Show exact date and time */
	datetime
}
