/*
 * Represents one country in the course catalogue, giving its name and listing its campuses as
 * CampusModel entries.
 */
package com.welsalor.Limkokwing.model.courses;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class CountryModel {
    @Attribute(name = "name", required = false)
    public String countryName;

    /**
     * Required and inline, so campus elements sit directly under country and a country with none
     * is rejected.
     */
    @ElementList(entry = "campus", inline = true)
    public List<CampusModel> campus;

    public List<CampusModel> getCampus() {
        return campus;
    }

    public String getCountryName() {
        return countryName;
    }
}
