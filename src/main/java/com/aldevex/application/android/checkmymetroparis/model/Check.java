/*
 * Holds one posted check and defines the order of checks: sorting a list with compareTo puts the
 * most recent first.
 */
package com.aldevex.application.android.checkmymetroparis.model;

import java.util.Date;

/**
 * Un check : une station, une catégorie et un commentaire postés par un utilisateur.
 * Le tri place le plus récent en premier (date, puis id à date égale).
 */
public class Check implements Comparable<Check> {
	private String id;
	/**
	 * Created here with no setter, so callers fill the author in place through getUser().
	 */
	private User user = new User();
	private String nbOfComments;
	private String comment;
	private Station station;
	private String id_cath;
	private Date creation_date;

	@Override
	public int compareTo(Check autre) {
		// Comparing the other check's date with this one reverses the natural order, giving newest
		// first. Both creation dates must be non-null, and when the dates are equal both ids must
		// parse as a long, or parseLong throws NumberFormatException.
		int res = autre.creation_date.compareTo(creation_date);
		if (res == 0) {
			// Ids are compared as numbers. With equal dates, this id "12" and the other "9",
			// Long.compare(9, 12) is -1, so id 12 comes first. Compared as text, "9" would have
			// won.
			res = Long.compare(Long.parseLong(autre.id), Long.parseLong(id));
		}
		return res;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public String getNbOfComments() {
		return nbOfComments;
	}

	public void setNbOfComments(String nbOfComments) {
		this.nbOfComments = nbOfComments;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Station getStation() {
		return station;
	}

	public void setStation(Station station) {
		this.station = station;
	}

	public String getId_cath() {
		return id_cath;
	}

	public void setId_cath(String id_cath) {
		this.id_cath = id_cath;
	}

	public Date getCreation_date() {
		return creation_date;
	}

	public void setCreation_date(Date creation_date) {
		this.creation_date = creation_date;
	}
}
