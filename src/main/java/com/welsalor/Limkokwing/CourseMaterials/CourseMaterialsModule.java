/*
 * Holds one course module: its title, a date string, and a list of resource holders. The fragment
 * fills only the title and exactly one holder. It implements Serializable so instances can go into
 * an Intent.
 */
package com.welsalor.Limkokwing.CourseMaterials;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseMaterialsModule implements Serializable {

    private String title;
    private String lastUpdateDate;
    private ArrayList<CourseMaterialsResources> resources = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * These accessors read and write lastUpdateDate.
     */
    public String getlatestDate() {
        return lastUpdateDate;
    }

    public void setlatestDate(String latestDate) {
        this.lastUpdateDate = latestDate;
    }

    public ArrayList<CourseMaterialsResources> getResources() {
        return resources;
    }

    public void setResources(ArrayList<CourseMaterialsResources> resources) {
        this.resources = resources;
    }

}
