package com.aldevex.application.android.checkmymetroparis.model;

/**
 * Une station de la table STATION : x et y sont la latitude et la longitude.
 */
public class Station {
	private String id;
	private String name;
	private double x;
	private double y;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}
}
