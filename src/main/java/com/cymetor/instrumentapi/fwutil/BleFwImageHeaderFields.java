/*
 * Static readers for a byte-array header: two 16-bit values at bytes 0–1 and 2–3 and a length at
 * 6–7, all little-endian, masked with 0xFF so bytes are not sign-extended.
 */
package com.cymetor.instrumentapi.fwutil;

class BleFwImageHeaderFields {
    static short getCRC1(byte[] header) throws IndexOutOfBoundsException {
        return (short) ((header[1] & 0xFF) << 8 | (header[0] & 0xFF));
    }

    static short getCRC2(byte[] header) throws IndexOutOfBoundsException {
        return (short) ((header[3] & 0xFF) << 8 | (header[2] & 0xFF));
    }

    static int getStatusFromHeader(byte[] header) throws IndexOutOfBoundsException {
        // Unmasked, so a byte from 0x80 to 0xFF comes back negative, e.g. 0xFF gives -1.
        return (int) header[15];
    }

    static int getLengthFromHeader(byte[] header) throws IndexOutOfBoundsException {
        return (header[7] & 0xFF) << 8 | (header[6] & 0xFF);
    }
}
