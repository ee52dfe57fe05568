/*
 * Describes one study level within a campus, with its name, optional faculty entries and optional
 * level_content links placed directly under the level.
 */
package com.welsalor.Limkokwing.model.courses;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class LevelModel {
    @Attribute(name = "name", required = false)
    public String levelName;

    /**
     * Both lists are inline and optional, so a level may list its content through faculties,
     * directly, through both, or not at all.
     */
    @ElementList(entry = "faculty", inline = true, required = false)
    public List<FacultyModel> facultyModel;

    @ElementList(entry = "level_content", inline = true, required = false)
    public List<LevelContentModel> levelContent;


    public List<FacultyModel> getFacultyModel() {
        return facultyModel;
    }

    public String getLevelName() {
        return levelName;
    }

    public List<LevelContentModel> getLevelContent() {
        return levelContent;
    }
}
