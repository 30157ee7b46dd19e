package com.ixlenia.ibird.services;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class HexFileSender {

    BufferedReader reader = null;
    final List<String> lines = new ArrayList<>();

    /** Version of the bundled iBIRD.hex; its middle number is the tool firmware it holds. */
    public static final String VERSION = "1.7.0";
    public static int totalLines = 0;
    int currentLine;
    int chunksPerLine;
    final Context context;

    public HexFileSender(final Context context) {
        this.context = context;
    }

    public void countLines() {
        try {
            final InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open("iBIRD.hex"), "Cp1252");

            BufferedReader reader = null;

            try {
                reader = new BufferedReader(inputStreamReader);
                totalLines = 0;

                while (reader.readLine() != null) totalLines++;

            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendBlock(final int lineNumber, final int chunk) {

        if (lineNumber == 0 && chunk == 0) {
            try {
                final InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open("iBIRD.hex"), "Cp1252");

                this.reader = new BufferedReader(inputStreamReader);
                currentLine = 0;
                chunksPerLine = 0;
                String line;

                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String line = lines.get(currentLine);
        String stringData;
        // Chunks are 39 characters long; e.g. a 43-character line gives chunksPerLine 1, chunk 0
        // returns characters 0 to 38, and chunk 1 returns the last four and moves to the next
        // line. A line shorter than 39 characters goes whole as chunk 0.
        chunksPerLine = line.length() / 39;

        // A line of exactly 39 characters is sent whole as chunk 0, and only a following request
        // for chunk 1, which yields an empty string, moves the cursor on.
        if (chunksPerLine > 0 && chunksPerLine > chunk) {
            stringData = line.substring(chunk * 39, chunk * 39 + 39);
        } else {
            stringData = line.substring(chunk * 39, line.length());
            currentLine++;
        }

        final int length = stringData.length();
        // Header: the total line count and the requested line number as big-endian 16-bit values,
        // then chunks per line, chunk index and data length, one byte each.
        final byte[] details = new byte[7];
        details[0] = (byte) (HexFileSender.totalLines >>> 8);
        details[1] = (byte) HexFileSender.totalLines;
        details[2] = (byte) ((lineNumber & 0xFF00) >>> 8);
        details[3] = (byte) (lineNumber & 0xFF);
        details[4] = (byte) chunksPerLine;
        details[5] = (byte) chunk;
        details[6] = (byte) length;

        // A packet is the ASCII prefix fu00, then the seven header bytes, then the chunk text.
        final byte[] command = "fu00".getBytes();
        final byte[] data = stringData.getBytes();
        final ByteArrayOutputStream blockData = new ByteArrayOutputStream();

        try {
            blockData.write(command);
            blockData.write(details);
            blockData.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }

        final byte[] dataObject = blockData.toByteArray();
        EventBus.getDefault().post(new PacketEvent(dataObject));
    }
}
