package com.jalsarix.trafficsafe.entity;

/**
 * Child entry of AttendeesFatherInfo.
 */
public class AttendeesChildInfo {
}
