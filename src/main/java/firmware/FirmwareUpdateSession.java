package firmware;

import java.util.ArrayList;

/**
 * A firmware update of the cuff: the images on offer, which of them to send (flags: bit 0 the BLE
 * image, bit 1 the host image), the loaded image in packets and how far the transfer is (state).
 */
public final class FirmwareUpdateSession {
    public int state;
    /**
     * Both bits may be set; 3 sends the BLE image and the host image.
     */
    public byte flags;
    public FirmwareRepository repository;
    public ArrayList<byte[]> packets;
    public int totalLength;
    public int packetIndex;
}
