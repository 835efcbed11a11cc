package com.cymetor.instrumentapi.fwutil.waveplus;

import java.util.Arrays;

/**
 * The fixed 44-byte header at the start of an over-the-air image (TI enhanced OAD layout, all
 * little-endian): image id 0-7, CRC 8-11, BIM version 12, header version 13, wireless technology
 * 14-15, image information (copy status, CRC status, image type, image number) 16-19, validation
 * 20-23, image length 24-27, program entry 28-31, software version 32-35, end address 36-39,
 * header length 40-41. The image-notify payload sent before a transfer is image id, BIM and header
 * version, image information, image length and software version.
 */
public class Header {
    static final byte[] OAD_IMAGE_ID = "OAD IMG ".getBytes();
    static final int FIXED_HEADER_LENGTH = 44;

    private final byte[] image;

    protected int bimVersion;
    protected int headerLength;
    protected int headerVersion;
    protected long imageEndAddress;
    protected long imageLength;
    protected int wirelessTechnology;
    protected byte[] imageId;
    protected byte[] imageInformation;
    protected byte[] softwareVersion = new byte[4];
    protected boolean isOk;

    public Header(byte[] image) {
        this.image = image;
    }

    public void initialize() {
        if (image.length < FIXED_HEADER_LENGTH) {
            isOk = false;
            return;
        }
        imageId = Arrays.copyOfRange(image, 0, 8);
        bimVersion = image[12] & 0xFF;
        headerVersion = image[13] & 0xFF;
        wirelessTechnology = uint16(14);
        imageInformation = Arrays.copyOfRange(image, 16, 20);
        imageLength = uint32(24);
        softwareVersion = Arrays.copyOfRange(image, 32, 36);
        imageEndAddress = uint32(36);
        headerLength = uint16(40);
        isOk = Arrays.equals(imageId, OAD_IMAGE_ID) && imageLength == image.length
                && headerLength >= FIXED_HEADER_LENGTH;
    }

    public boolean isOk() {
        return isOk;
    }

    public byte[] getHeaderForImageNotify() {
        byte[] notify = new byte[22];
        System.arraycopy(imageId, 0, notify, 0, Math.min(8, imageId.length));
        notify[8] = (byte) bimVersion;
        notify[9] = (byte) headerVersion;
        System.arraycopy(imageInformation, 0, notify, 10, Math.min(4, imageInformation.length));
        for (int i = 0; i < 4; i++) {
            notify[14 + i] = (byte) (imageLength >> (8 * i));
        }
        System.arraycopy(softwareVersion, 0, notify, 18, 4);
        return notify;
    }

    private int uint16(int offset) {
        return (image[offset] & 0xFF) | (image[offset + 1] & 0xFF) << 8;
    }

    private long uint32(int offset) {
        return (uint16(offset) & 0xFFFFL) | ((long) uint16(offset + 2)) << 16;
    }
}
