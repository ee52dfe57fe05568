/*
 * Plain holder for one campus's contact details: its country, location, phone and fax numbers, and
 * links to its image, its map and a share page. Each field is a string with a getter and a setter.
 * Nothing is checked or derived, and any field stays null until it is set.
 */
package com.welsalor.Limkokwing.Contact;

/**
 * A campus of the contact list; campus_name holds its title.
 */
public class Campus {

    /**
     * Kept apart from campus_name, which the class comment gives as the title; nothing in this
     * class ties the two together.
     */
    private String campus;
    private String campus_name;
    private String country;
    private String fax_number;
    private String image_url;
    private String location;
    private String map_url;
    private String telephone_number;
    private String share_link;

    /**
     * The accessors keep the fields' underscored names, so each one pairs with exactly one field.
     */
    public String getCampus() {
        return campus;
    }

    public void setCampus(String campus) {
        this.campus = campus;
    }

    public String getCampus_name() {
        return campus_name;
    }

    public void setCampus_name(String campus_name) {
        this.campus_name = campus_name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getFax_number() {
        return fax_number;
    }

    public void setFax_number(String fax_number) {
        this.fax_number = fax_number;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMap_url() {
        return map_url;
    }

    public void setMap_url(String map_url) {
        this.map_url = map_url;
    }

    public String getTelephone_number() {
        return telephone_number;
    }

    public void setTelephone_number(String telephone_number) {
        this.telephone_number = telephone_number;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }
}
