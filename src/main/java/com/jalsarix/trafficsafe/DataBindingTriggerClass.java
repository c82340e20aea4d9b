package com.jalsarix.trafficsafe;

/**
 * Empty class with no fields or methods.
 */
public class DataBindingTriggerClass {

}
