/*
 * Carries one characteristic write, meaning the characteristic UUID, the remote device and the
 * written bytes, in a Parcelable form that can be put in an Intent or Bundle. Instances come only
 * from Builder or from CREATOR reading a parcel. The parcel layout is UUID, device, array length,
 * then the array, and the reading constructor must consume them in exactly that order.
 */
package com.nk.ble_gatt_advertiser;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.UUID;

public class CharacteristicWriteRequest  implements Parcelable {

    private ParcelUuid characteristicUuid;
    private byte[] value;
    private BluetoothDevice device;


    private CharacteristicWriteRequest(ParcelUuid characteristicUuid, BluetoothDevice device, byte[] value) {
        this.device = device;
        this.value = value;
        this.characteristicUuid = characteristicUuid;
    }

    protected CharacteristicWriteRequest(Parcel in) {

        characteristicUuid = (ParcelUuid) in.readValue(ParcelUuid.class.getClassLoader());
        device = (BluetoothDevice) in.readValue(BluetoothDevice.class.getClassLoader());

        // The array is sized from the length written before it, because readByteArray needs a
        // destination whose length matches the stored array; a different size makes the read fail.
        value = new byte[in.readInt()];
        in.readByteArray(value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(characteristicUuid);
        dest.writeValue(device);
        // writeByteArray records the length again, so the length appears twice in the parcel;
        // value must be non-null here or value.length throws NullPointerException.
        dest.writeInt(value.length);
        dest.writeByteArray(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ParcelUuid getCharacteristicUuid() {
        return characteristicUuid;
    }

    public byte[] getValue() {
        return value;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public static final Parcelable.Creator<CharacteristicWriteRequest> CREATOR = new Parcelable.Creator<CharacteristicWriteRequest>() {
        @Override
        public CharacteristicWriteRequest createFromParcel(Parcel in) {
            return new CharacteristicWriteRequest(in);
        }

        @Override
        public CharacteristicWriteRequest[] newArray(int size) {
            return new CharacteristicWriteRequest[size];
        }
    };

    public static final class Builder
    {

        ParcelUuid uuid;
        byte[] value;
        BluetoothDevice device;

        public  Builder setUuid(UUID uuid)
        {

            // Rebuilt from the string form; a null uuid throws NullPointerException.
            this.uuid = ParcelUuid.fromString(uuid.toString());
            return this;
        }

        public Builder setDevice(BluetoothDevice device)
        {
            this.device = device;
            return this;
        }

        public Builder setValue(byte[] val)
        {
            this.value = val;
            return this;
        }

        /**
         * Unset fields stay null; a request built without a value cannot be written to a parcel.
         */
        public CharacteristicWriteRequest build()
        {
            return new CharacteristicWriteRequest(uuid, device, value);
        }
    }

}
