/*
 * One group of NAS children: a model name, a badge count, an expand flag and the list of child
 * items.
 */
package com.zendavel.mobile.qrmplus.model;

import java.util.ArrayList;
import java.util.List;

public class NasHeaderGroupItem {
    public String nasModel;
    public int badge;
    public List<NasHeaderChildItem> childItems;
    public boolean isExpand;

    /**
     * Builds an empty list so callers can add children at once; the field is public, so later code
     * may still replace it, even with null.
     */
    public NasHeaderGroupItem(){
        childItems = new ArrayList<>();
    }
}
