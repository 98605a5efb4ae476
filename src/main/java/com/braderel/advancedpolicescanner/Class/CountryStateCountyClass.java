/*
 * Holds one selectable location entry: a numeric id and the name a list row displays.
 */
package com.braderel.advancedpolicescanner.Class;

public class CountryStateCountyClass {

    public int id;
    public String name;
    public CountryStateCountyClass(int rid, String rname) {
        this.id = rid;
        this.name = rname;
    }
}
