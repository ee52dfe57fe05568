package com.welsalor.Limkokwing.Courses;

import java.util.ArrayList;

/**
 * A country of the course catalogue, with its campuses.
 */
public class Country {

    private String name;
    private final ArrayList<Campus> campuses = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Campus> getCampuses() {
        return campuses;
    }
}
