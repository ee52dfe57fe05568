/*
 * Holds a faculty's name and its courses, kept in a final list that callers fill in place through
 * getLevelcontents; it is Serializable, like the Level that holds it.
 */
package com.welsalor.Limkokwing.Courses;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A faculty of a study level, with its courses.
 */
public class Faculty implements Serializable {

    private String name;
    private final ArrayList<LevelContent> levelcontents = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<LevelContent> getLevelcontents() {
        return levelcontents;
    }
}
