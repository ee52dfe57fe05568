/*
 * Parses an admission_content element into its intake_dates child, mapped by AdmissionIntakeModel,
 * and its procedure child read as one string; either may be missing, which leaves that getter
 * returning null.
 */
package com.welsalor.Limkokwing.model.admission;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One campus's admission page: its intake dates and the procedure (HTML).
 */
@Root(name = "admission_content", strict = false)
public class AdmissionDetailsModel {

    @Element(name = "intake_dates", required = false)
    private AdmissionIntakeModel intake_dates;

    @Element(name = "procedure", required = false)
    private String procedure;

    public AdmissionIntakeModel getIntake_dates() {
        return intake_dates;
    }

    public String getProcedure() {
        return procedure;
    }
}
