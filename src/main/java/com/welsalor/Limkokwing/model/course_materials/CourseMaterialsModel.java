/*
 * Maps a Timetable root to optional authentication details and a list of modules. Each module has
 * a title and a Resources tree of categories and their resource files. Parsing ignores elements
 * that are not mapped here, and every mapped part is optional, so callers should expect nulls at
 * each level.
 */
package com.welsalor.Limkokwing.model.course_materials;

import com.welsalor.Limkokwing.model.AuthenticationModel;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/*************************************************************
 *
 * Model Class For CourseMaterials Module
 *
 * ___________________________________________________________
 *
 *
 * 1 - This Model Class Represent - Timetable
 * 2 - In This Root it will get Authentication Details and List Of Modules
 * 3 - By Using ElementList Annotation
 *
 *************************************************************/

@Root(name = "Timetable", strict = false)
public class CourseMaterialsModel {

    @Element(name = "Authentication", required = false)
    public AuthenticationModel Authentication;

    @ElementList(entry = "module", inline = true, required = false)
    public List<Modules> module;

    public AuthenticationModel getAuthentication() {
        return Authentication;
    }

    public List<Modules> getModule() {
        return module;
    }



    /**
     * A static nested class, so the parser can construct it without an enclosing
     * CourseMaterialsModel instance.
     */
    public static class Modules {
        @Attribute(name = "moduleTitle", required = false)
        public String moduleTitle;

        @Element(name = "resources", required = false)
        public com.welsalor.Limkokwing.model.course_materials.Resources resources;


        public String getModuleTitle() {
            return moduleTitle;
        }

        public com.welsalor.Limkokwing.model.course_materials.Resources getResources() {
            return resources;
        }
    }
}
