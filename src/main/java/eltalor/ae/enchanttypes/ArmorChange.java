/*
 * Holds the state of one armor change: the armor type, a start value and the time of the last
 * change in milliseconds.
 */
package eltalor.ae.enchanttypes;

import eltalor.ae.libs.ArmorType;

class ArmorChange {
	public Long startValue;
	public Long lastChangeTime;
	public ArmorType armorType;
	
	public ArmorChange(ArmorType armorType, Long startValue) {
		this.armorType = armorType;
		this.startValue = startValue;
		// Set two seconds in the past, so the time elapsed since the last change already reads
		// 2000 ms when the object is created.
		this.lastChangeTime = System.currentTimeMillis() - 2000L;
	}
	
	public void resetTime() {
		this.lastChangeTime = System.currentTimeMillis();
	}
}
