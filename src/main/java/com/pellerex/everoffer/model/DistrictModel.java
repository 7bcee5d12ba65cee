/*
 * Holds a district list response: a response string and a list of DistrictList entries. Each entry
 * gives a district's id, name, state id, status and created and updated timestamps, all as
 * strings. The fields are public and also have accessors, so callers may read or write them either
 * way. No checks or conversions are done.
 */
package com.pellerex.everoffer.model;

import java.util.ArrayList;

public class DistrictModel {
    public ArrayList<DistrictList> district_list;
    public String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public ArrayList<DistrictList> getDistrict_list() {
        return district_list;
    }

    public void setDistrict_list(ArrayList<DistrictList> district_list) {
        this.district_list = district_list;
    }


    /**
     * A static nested class, so entries can be created without an enclosing DistrictModel.
     */
    public static  class DistrictList{
        public  String  district_id;
        public   String district_name;
        /**
         * Links the district to a state by a string id; nothing here looks the state up.
         */
        public    String district_state_id;
        /**
         * Stored as given; no set of allowed values is enforced.
         */
        public  String district_status;
        public  String district_created_on;
        public   String district_updated_on;

        /**
         * Sets all six fields at once. As the only constructor, it removes the default no-argument
         * one, so every entry needs every argument, though any may be null.
         */
        public DistrictList(String district_id, String district_name, String district_state_id, String district_status, String district_created_on, String district_updated_on) {
            this.district_id = district_id;
            this.district_name = district_name;
            this.district_state_id = district_state_id;
            this.district_status = district_status;
            this.district_created_on = district_created_on;
            this.district_updated_on = district_updated_on;
        }


        public String getDistrict_id() {
            return district_id;
        }

        public void setDistrict_id(String district_id) {
            this.district_id = district_id;
        }

        public String getDistrict_name() {
            return district_name;
        }

        public void setDistrict_name(String district_name) {
            this.district_name = district_name;
        }

        public String getDistrict_state_id() {
            return district_state_id;
        }

        public void setDistrict_state_id(String district_state_id) {
            this.district_state_id = district_state_id;
        }

        public String getDistrict_status() {
            return district_status;
        }

        public void setDistrict_status(String district_status) {
            this.district_status = district_status;
        }

        public String getDistrict_created_on() {
            return district_created_on;
        }

        public void setDistrict_created_on(String district_created_on) {
            this.district_created_on = district_created_on;
        }

        public String getDistrict_updated_on() {
            return district_updated_on;
        }

        public void setDistrict_updated_on(String district_updated_on) {
            this.district_updated_on = district_updated_on;
        }



    }
}
