/*
 * Parses an award_content element, keeping only its description child as a string, or null when
 * absent.
 */
package com.welsalor.Limkokwing.model.awards;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "award_content", strict = false)
public class AwardDetailsModel {

    @Element(name = "description", required = false)
    private String description;

    public String getDescription() {
        return description;
    }
}
