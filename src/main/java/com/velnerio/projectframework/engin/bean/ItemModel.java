/*
 * Pairs an int type tag with a string map; ONE and TWO are two tag values, and both fields are
 * public and mutable.
 */
package com.velnerio.projectframework.engin.bean;

import java.io.Serializable;
import java.util.Map;

public class ItemModel implements Serializable {
    public static final int ONE = 1001;
    public static final int TWO = 1002;

    /**
     * The map reference is stored as given, so later changes to the caller's map show through
     * data.
     */
    public ItemModel(int type, Map<String, String> data) {
        this.type = type;
        this.data = data;
    }

    public Map<String, String> data;
    public int type;
}
