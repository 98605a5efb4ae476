/*
 * Holds one station record as plain public fields for StationAdapter to read and update.
 */
package com.braderel.advancedpolicescanner.Class;

public class StationClass {

    public int id;
    public String name;
    public String status;
    public String ct;
    public String st;
    public String genre;
    /**
     * 1 marks a favourite and draws the full star; tapping the star sets it to 1 or 0.
     */
    public int fav;
    public int listener;
    public int ctid;
    public int stid;
    /**
     * An empty string makes the row show the listener count instead of this value.
     */
    public String added;
    /**
     * An empty string hides the row's message view.
     */
    public String message;

    public StationClass(int rid, String rname, String rgenre, int rlistener, String rstatus, int rstid, String rst, int rctid, String rct, int rfav, String radded, String rmessage) {
        this.id = rid;
        this.name = rname;
        this.genre = rgenre;
        this.listener = rlistener;
        this.status = rstatus;
        this.stid = rstid;
        this.st = rst;
        this.ctid = rctid;
        this.ct = rct;
        this.fav = rfav;
        this.added = radded;
        this.message = rmessage;
    }
}
