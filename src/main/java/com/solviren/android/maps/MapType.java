package com.solviren.android.maps;

/** Represents the type of map to be displayed. */
class MapType
{
    /** Identifies the Map tile collection. */
    public static MapType MAP  = new MapType("map");

    /** Identifies the Satellite tile collection. */
    public static MapType SAT  = new MapType("sat");

    /** Identifies the Hybrid tile collection. */
    public static MapType HYB  = new MapType("hyb");

    /** Identifies the Satellite Hybrid tile collection. */
    public static MapType SATHYB  = new MapType("sathyb");

    /** Identifies the Mobile Map tile collection. */
    public static MapType MOBMAP  = new MapType("mobmap");

    /** Identifies the Traffic Overlay tile collection. */
    public static MapType TRAFFIC  = new MapType("traffic");

    /** Produces the underlying string value for the MapType descriptor. */
    final String name;

    /** Maintains the given tile collection name/descriptor. */
    public MapType(String name)
    {
        // equals is not overridden, so instances compare by identity. A new MapType carrying a
        // built-in name is not equal to that name's shared constant.
        this.name = name;
    }

    /** Produces the global name for the tile collection. */
    @Override
    public String toString()
    {
        return this.name;
    }

    /**
     * Returns a name for this type.
     */
    public String getName()
    {
        return name;
    }
}
