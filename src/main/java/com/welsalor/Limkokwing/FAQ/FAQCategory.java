package com.welsalor.Limkokwing.FAQ;

import java.util.ArrayList;

/**
 * A group of the FAQ with its questions.
 */
public class FAQCategory {

    private String name;
    private final ArrayList<FAQ> faqs = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<FAQ> getFaqs() {
        return faqs;
    }
}
