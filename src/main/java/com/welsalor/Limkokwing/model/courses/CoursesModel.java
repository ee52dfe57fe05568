/*
 * Top of the course catalogue: a courses root holding country entries, which nest campuses, then
 * levels, then faculties and level content.
 */
package com.welsalor.Limkokwing.model.courses;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "courses", strict = false)
public class CoursesModel {


    @ElementList(entry = "country", inline = true)
    public List<CountryModel> country;

    public List<CountryModel> getCountry() {
        return country;
    }
}
