/*
 * Holds one intake element, with its optional flag attribute and its text content exposed through
 * getters as well as public fields.
 */
package com.welsalor.Limkokwing.model.admission;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false)
public class IntakeModel {

    /**
     * Optional, so an intake without a flag leaves this null.
     */
    @Attribute(name = "flag", required = false)
    public String flag;
    @Text
    public String value;

    public String getValue() {
        return value;
    }

    public String getFlag() {
        return flag;
    }
}
