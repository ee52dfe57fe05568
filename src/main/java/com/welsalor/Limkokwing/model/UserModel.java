/*
 * Decodes a User element's Info child into string attributes: member ID, student/alumni flag,
 * student ID, user type, full name, picture and session. LoginResponse.Authentication maps its
 * User element to this class. Getters and setters pass values straight through. Absent attributes
 * read as null, and a missing Info element leaves getInfo returning null.
 */
package com.welsalor.Limkokwing.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class UserModel {
    /**
     * The field shares its name with the nested Info type; in setInfo the bare Info on the left is
     * this field.
     */
    @Element(name = "Info",required = false)
    private Info Info;

    public Info getInfo() {
        return Info;
    }

    public void setInfo(Info info) {
        Info = info;
    }

    /**
     * Static nested, so it is built without an enclosing UserModel.
     */
    public static class Info{
        @Attribute(name = "memberID",required = false)
        private String memberID;

        /**
         * student_alumni is a plain string; any meaning of its values is left to callers.
         */
        @Attribute(name = "student_alumni",required = false)
        private String student_alumni;

        @Attribute(name = "student_id",required = false)
        private String student_id;

        @Attribute(name = "user_type",required = false)
        private String user_type;

        @Attribute(name = "user_fullname",required = false)
        private String user_fullname;

        @Attribute(name = "user_picture",required = false)
        private String user_picture;

        /**
         * user_session is kept as the raw received string; this class does not check or interpret
         * it.
         */
        @Attribute(name = "user_session",required = false)
        private String user_session;

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getStudent_id() {
            return student_id;
        }

        public void setStudent_id(String student_id) {
            this.student_id = student_id;
        }

        public String getStudent_alumni() {
            return student_alumni;
        }

        public void setStudent_alumni(String student_alumni) {
            this.student_alumni = student_alumni;
        }

        public String getMemberID() {
            return memberID;
        }

        public void setMemberID(String memberID) {
            this.memberID = memberID;
        }

        public String getUser_fullname() {
            return user_fullname;
        }

        public void setUser_fullname(String user_fullname) {
            this.user_fullname = user_fullname;
        }

        public String getUser_picture() {
            return user_picture;
        }

        public void setUser_picture(String user_picture) {
            this.user_picture = user_picture;
        }

        public String getUser_session() {
            return user_session;
        }

        public void setUser_session(String user_session) {
            this.user_session = user_session;
        }
    }
}
