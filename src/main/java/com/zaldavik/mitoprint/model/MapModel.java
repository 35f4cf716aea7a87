package com.zaldavik.mitoprint.model;

/**
 * Parameters of a geocode lookup.
 */
public class MapModel {
	public String Address;
	public String Sensor;

	public MapModel() {
	}
}
