/*
 * Groups a module's resources into titled categories, each holding an optional list of
 * CategoryResources. With CourseMaterialsModel it forms the nesting of module, then category, then
 * resource.
 */
package com.welsalor.Limkokwing.model.course_materials;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Resources {

    @ElementList(entry = "category", inline = true, required = false)
    public List<Category> category;

    public List<Category> getCategory() {
        return category;
    }

    public static class Category {
        @Attribute(name = "title", required = false)
        public String title;

        /**
         * Inline, so resource elements sit directly inside a category, and a category without any
         * is accepted.
         */
        @ElementList(entry = "resource", inline = true, required = false)
        public List<CategoryResources> resource;

        public String getTitle() {
            return title;
        }

        public List<CategoryResources> getResource() {
            return resource;
        }
    }
}
