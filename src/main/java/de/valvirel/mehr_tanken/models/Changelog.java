package de.valvirel.mehr_tanken.models;

/**
 * Body of a station change report.
 */
public class Changelog {
    public String text;
}
