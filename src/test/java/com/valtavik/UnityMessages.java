package com.valtavik;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the Unity stand-in printed: each message it was sent, while recording.
 */
public final class UnityMessages {
    private static final PrintStream console = System.out;
    private static ByteArrayOutputStream recorded;

    private UnityMessages() {
    }

    /** Starts recording afresh; what is printed still reaches the console. */
    public static void record() {
        recorded = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                recorded.write(b);
                console.write(b);
            }
        }, true));
    }

    /** The messages sent to gameObject.method so far, in order. */
    public static List<String> sent(String gameObject, String method) {
        List<String> messages = new ArrayList<>();
        String prefix = "[Unity] " + gameObject + "\t" + method + "\t";
        for (String line : recorded.toString().split("\n")) {
            if (line.startsWith(prefix)) {
                messages.add(line.substring(prefix.length()));
            }
        }
        return messages;
    }
}
