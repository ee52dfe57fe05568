package com.welsalor.Limkokwing.Courses;

import java.util.ArrayList;

/**
 * A campus of the course catalogue, with its study levels.
 */
public class Campus {

    private String name;
    private final ArrayList<Level> levels = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Level> getLevels() {
        return levels;
    }
}
