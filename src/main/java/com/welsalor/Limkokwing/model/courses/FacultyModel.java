/*
 * Represents one faculty within a level, carrying its name and an optional list of level_content
 * links, each a LevelContentModel holding a name and a url.
 */
package com.welsalor.Limkokwing.model.courses;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class FacultyModel {
    @Attribute(name = "name", required = false)
    public String facultyName;

    @ElementList(entry = "level_content", inline = true, required = false)
    public List<LevelContentModel> levelContent;

    public List<LevelContentModel> getLevelContent() {
        return levelContent;
    }

    public String getFacultyName() {
        return facultyName;
    }
}
