/*
 * Describes one contact entry by mapping nine optional child elements with capitalised names, such
 * as Title, Telephone and Map, to string fields with getters.
 */
package com.welsalor.Limkokwing.model.contact;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root is strict by default, so any child element not matched by a field here makes the item
 * fail to deserialize.
 */
@Root
public class ContactItemsModel {

    /**
     * Every element here is optional, so a missing one leaves the matching getter returning null.
     */
    @Element(name = "Title", required = false)
    private String title;

    @Element(name = "Country", required = false)
    private String country;

    @Element(name = "Campus", required = false)
    private String campus;

    @Element(name = "Picture", required = false)
    private String picture;

    @Element(name = "Location", required = false)
    private String location;

    @Element(name = "Map", required = false)
    private String map;

    @Element(name = "Telephone", required = false)
    private String telephone;

    @Element(name = "Fax", required = false)
    private String fax;

    @Element(name = "Share", required = false)
    private String share;


    public String getTitle() {
        return title;
    }

    public String getCountry() {
        return country;
    }

    public String getCampus() {
        return campus;
    }

    public String getPicture() {
        return picture;
    }

    public String getLocation() {
        return location;
    }

    public String getMap() {
        return map;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getFax() {
        return fax;
    }

    public String getShare() {
        return share;
    }
}
