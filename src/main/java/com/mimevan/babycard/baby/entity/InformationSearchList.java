/*
 * Wraps a list of Information items under the property acticleList; getter and setter pass the
 * reference through.
 */
package com.mimevan.babycard.baby.entity;

import java.util.List;

public class InformationSearchList {
    private List<Information> acticleList;

    public List<Information> getActicleList() {
        return acticleList;
    }

    public void setActicleList(List<Information> acticleList) {
        this.acticleList = acticleList;
    }
}
