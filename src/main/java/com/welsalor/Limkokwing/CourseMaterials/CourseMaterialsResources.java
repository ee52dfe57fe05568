/*
 * Serializable holder for a module's category list; the phone path passes it whole as an Intent
 * extra.
 */
package com.welsalor.Limkokwing.CourseMaterials;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseMaterialsResources implements Serializable {

    private ArrayList<CourseMaterialsCategory> categories= new ArrayList<>();

    public ArrayList<CourseMaterialsCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<CourseMaterialsCategory> categories) {
        this.categories = categories;
    }
}
