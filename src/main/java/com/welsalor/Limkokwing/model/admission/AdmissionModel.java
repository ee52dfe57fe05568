/*
 * Maps an admission root onto a list of AdmissionBodyModel entries, one per campus element, which
 * can also be replaced through the setter.
 */
package com.welsalor.Limkokwing.model.admission;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "admission", strict = false)
public class AdmissionModel {

    /**
     * Inline and required by default, so campus elements sit directly under admission and a
     * document with none is rejected.
     */
    @ElementList(entry = "campus", inline = true)
    private List<AdmissionBodyModel> campus;

    public List<AdmissionBodyModel> getCampus() {
        return campus;
    }

    public void setCampus(List<AdmissionBodyModel> campus) {
        this.campus = campus;
    }
}
