/*
 * Carries a login ID and password for JSON encoding. Both fields are public and are set here only
 * by the constructor. When encoded with Gson they are written under the keys "ID" and "Password",
 * as fixed by @SerializedName.
 */
package com.welsalor.Limkokwing.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.gson.annotations.SerializedName;

@JsonIgnoreProperties(ignoreUnknown = true)  // Ignores unknown fields
@JsonInclude(JsonInclude.Include.NON_NULL)  // Excludes null fields from JSON
public class User {

        @SerializedName("ID")
        public String ID;

        @SerializedName("Password")
        public String Password;

        /**
         * Stores both values as given, with no null or empty checks.
         */
        public User(String ID, String password) {
            this.ID = ID;
            Password = password;
        }

        // Getters
        public String getID() {
            return ID;
        }

        public String getPassword() {
            return Password;
        }

}
