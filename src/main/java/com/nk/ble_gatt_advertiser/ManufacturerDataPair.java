/*
 * Pairs a manufacturer identifier with its bytes; Advertiser passes both to addManufacturerData
 * when a profile returns a non-null pair. The array is stored and returned as given, without a
 * copy.
 */
package com.nk.ble_gatt_advertiser;

public class ManufacturerDataPair {
    private int manufacturer;
    private byte[] manufacturerSpecificData;

    private ManufacturerDataPair(int manufacturer, byte[] data)
    {
        this.manufacturer = manufacturer;
        this.manufacturerSpecificData = data;
    }

    public static ManufacturerDataPair build(int manufacturer, byte[] data)
    {
        return new ManufacturerDataPair(manufacturer, data);
    }

    public int getManufacturer()
    {
        return manufacturer;
    }

    public  byte[] getData()
    {
        return manufacturerSpecificData;
    }
}
