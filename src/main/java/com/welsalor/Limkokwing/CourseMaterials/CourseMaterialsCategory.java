package com.welsalor.Limkokwing.CourseMaterials;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category of a module's course materials (lecture notes, tutorials ...) with its files.
 */
public class CourseMaterialsCategory implements Serializable {

    private String title;
    private final ArrayList<CourseMaterialsResource> resources = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<CourseMaterialsResource> getResources() {
        return resources;
    }
}
