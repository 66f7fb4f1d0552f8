/*
 * Wraps a list of WearProfile in a single @Expose field for Gson; the list constructor keeps the
 * given list itself rather than a copy.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class WearProfileList {
    @Expose
    public List<WearProfile> profiles = new ArrayList<>();

    public WearProfileList() {
    }

    public WearProfileList(List<WearProfile> profileList) {
        profiles = profileList;
    }
}
