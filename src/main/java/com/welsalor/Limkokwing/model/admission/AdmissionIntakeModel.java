/*
 * Collects the intake elements of a lenient XML root into a list of IntakeModel entries.
 */
package com.welsalor.Limkokwing.model.admission;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AdmissionIntakeModel {

    /**
     * Inline, so intake elements sit directly under the root with no wrapper, and having none of
     * them is not an error.
     */
    @ElementList(entry = "intake", inline = true, required = false)
    private List<IntakeModel> intakes;

    public List<IntakeModel> getIntakes() {
        return intakes;
    }
}
