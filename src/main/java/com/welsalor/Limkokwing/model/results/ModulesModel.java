/*
 * Maps a semester's modules element into a list of Module objects, each carrying its details as
 * XML attributes read by the Simple XML framework. Every value stays a String, and any attribute
 * or entry absent from the input leaves its field null.
 */
package com.welsalor.Limkokwing.model.results;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class ModulesModel {

    // module
    @ElementList(entry = "module", inline = true, required = false)
    public List<Module> module;

    /**
     * Returns the list the parser filled, not a copy. It stays null when the element held no
     * module entries, so callers check before iterating.
     */
    public List<Module> getModule() {
        return module;
    }

    /**
     * One module's details. Result, Severity and the other fields are kept as raw attribute text,
     * so callers parse or compare them as strings.
     */
    public static class Module {

        // Title
        @Attribute(name = "Title", required = false)
        public String Title;

        // Result
        @Attribute(name = "Result", required = false)
        public String Result;


        // Version
        @Attribute(name = "Version", required = false)
        public String Version;

        // Severity
        @Attribute(name = "Severity", required = false)
        public String Severity;

        // SeverityDefinition
        @Attribute(name = "SeverityDefinition", required = false)
        public String SeverityDefinition;



        public String getTitle() {
            return Title;
        }

        public String getResult() {
            return Result;
        }

        public String getVersion() {
            return Version;
        }

        public String getSeverity() {
            return Severity;
        }

        public String getSeverityDefinition() {
            return SeverityDefinition;
        }
    }
}
