/*
 * Maps the DOCUMENT reply of the push-token update: Simple XML fills result from its Result child
 * and success from that child's attribute, skipping anything else because strict is off.
 */
package com.welsalor.Limkokwing.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of Update.push.php: success is "1" when the token was stored.
 */
@Root(name = "DOCUMENT", strict = false)
public class GCMUpdateResult {

    /**
     * Null when the reply has no Result element, so check it before reading success.
     */
    @Element(name = "Result", required = false)
    private Result result;

    public Result getResult() {
        return result;
    }

    @Root(strict = false)
    public static class Result {
        @Attribute(name = "success", required = false)
        private String success;

        public String getSuccess() {
            return success;
        }
    }
}
