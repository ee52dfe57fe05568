/*
 * Parses a Contacts root into its Item entries, each read as a ContactItemsModel.
 */
package com.welsalor.Limkokwing.model.contact;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Contacts", strict = false)
public class ContactModel {

    /**
     * Inline and required, so Item elements must appear directly under Contacts.
     */
    @ElementList(entry = "Item", inline = true)
    public List<ContactItemsModel> item;

    public List<ContactItemsModel> getItem() {
        return item;
    }
}
