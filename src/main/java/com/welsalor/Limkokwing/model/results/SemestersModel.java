/*
 * Maps the semesters element into a list of Sem entries, each holding number, year, GPA and CGPA
 * attributes plus a nested modules element parsed by ModulesModel. Entries sit directly inside
 * semesters with no wrapper element, as the inline list requires.
 */
package com.welsalor.Limkokwing.model.results;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SemestersModel {

    // sem
    @ElementList(entry = "sem", inline = true, required = false)
    public List<Sem> sem;

    /**
     * Returns the parsed list itself. It is null when no sem entries were present.
     */
    public List<Sem> getSem() {
        return sem;
    }

    public static class Sem {

        // number
        @Attribute(name = "number", required = false)
        public String number;

        // year
        @Attribute(name = "year", required = false)
        public String year;

        // GPA
        @Attribute(name = "GPA", required = false)
        public String GPA;

        // CGPA
        @Attribute(name = "CGPA", required = false)
        public String CGPA;

        // modules
        @Element(name = "modules", required = false)
        public ModulesModel modules;


        public String getNumber() {
            return number;
        }

        public String getYear() {
            return year;
        }

        public String getGPA() {
            return GPA;
        }

        public String getCGPA() {
            return CGPA;
        }

        /**
         * Null when this semester carries no modules element.
         */
        public ModulesModel getModules() {
            return modules;
        }
    }
}
