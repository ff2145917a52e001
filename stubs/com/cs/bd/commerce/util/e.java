/*
 * Stand-in for the maker's commerce utility library (com.cs.bd.commerce.util): its log switch.
 */
package com.cs.bd.commerce.util;

public class e {
    public static void s(boolean log) {
    }
}
