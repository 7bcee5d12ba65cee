/*
 * Holds a taluka list response: a response string and a list of TalukaList entries. Each entry
 * gives a taluka's id, name, state id, district id, status and created and updated timestamps, all
 * as strings. The fields are public and also have accessors, so callers may use either. No checks
 * or conversions are done.
 */
package com.pellerex.everoffer.model;

import java.util.ArrayList;

public class TalukaModel {
    /**
     * Null until it is set through the setter or assigned directly.
     */
    public ArrayList<TalukaList> taluka_list;
    public String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public ArrayList<TalukaList> getTaluka_list() {
        return taluka_list;
    }

    public void setTaluka_list(ArrayList<TalukaList> taluka_list) {
        this.taluka_list = taluka_list;
    }


    /**
     * A static nested class, so entries are created without an enclosing TalukaModel.
     */
    public static class TalukaList{
        public String taluka_id;

        public String taluka_name ;
        public   String taluka_state_id ;
        /**
         * Both parent ids are stored; nothing here checks that the district id matches the state
         * id.
         */
        public   String taluka_district_id ;
        /**
         * Stored as given; no allowed values are enforced.
         */
        public   String taluka_status ;
        public   String taluka_created_on ;
        public   String taluka_updated_on ;

        /**
         * Takes all seven values in declaration order. As the only constructor, it removes the
         * default one, so each entry needs every argument, though any may be null. Adjacent string
         * arguments can be swapped without a compile error.
         */
        public TalukaList(String taluka_id, String taluka_name, String taluka_state_id, String taluka_district_id, String taluka_status, String taluka_created_on, String taluka_updated_on) {
            this.taluka_id = taluka_id;
            this.taluka_name = taluka_name;
            this.taluka_state_id = taluka_state_id;
            this.taluka_district_id = taluka_district_id;
            this.taluka_status = taluka_status;
            this.taluka_created_on = taluka_created_on;
            this.taluka_updated_on = taluka_updated_on;
        }

        public String getTaluka_id() {
            return taluka_id;
        }

        public void setTaluka_id(String taluka_id) {
            this.taluka_id = taluka_id;
        }

        public String getTaluka_name() {
            return taluka_name;
        }

        public void setTaluka_name(String taluka_name) {
            this.taluka_name = taluka_name;
        }

        public String getTaluka_state_id() {
            return taluka_state_id;
        }

        public void setTaluka_state_id(String taluka_state_id) {
            this.taluka_state_id = taluka_state_id;
        }

        public String getTaluka_district_id() {
            return taluka_district_id;
        }

        public void setTaluka_district_id(String taluka_district_id) {
            this.taluka_district_id = taluka_district_id;
        }

        public String getTaluka_status() {
            return taluka_status;
        }

        public void setTaluka_status(String taluka_status) {
            this.taluka_status = taluka_status;
        }

        public String getTaluka_created_on() {
            return taluka_created_on;
        }

        public void setTaluka_created_on(String taluka_created_on) {
            this.taluka_created_on = taluka_created_on;
        }

        public String getTaluka_updated_on() {
            return taluka_updated_on;
        }

        public void setTaluka_updated_on(String taluka_updated_on) {
            this.taluka_updated_on = taluka_updated_on;
        }



    }



}
