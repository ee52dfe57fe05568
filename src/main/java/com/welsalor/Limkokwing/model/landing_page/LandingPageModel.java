/*
 * Maps the homepage document to five sections, each a child element whose attributes fill a
 * HomePageModel. Element names must match case exactly, so a Courses tag fills courses, while a
 * courses tag would be skipped under strict=false and leave the field null.
 */
package com.welsalor.Limkokwing.model.landing_page;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "homepage",strict = false)
public class LandingPageModel {


    @Element(name = "Courses",required = false)
    public HomePageModel courses;

    @Element(name = "News_and_Events",required = false)
    public HomePageModel News_and_Events;

    @Element(name = "Admission",required = false)
    public HomePageModel Admission;

    @Element(name = "FAQs",required = false)
    public HomePageModel FAQs;

    @Element(name = "Contact",required = false)
    public HomePageModel Contact;

    public HomePageModel getCourses() {
        return courses;
    }

    public HomePageModel getNews_and_Events() {
        return News_and_Events;
    }

    public HomePageModel getAdmission() {
        return Admission;
    }

    public HomePageModel getFAQs() {
        return FAQs;
    }

    public HomePageModel getContact() {
        return Contact;
    }
}
