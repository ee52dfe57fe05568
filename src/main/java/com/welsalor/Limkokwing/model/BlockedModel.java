package com.welsalor.Limkokwing.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The Blocked element of a login reply: why the account may not sign in.
 */
@Root(name = "Blocked", strict = false)
public class BlockedModel {

    @Attribute(name = "type", required = false)
    private String type;

    @Attribute(name = "title", required = false)
    private String title;

    @Attribute(name = "reason", required = false)
    private String reason;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getReason() {
        return reason;
    }
}
