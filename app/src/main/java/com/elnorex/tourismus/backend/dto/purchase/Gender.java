/*
 * A fixed set of three gender choices; ordinal() follows the order MALE, FEMALE, DIVERSE.
 */
package com.elnorex.tourismus.backend.dto.purchase;

public enum Gender {
    MALE,
    FEMALE,
    DIVERSE,
}
