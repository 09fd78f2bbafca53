/*
 * Holds one person's fields as string values under fixed keys, so the object can go straight to
 * code that expects a Map while typed getters and setters name each field. The eight-argument
 * constructor stores a value under every key except EXT_FOTO; the empty constructor stores none,
 * so each getter returns null until its setter runs.
 */
package ru.org.teltera;

import java.util.HashMap;

public class PersonAItem extends HashMap<String, String> {

	/**
	 * Needed because HashMap is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	public static final String EXT_BIRTH = "birth";
	public static final String EXT_DEATH = "death";
	public static final String EXT_MANS = "mans";
	public static final String EXT_GENDER = "gender";
	public static final String EXT_FATHER = "father";
	public static final String EXT_MOTHER = "mother";
	public static final String EXT_PLACEB = "placeb";
	public static final String EXT_PLACED = "placed";
	public static final String EXT_FOTO = "foto";

	/**
	 * Arguments are stored as given, so a null argument becomes a null value under its key and the
	 * key is still present.
	 */
	public PersonAItem(String birth, String death, String mans, String gender, 
			String father, String mother, String placeb, String placed) {
		super();
		super.put(EXT_BIRTH, birth);
		super.put(EXT_DEATH, death);
		super.put(EXT_MANS, mans);
		super.put(EXT_GENDER, gender);
		super.put(EXT_FATHER, father);
		super.put(EXT_MOTHER, mother);
		super.put(EXT_PLACEB, placeb);
		super.put(EXT_PLACED, placed);
	}

	public PersonAItem() {
		super();
	}

	/**
	 * Each getter reads its key through the map, so values put directly with put under the same
	 * key are seen here too.
	 */
	public String getBirth() {
		return super.get(EXT_BIRTH);
	}

	public void setBirth(String birth) {
		super.put(EXT_BIRTH, birth);
	}

	public String getDeath() {
		return super.get(EXT_DEATH);
	}

	public void setDeath(String death) {
		super.put(EXT_DEATH, death);
	}

	public String getMans() {
		return super.get(EXT_MANS);
	}

	public void setMans(String mans) {
		super.put(EXT_MANS, mans);
	}

	public String getGender() {
		return super.get(EXT_GENDER);
	}

	public void setGender(String gender) {
		super.put(EXT_GENDER, gender);
	}

	public String getFather() {
		return super.get(EXT_FATHER);
	}

	public void setFather(String father) {
		super.put(EXT_FATHER, father);
	}

	public String getMother() {
		return super.get(EXT_MOTHER);
	}

	public void setMother(String mother) {
		super.put(EXT_MOTHER, mother);
	}

	public String getPlaceb() {
		return super.get(EXT_PLACEB);
	}

	public void setPlaceb(String placeb) {
		super.put(EXT_PLACEB, placeb);
	}

	public String getPlaced() {
		return super.get(EXT_PLACED);
	}

	public void setPlaced(String placed) {
		super.put(EXT_PLACED, placed);
	}

}
