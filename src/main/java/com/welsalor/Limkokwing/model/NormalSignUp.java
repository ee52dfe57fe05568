/*
 * Decodes a DOCUMENT reply with a Signup element whose success and message attributes are exposed
 * as strings. The public mSignup field has no getter, so callers read it directly and must handle
 * null when the element is absent.
 */
package com.welsalor.Limkokwing.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DOCUMENT",strict = false)
public class NormalSignUp {

    @Element(name = "Signup",required = false)
    public Signup mSignup;

    public static class Signup{
        @Attribute(name = "success",required = false)
        private String success;

        @Attribute(name = "message",required = false)
        private String message;

        public String getMessage() {
            return message;
        }

        public String getSuccess() {
            return success;
        }
    }
}
