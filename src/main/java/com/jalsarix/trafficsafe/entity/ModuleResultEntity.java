/*
 * Declares no members of its own, adding only a distinct type over BaseEntity.
 */
package com.jalsarix.trafficsafe.entity;

public class ModuleResultEntity extends BaseEntity {
}
