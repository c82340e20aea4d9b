/*
 * Defines three distinct int constants, so a state held as an int can be compared against named
 * values instead of raw numbers.
 */
package com.jalsarix.trafficsafe.entity;

/***********************************************************************
 * module：      定位状态模型
 ***********************************************************************/
public class LocateState {

    public static final int LOCATING = 111;
    public static final int SUCCESS = 888;
    public static final int FAILED = 666;
}
