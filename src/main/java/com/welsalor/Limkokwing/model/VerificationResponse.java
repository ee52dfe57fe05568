/*
 * Parses the DOCUMENT reply of a verification step into a Result whose success and message both
 * come from attributes of the Result element; unknown parts of the reply are skipped.
 */
package com.welsalor.Limkokwing.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of Verification.response.php: success is "1" when the step passed, message says why not.
 */
@Root(name = "DOCUMENT", strict = false)
public class VerificationResponse {

    /**
     * Null when the reply carries no Result element, which callers must check before reading
     * success or message.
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

        @Attribute(name = "message", required = false)
        private String message;

        public String getSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }
}
