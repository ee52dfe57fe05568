/*
 * Maps an awards root to its list of award entries plus two optional attributes that record the
 * last modification date and time as raw strings. Each field has a setter and a getter, so the
 * object can be filled by the parser or by hand.
 */
package com.welsalor.Limkokwing.model.awards;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "awards", strict = false)
public class AwardsModel {

    /**
     * Required inline list, so award elements appear directly beneath awards and a document with
     * none is rejected.
     */
    @ElementList(entry = "award", inline = true)
    private List<AwardBodyModel> award;

    /**
     * Kept as text, and nothing here parses or checks the date format.
     */
    @Attribute(name = "last_modified_date", required = false)
    private String last_modified_date;

    @Attribute(name = "last_modified_time", required = false)
    private String last_modified_time;

    public void setAward(List<AwardBodyModel> award) {
        this.award = award;
    }

    public void setLast_modified_date(String last_modified_date) {
        this.last_modified_date = last_modified_date;
    }

    public void setLast_modified_time(String last_modified_time) {
        this.last_modified_time = last_modified_time;
    }

    public List<AwardBodyModel> getAward() {
        return award;
    }

    public String getLast_modified_date() {
        return last_modified_date;
    }

    public String getLast_modified_time() {
        return last_modified_time;
    }
}
