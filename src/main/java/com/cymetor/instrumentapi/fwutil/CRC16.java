/*
 * Computes a 16-bit CRC over firmware bytes laid out in 4096-byte blocks, starting at a given
 * block, skipping the first four bytes of that block, and stopping after a count of 4-byte words.
 * The private helper feeds one byte at a time, most significant bit first, through a shift
 * register with polynomial 0x1021.
 */
package com.cymetor.instrumentapi.fwutil;

class CRC16 {
    public short calculate(int startBlock, byte[] fwData, int numBlocks) {

        long startIndex = startBlock*4096;
        byte firstBlockNumber = (byte)startBlock;
        // numBlocks counts 4-byte words, 1024 to a block; e.g. startBlock 2 and numBlocks 1500
        // give lastBlockNum 1 + 2 = 3 and lastIndex 476 * 4 = 1904, so the last byte read is at 3
        // * 4096 + 1903.
        byte lastBlockNum = (byte)(numBlocks/1024);
        int lastIndex = (numBlocks-(lastBlockNum*1024))*4;
        lastBlockNum+=firstBlockNumber;
        short crcValue = 0;

        int block = startBlock;
        while(true) {
            for(int i=0; i<4096; i++) {
                //first word in the first block is skipped.
                if(block==firstBlockNumber && i==0) {
                    // With the loop's own i++, this moves i from 0 to 4, so bytes 0 to 3 of the
                    // first block are left out.
                    i+=3;
                    continue;
                }
                if(block==lastBlockNum && i==lastIndex) {
                    // Two zero bytes push the last data bits through the register before the value
                    // is returned.
                    crcValue = CRC16(crcValue,(byte)0x00);
                    crcValue = CRC16(crcValue,(byte)0x00);
                    return crcValue;
                }
                crcValue = CRC16(crcValue, fwData[(int)(startIndex + i)]);
            }
            block++;
            startIndex = block*4096;
        }
    }

    private short CRC16(short crcValue, byte newByte) {
        for(byte i=0; i<8; i++) {
            boolean fb_bit = ((crcValue & 0x8000) == 0x8000);
            crcValue <<= 1;
            if((newByte & 0x80) == 0x80)
                crcValue |= 1;
            if(fb_bit)
                crcValue ^= 0x1021;
            newByte <<= 1;
        }
        return crcValue;
    }
}
