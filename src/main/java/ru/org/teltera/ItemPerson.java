/*
 * Plain holder for one person record: an image and the text fields Birth, Death, Person, Father,
 * Mother, Gender, Placeb and Placed. Its accessors read and write the fields directly, without
 * checks or copies.
 */
package ru.org.teltera;

import android.graphics.Bitmap;

public class ItemPerson {
	
	/**
	 * The fields have package access, so classes in this package can read and write them without
	 * the accessors.
	 */
	Bitmap image;
	String Birth;
	String Death;
	String Person;
	String Father;
	String Mother;
	String Gender;
	String Placeb;
	String Placed;
	
	/**
	 * Leaves every field null; callers fill it through the setters.
	 */
	public ItemPerson() {
		
	}
	
	/**
	 * Arguments are stored as given, with no trimming or null checks. The order is image, birth,
	 * death, name, father, mother, gender, then Placeb and Placed.
	 */
	public ItemPerson(Bitmap image, String Birth, String Death, String Person,
			           String Father, String Mother, String Gender, String Placeb, String Placed) {
		
        this.image = image;
        
        this.Birth = Birth;
        this.Death = Death;
        this.Person = Person;
        this.Father = Father;
        this.Mother = Mother;
        this.Gender = Gender;
        this.Placeb = Placeb;
        this.Placed = Placed;
             
    }
	
	public String getBirth() {
		return Birth;
	}
	
	public void setBirth(String Birth) {
		this.Birth = Birth;
	}
	
	public String getDeath() {
		return Death;
	}
	
	public void setDeath(String Death) {
		this.Death = Death;
	}
	
	public String getPerson() {
		return Person;
	}
	
	public void setPerson(String Person) {
		this.Person = Person;
	}
	
	public String getFather() {
		return Father;
	}
	
	public void setFather(String Father) {
		this.Father = Father;
	}
		
	public String getMother() {
		return Mother;
	}
	
	public void setMother(String Mother) {
		this.Mother = Mother;
	}

	public String getPlaceb() {
		return Placeb;
	}
	
	public void setPlaceb(String Placeb) {
		this.Placeb = Placeb;
	}
	
	public String getPlaced() {
		return Placed;
	}
	
	public void setPlaced(String Placed) {
		this.Placed = Placed;
	}

	public Bitmap getImage() {
		return image;
	}
	
	public void setImage(Bitmap image) {
		this.image = image;	
	}	

}
