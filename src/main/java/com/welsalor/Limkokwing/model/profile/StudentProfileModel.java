/*
 * Holds a student's profile as the attributes of the Student element, read through ProfileModel.
 * Every value, including OutstandingAmount and the date fields, stays the raw attribute text.
 * Callers therefore parse numbers and dates themselves and must allow for null, since each
 * attribute is optional.
 */
package com.welsalor.Limkokwing.model.profile;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * strict=false lets the Student element carry attributes not mapped here without failing the read.
 */
@Root(strict = false)
public class StudentProfileModel {

    /**
     * Attribute names are matched exactly as written and mix cases such as StudentID and
     * studentCategory. Renaming a field does not change what is read, because each annotation
     * names its attribute.
     */
    @Attribute(name = "StudentID",required = false)
    public String StudentID;

    @Attribute(name = "StudentNo",required = false)
    public String StudentNo;

    @Attribute(name = "name",required = false)
    public String name;

    /**
     * Kept as text, so a value like 1200.50 needs parsing before any arithmetic.
     */
    @Attribute(name = "OutstandingAmount",required = false)
    public String OutstandingAmount;

    @Attribute(name = "Faculty",required = false)
    public String Faculty;

    @Attribute(name = "Course",required = false)
    public String Course;

    @Attribute(name = "Country",required = false)
    public String Country;

    @Attribute(name = "DateOfBirth",required = false)
    public String DateOfBirth;

    @Attribute(name = "Gender",required = false)
    public String Gender;

    @Attribute(name = "Picture",required = false)
    public String Picture;

    @Attribute(name = "studentCategory",required = false)
    public String studentCategory;

    /**
     * Visa and passport status and their expiry dates are separate attributes, and an absent
     * expiry reads as null rather than an empty string.
     */
    @Attribute(name = "visaStatus",required = false)
    public String visaStatus;

    @Attribute(name = "visaExpiryDate",required = false)
    public String visaExpiryDate;

    @Attribute(name = "passportStatus",required = false)
    public String passportStatus;

    @Attribute(name = "passportExpiryDate",required = false)
    public String passportExpiryDate;



    public String getStudentID() {
        return StudentID;
    }

    public String getStudentNo() {
        return StudentNo;
    }

    public String getName() {
        return name;
    }

    public String getOutstandingAmount() {
        return OutstandingAmount;
    }

    public String getFaculty() {
        return Faculty;
    }

    public String getCourse() {
        return Course;
    }

    public String getCountry() {
        return Country;
    }

    public String getDateOfBirth() {
        return DateOfBirth;
    }

    public String getGender() {
        return Gender;
    }

    public String getPicture() {
        return Picture;
    }

    public String getStudentCategory() {
        return studentCategory;
    }

    public String getVisaStatus() {
        return visaStatus;
    }

    public String getVisaExpiryDate() {
        return visaExpiryDate;
    }

    public String getPassportStatus() {
        return passportStatus;
    }

    public String getPassportExpiryDate() {
        return passportExpiryDate;
    }
}
