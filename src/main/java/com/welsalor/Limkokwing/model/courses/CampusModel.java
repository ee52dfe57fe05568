/*
 * Represents one campus, with its name attribute and the level elements it offers, each parsed as
 * a LevelModel.
 */
package com.welsalor.Limkokwing.model.courses;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class CampusModel {
    @Attribute(name = "name", required = false)
    private String campusName;

    /**
     * Required inline list, so a campus without any level element fails to parse.
     */
    @ElementList(entry = "level", inline = true)
    private List<LevelModel> level;

    public List<LevelModel> getLevel() {
        return level;
    }

    public String getCampusName() {
        return campusName;
    }
}
