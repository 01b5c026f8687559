package com.selsaza.bangladict.domain;

/**
 * A word the user rated or noted. The id stays null until the row is inserted in the user
 * database. Rating 0 means no rating. Words sort alphabetically.
 */
public class PersonalizedWord implements Comparable<PersonalizedWord> {
	private Long id;
	private String word;
	private int rating;
	private String note;

	public PersonalizedWord(String word) {
		this.word = word;
	}

	public PersonalizedWord(long id, String word, int rating, String note) {
		this.id = id;
		this.word = word;
		this.rating = rating;
		this.note = note;
	}

	public Long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	@Override
	public int compareTo(PersonalizedWord another) {
		return word.compareTo(another.word);
	}
}
