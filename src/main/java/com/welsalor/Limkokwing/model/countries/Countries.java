package com.welsalor.Limkokwing.model.countries;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/*************************************************************
 *
 * Model Class For Countries Module
 *
 * ___________________________________________________________
 *
 *
 * 1 - This Model Class Represent - DOCUMENT
 * 2 - In This Root it will get All Countries Details
 * 3 - By Using ElementList Annotation
 *
 *************************************************************/

@Root(name = "DOCUMENT", strict = false)
public class Countries
{




    /**
     * Country entries sit directly under DOCUMENT with no wrapper, and at least one is required.
     */
    @ElementList(entry = "Country", inline = true)
    public List<CountryModel> country;

    public List<CountryModel> getCountry() {
        return country;
    }




        /**
         * Distinct from the CountryModel in the courses package; this one carries only the name.
         */
        public static class CountryModel
        {
            @Attribute(name = "name", required = false)
            private  String countryName;

            /**
             * Shows only the name, so it returns null when the attribute is absent.
             */
            @Override
            public String toString() {
                return countryName;
            }
        }

}
