/*
 * Keeps a TCP link to the device open over a connected Wi-Fi network and retries until stop is
 * called. connect blocks the calling thread. Each attempt creates a socket from a Wi-Fi network,
 * connects to port 7001, calls onConnected, then passes every chunk it reads, up to 50 bytes, to
 * onData. Any failure calls onDisconnected and closes the socket, then the loop waits five seconds
 * and tries again. sendText and sendBytes write through the streams the current attempt opened.
 */
package com.ixlenia.ibird.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

public class DeviceConnection {
    private final int reconnectDelayMs = 5000;
    private ConnectionListener listener = null;
    /**
     * Volatile so that stop, called from another thread, is seen by the read loops inside connect.
     */
    private volatile boolean running = false;
    Context context;

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();

        void onData(byte[] data);
    }

    /**
     * The receive buffer and the socket receive-size hint are both 50 bytes. This matches the
     * 50-byte frames that sendText and DeviceProtocol produce.
     */
    final private byte[] buffer = new byte[50];
    BufferedInputStream input;
    DataOutputStream output;
    PrintWriter writer;
    BufferedReader reader;

    public DeviceConnection(Context context, ConnectionListener listener) {
            this.listener = listener;
            this.context = context;
    }


    public void connect() {
        running = true;

        while (running) {
            try {
                InetAddress serverAddr = InetAddress.getByName("");
                Socket socket = null;

                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    // Every network is checked. If several Wi-Fi networks are connected, the
                    // socket from the last one found is used.
                    for (Network network : connectivityManager.getAllNetworks()) {
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            if (networkInfo.isConnected()) {
                                socket = network.getSocketFactory().createSocket();
                            }
                        }
                    }
                }
                // When no connected Wi-Fi network was found, socket is still null here. The
                // resulting exception reaches the outer catch, which calls onDisconnected, and the
                // loop retries after the delay.
                socket.setReceiveBufferSize(buffer.length);
                // Create a socket to make the connection with the server
                socket.connect(new InetSocketAddress(serverAddr, 7001));
                // Disables Nagle's algorithm so small frames go out without waiting to be batched.
                socket.setTcpNoDelay(true);

                try {
                    // Send data to the server
                    output = new DataOutputStream(socket.getOutputStream());
                    // Autoflush is on. sendText uses the checkError state of this writer to decide
                    // whether the link is still usable.
                    writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);

                    // Read data from the server
                    reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    input = new BufferedInputStream(socket.getInputStream());
                    listener.onConnected();

                    while (running) {
                        int read;
                        // Arrays.copyOf hands the listener an array exactly read bytes long, so
                        // the shared buffer can be reused by the next read.
                        while((read = input.read(buffer))!= -1) {
                            // stop takes effect only after a blocked read returns.
                            if(!running) break;
                            listener.onData(Arrays.copyOf(buffer, read));
                        }
                        // The server closed the connection, reconnect
                        if (read == -1) throw new IOException("Connection closed");
                    }
                } catch (Exception e) {
                    Log.e("iBird", "Connection lost", e);
                    listener.onDisconnected();
                } finally {
                    // Runs after both normal end and failure, so each attempt's socket is closed
                    // before the retry delay.
                    socket.close();
                }
            } catch (Exception e) {
                listener.onDisconnected();
            }

            try {
                // Also runs after stop, so connect returns at most about five seconds after the
                // last attempt ends.
                Thread.sleep(reconnectDelayMs); // Don't run it too often
            } catch (InterruptedException e) {
                // An interrupt is only printed; it does not end the loop.
                e.printStackTrace();
            }
        }
    }

    public void sendText(String text) {
        if ((writer != null) && !writer.checkError()) {
            // Encodes the text with the platform default charset, then cuts or zero-fills it to
            // exactly 50 bytes. For example, "ab" becomes 2 bytes followed by 48 zeros.
            sendBytes(Arrays.copyOf(text.getBytes(),50));
        }
    }

    public void sendBytes(byte[] bytes) {
        try {
            // Needs connect to have opened the streams first. An IOException is only printed and
            // is not reported to the listener.
            output.write(bytes);
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        running = false;
    }
}
