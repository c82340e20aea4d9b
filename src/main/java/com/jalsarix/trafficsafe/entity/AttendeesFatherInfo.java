/*
 * Mutable holder for one parent entry: an id, a display name, a selection flag and the list of
 * child entries under it. The constructor fills all but the flag, and every accessor reads or
 * writes one field with no checks.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class AttendeesFatherInfo {

    private String id;
    private String name;
    /**
     * Left out of the constructor, so it is false until setStoreChoose is called.
     */
    private boolean isStoreChoose;
    private List<AttendeesChildInfo> attendeesChildInfoList;

    public AttendeesFatherInfo(String id, String name, List<AttendeesChildInfo> attendeesChildInfoList) {
        this.id = id;
        this.name = name;
        // The list is stored by reference, not copied, so later changes the caller makes to it
        // show up here.
        this.attendeesChildInfoList = attendeesChildInfoList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isStoreChoose() {
        return isStoreChoose;
    }

    public void setStoreChoose(boolean storeChoose) {
        isStoreChoose = storeChoose;
    }

    public List<AttendeesChildInfo> getAttendeesChildInfoList() {
        return attendeesChildInfoList;
    }

    public void setAttendeesChildInfoList(List<AttendeesChildInfo> attendeesChildInfoList) {
        this.attendeesChildInfoList = attendeesChildInfoList;
    }
}
