/*
 * Decodes a DOCUMENT-rooted reply. Its Authentication element holds a Result with Date and access
 * attributes, and a User whose Info element carries memberID, picture, full name and user type.
 * Reaching a value means going through mAuthentication, getUser, getUserInfo and then a getter,
 * and each step is null when its element is absent. Its nested types are separate from those in
 * LoginResponse and UserModel, and this Info lacks their student and session attributes.
 */
package com.welsalor.Limkokwing.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DOCUMENT",strict = false)
public class SocialMediaSignUp {

    /**
     * Public with no getter, so callers read the field directly.
     */
    @Element(name = "Authentication",required = false)
    public Authentication mAuthentication;

    public static class Authentication{
        @Element(name = "Result",required = false)
        private Result mResult;

        /**
         * Inside this class User names the nested SocialMediaSignUp.User, which shadows the
         * top-level User model in the same package.
         */
        @Element(name = "User",required = false)
        private User User;

        public Result getmResult() {
            return mResult;
        }

        public User getUser() {
            return User;
        }
    }

    /**
     * Result, User and Info are static siblings of Authentication rather than nested in it, so
     * they are referenced by simple name and built without an enclosing instance.
     */
    public static class Result{
        @Attribute(name = "Date",required = false)
        private String Date;

        @Attribute(name = "access",required = false)
        private String access;

        public String getAccess() {
            return access;
        }

        public String getDate() {
            return Date;
        }
    }

    public static class User{
        @Element(name = "Info",required = false)
        private Info UserInfo;

        public Info getUserInfo() {
            return UserInfo;
        }
    }

    public static class Info{

        /**
         * All four attributes are optional strings and read as null when missing.
         */
        @Attribute(name = "memberID",required = false)
        private String memberID;

        @Attribute(name = "user_picture",required = false)
        private String user_picture;

        @Attribute(name = "user_fullname",required = false)
        private String user_fullname;

        @Attribute(name = "user_type",required = false)
        private String user_type;

        public String getMemberID() {
            return memberID;
        }

        public String getUser_fullname() {
            return user_fullname;
        }

        public String getUser_picture() {
            return user_picture;
        }

        public String getUser_type() {
            return user_type;
        }
    }

}
