/*
 * Describes a station service with a type, a label and optional images.
 */
package de.valvirel.mehr_tanken.models;

import de.valvirel.mehr_tanken_common.options.ServiceType;

import java.util.ArrayList;
import java.util.List;

public class Service extends android.databinding.BaseObservable {

    public int id;
    public ServiceType type;
    public String label;

    private List<Image> images = new ArrayList<>();

    private Image image = null;

    public boolean hasImage() {
        return images.size() > 0;
    }

    /**
     * Caches the first image once it is found. While the list is empty it returns null and checks
     * the list again on the next call.
     */
    public Image getFirstImage() {
        if(image == null) {
            image = hasImage() ? images.get(0) : null;
        }
        return image;
    }
}
