/*
 * Maps a DOCUMENT root to its Authentication child and to a Student child whose attributes fill
 * StudentProfileModel. Both children are optional and read as null when missing, and other
 * children are skipped.
 */
package com.welsalor.Limkokwing.model.profile;

import com.welsalor.Limkokwing.model.AuthenticationModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DOCUMENT" ,strict = false)
public class ProfileModel {
    @Element(name = "Authentication",required = false)
    public AuthenticationModel Authentication;

    @Element(name = "Student",required = false)
    public StudentProfileModel student;


    public AuthenticationModel getAuthentication() {
        return Authentication;
    }

    public StudentProfileModel getStudent() {
        return student;
    }
}
