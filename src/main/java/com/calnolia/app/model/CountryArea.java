package com.calnolia.app.model;

/**
 * A province or area of the country_area_info table: id, parent id and name.
 */
public class CountryArea {
	private int id;
	private int parentid;
	private String name;

	public CountryArea(int id, int parentid, String name) {
		this.id = id;
		this.parentid = parentid;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
