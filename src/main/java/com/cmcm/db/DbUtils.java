/*
 * The private constructor blocks instantiation; the class declares no other members.
 */
package com.cmcm.db;

public final class DbUtils {
    private DbUtils() {
    }
}
