/*
 * Holds one document's stored fields as plain values. favourite and recent serve as 0 or 1 marks,
 * and dates are text in the MM/dd/yyyy HH:mm:ss pattern. Only path, favourite, recent and
 * dateOpened have setters; every other field is fixed by the constructor. The class is
 * Serializable, which lets the whole object travel as an Intent extra.
 */
package com.calnovan.pdfreader.model;

import java.io.Serializable;

/**
 * A PDF file on the device as the database stores it. It travels to the reader as the Intent extra "obj".
 */
public class Document implements Serializable {

    private int id;
    private String name;
    private String path;
    private String size;
    private String type;
    /**
     * Has no database column, so getAllContacts passes null for it.
     */
    private String thumbnail;
    private String date;
    private int favourite;
    private int recent;
    private String flag;
    /**
     * RecentActivity compares these as parsed dates. An empty or malformed value makes that pair
     * compare equal.
     */
    private String dateOpened;

    public Document() {
    }

    /**
     * The parameter order differs from the table's columns: thumbnail sits between type and date,
     * so callers must keep this order, not the column order.
     */
    public Document(int id, String name, String path, String size, String type, String thumbnail, String date,
                    int favourite, int recent, String flag, String dateOpened) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.size = size;
        this.type = type;
        this.thumbnail = thumbnail;
        this.date = date;
        this.favourite = favourite;
        this.recent = recent;
        this.flag = flag;
        this.dateOpened = dateOpened;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public int getRecent() {
        return recent;
    }

    public void setRecent(int recent) {
        this.recent = recent;
    }

    public String getFlag() {
        return flag;
    }

    public String getDateOpened() {
        return dateOpened;
    }

    public void setDateOpened(String dateOpened) {
        this.dateOpened = dateOpened;
    }
}
