/*
 * Holds fname, a plain list of forum names with no ids. setFname lets the list be replaced.
 */
package com.lanrarel.puretie.api.bean;

import java.util.List;

/**
 * Forum names found by a search.
 */
public class SearchTiebaBean extends BaseBean {

    private List<String> fname;

    public List<String> getFname() {
        return fname;
    }

    public void setFname(List<String> fname) {
        this.fname = fname;
    }
}
