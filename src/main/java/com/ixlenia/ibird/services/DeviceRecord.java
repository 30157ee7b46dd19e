/*
 * Immutable holder for one record: a position, a tolerance, and text for name, material, creation
 * time, diameter, length and nosepiece. Only code in this package can build one because the
 * constructor is package-private, and sizes and time stay as unparsed strings.
 */
package com.ixlenia.ibird.services;

public class DeviceRecord {

    public final int positionX;
    public final int positionY;
    public final int tolerance;
    public final String name;
    public final String material;
    public final String creationTime;

    public final String sizeDiameter;
    public final String sizeLength;
    public final String nosepiece;

    DeviceRecord(final int positionX, final int positionY, final int tolerance, final String name, final String material, final String creationTime, final String sizeDiameter, final String sizeLength, final String nosepiece) {
        this.creationTime = creationTime;
        this.positionX = positionX;
        this.positionY = positionY;
        this.tolerance = tolerance;
        this.name = name;
        this.material = material;
        this.sizeDiameter = sizeDiameter;
        this.sizeLength = sizeLength;
        this.nosepiece = nosepiece;
    }
}
