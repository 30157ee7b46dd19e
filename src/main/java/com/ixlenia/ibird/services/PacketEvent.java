/*
 * Wraps the bytes of one outgoing packet, as built by HexFileSender, for EventBus delivery.
 */
package com.ixlenia.ibird.services;

public class PacketEvent {

    final byte[] data;

    public PacketEvent(final byte[] packet) {
        data = packet;
    }
}
