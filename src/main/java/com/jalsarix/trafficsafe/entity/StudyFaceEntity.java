/*
 * Declares nothing beyond BaseEntity, so it carries only what BaseEntity has.
 */
package com.jalsarix.trafficsafe.entity;

public class StudyFaceEntity extends BaseEntity {
}
