package de.valvirel.mehr_tanken.models.api_models;

/**
 * The config's settings block. A target count of -1 means the settings were never loaded.
 */
public class ConfigSettings {
    private int stroerTargetCount = -1;

    public ConfigSettings() {
    }

    public int stroerTargetCount() {
        return stroerTargetCount;
    }
}
