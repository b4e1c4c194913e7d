package com.nk.nkmassdata;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * hasBytes and getBytes report the device's pending bytes, not the buffers queued here.
 */
public class ByteCommandQueue {
    private int curOffset;
    private NkMassData massDataDevice;
    private ArrayList<ByteBuffer> mQueueList = new ArrayList();

    public ByteCommandQueue(NkMassData massDataDevice) {
        this.curOffset = 0;
        this.massDataDevice = massDataDevice;
    }

    /* Queue a copy of the given command bytes */
    public void addCommandBytes(byte[] cmdBytes) {
        // Cloning keeps later changes to the caller's array out of the queued command.
        ByteBuffer bb = ByteBuffer.wrap(cmdBytes.clone());
        mQueueList.add(bb);
    }

    public boolean hasBytes() {

        //pending bytes are tracked by the mass data device
        return massDataDevice.hasBytesToSend();
    }


    public byte[] getBytes(int numBytes) {
        //pending bytes are tracked by the mass data device

        byte[] bytes = massDataDevice.getBytesToSend(numBytes);

        return bytes;
    }

}
