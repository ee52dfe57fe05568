/*
 * Holds a study level's name and two final lists, filled in place through their getters:
 * faculties, each with its own courses, and levelcontents for courses that sit under no faculty.
 * Either list may stay empty.
 */
package com.welsalor.Limkokwing.Courses;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A study level: its courses sit under faculties, or directly in levelcontents.
 */
public class Level implements Serializable {

    private String name;
    private final ArrayList<Faculty> faculties = new ArrayList<>();
    private final ArrayList<LevelContent> levelcontents = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Faculty> getFaculties() {
        return faculties;
    }

    public ArrayList<LevelContent> getLevelcontents() {
        return levelcontents;
    }
}
