/*
 * Wraps a list of Sickness results; the list is null until set.
 */
package com.mimevan.babycard.baby.entity;

import java.util.List;

public class SicknessSearchList {

    private List<Sickness> sickNessList;

    public List<Sickness> getSickNessList() {
        return sickNessList;
    }

    public void setSickNessList(List<Sickness> sickNessList) {
        this.sickNessList = sickNessList;
    }
}
