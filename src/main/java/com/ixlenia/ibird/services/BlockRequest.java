/*
 * Holds the address, offset and code of one block request; all fields are final, so it never
 * changes once built.
 */
package com.ixlenia.ibird.services;

public class BlockRequest {

    public final int address;
    public final int offset;
    public final int code;
    public final int progress;

    public BlockRequest(final int address, final int offset, final int code) {
        this.address = address;
        this.offset = offset;
        this.code = code;
        this.progress = address;
    }
}
