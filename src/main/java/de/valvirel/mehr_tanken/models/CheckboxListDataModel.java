package de.valvirel.mehr_tanken.models;

/**
 * One row of a multi-select list: a name, its selection and the numeric id of the entry it stands for.
 */
public class CheckboxListDataModel {
    private final String name;
    private final String id;
    private boolean selected;
    private Image image;

    public CheckboxListDataModel(String name, boolean selected, String id) {
        this.name = name;
        this.selected = selected;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getLongId() {
        return Long.parseLong(id);
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public boolean hasImage() {
        return image != null;
    }
}
