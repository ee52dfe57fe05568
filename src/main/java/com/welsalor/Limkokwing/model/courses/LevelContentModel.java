/*
 * Represents one named link within a level or a faculty, where name and url both come from
 * optional attributes, so either may be null.
 */
package com.welsalor.Limkokwing.model.courses;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class LevelContentModel {
    @Attribute(name = "name", required = false)
    public String levelContentName;

    @Attribute(name = "url", required = false)
    public String levelContentUrl;

    public String getLevelContentName() {
        return levelContentName;
    }

    public String getLevelContentUrl() {
        return levelContentUrl;
    }
}
