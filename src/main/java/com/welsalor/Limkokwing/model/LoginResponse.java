/*
 * Decodes a login reply rooted at DOCUMENT. Its Authentication element may hold three children: a
 * Result with access, verification, Date and Time attributes, a User element mapped to UserModel,
 * and a Blocked element mapped to BlockedModel. Each level is null when its element is missing. A
 * caller walking getAuthentication().getResult().getAccess() must therefore check every step. The
 * nested Authentication is a different class from the top-level Authentication model, whose Result
 * has success instead of access and verification.
 */
package com.welsalor.Limkokwing.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DOCUMENT",strict = false)
public class LoginResponse {
    /**
     * The field shares its name with the nested type; in the setter the bare Authentication on the
     * left is this field, so the assignment works without this.
     */
    @Element(name = "Authentication",required = false)
    private Authentication Authentication;

    public Authentication getAuthentication(){
        return Authentication;
    }

    public void setAuthentication(Authentication authentication) {
        Authentication = authentication;
    }

    /**
     * Static nested, so it is created without an enclosing LoginResponse; inside this class the
     * name Authentication means this type, not the top-level model.
     */
    public static class Authentication {
        @Element(name = "Result",required = false)
        private Result Result;

        /**
         * The User and Result fields also share names with types; in their setters the bare name
         * is the field.
         */
        @Element(name = "User",required = false)
        private UserModel User;

        @Element(name = "Blocked",required = false)
        private BlockedModel blocked;

        public Result getResult() {
            return Result;
        }

        public void setResult(Result result) {
            Result = result;
        }

        public UserModel getUser() {
            return User;
        }

        public void setUser(UserModel user) {
            User = user;
        }

        public BlockedModel getBlocked() {
            return blocked;
        }

        public void setBlocked(BlockedModel blocked) {
            this.blocked = blocked;
        }

        /**
         * Date and Time are kept as received strings and never parsed; access and verification are
         * likewise raw text for callers to compare.
         */
        public static class Result {

            @Attribute(name = "access", required = false)
            private String access;

            @Attribute(name = "verification",required = false)
            private String verification;

            @Attribute(name = "Date",required = false)
            private String Date;

            @Attribute(name = "Time",required = false)
            private String Time;

            public String getAccess() {
                return access;
            }

            public void setAccess(String access) {
                this.access = access;
            }

            public String getVerification() {
                return verification;
            }

            public void setVerification(String verification) {
                this.verification = verification;
            }

            public String getDate() {
                return Date;
            }

            public void setDate(String date) {
                Date = date;
            }

            public String getTime() {
                return Time;
            }

            public void setTime(String time) {
                Time = time;
            }
        }
    }
}
