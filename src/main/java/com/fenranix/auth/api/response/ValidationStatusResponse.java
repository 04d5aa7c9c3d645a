/*
 * Models a validation status reply: beside the inherited status and message, a data object holds
 * an email part and a mobile part, read from the nested data, email and mobile objects.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

public class ValidationStatusResponse extends CommonResponse{

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        @SerializedName("email")
        private Email email;

        @SerializedName("mobile")
        private Mobile mobile;

        public Email getEmail() {
            return email;
        }

        public Mobile getMobile() {
            return mobile;
        }

        public void setEmail(Email email) {
            this.email = email;
        }

        public void setMobile(Mobile mobile) {
            this.mobile = mobile;
        }

        public class Email {

            /**
             * With no SerializedName on info and auth, Gson's default naming takes the JSON keys
             * from these field names.
             */
            private String info;

            private int auth;

            public int getAuth() {
                return auth;
            }

            public String getInfo() {
                return info;
            }

            public void setAuth(int auth) {
                this.auth = auth;
            }

            public void setInfo(String info) {
                this.info = info;
            }
        }

        /**
         * Declares no fields, so whatever the reply holds under mobile is dropped and only an
         * empty object remains.
         */
        public class Mobile {

        }
    }
}
