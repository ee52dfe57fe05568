package com.welsalor.Limkokwing.CourseMaterials;

import java.io.Serializable;

/**
 * One course-material file: its title, where to download it, and its size as the server says it.
 */
public class CourseMaterialsResource implements Serializable {

    private String title;
    private String url;
    private String size;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
