/*
 * Static helpers that drive an ffmpeg binary through processes: findPid scans /proc for a running
 * instance, and execute runs shell commands one after another and streams their combined output to
 * an FfmpegListener.
 */
package com.samsung.android.sm.ui.uds.uploadcompression.media.ffmpeg;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shell helpers of the ffmpeg runner: finds a running ffmpeg process and runs shell commands.
 */
public class FfmpegCallbacks {

    /**
     * Receives each output line and, after each command, that command's exit code.
     */
    public interface FfmpegListener {
        void onOutput(String line);

        void onExit(int code);
    }

    /** The id of a process whose command line starts with the binary's path, or -1 if none. */
    public static int findPid(String binaryPath) {
        File[] processes = new File("/proc").listFiles();
        // A null path or an unreadable /proc gives -1 at once.
        if (binaryPath == null || processes == null) {
            return -1;
        }
        for (File process : processes) {
            // Only numeric entries in /proc are processes.
            if (!process.getName().matches("\\d+")) {
                continue;
            }
            try {
                String cmdline = new String(Files.readAllBytes(new File(process, "cmdline").toPath()),
                        StandardCharsets.UTF_8);
                // cmdline holds the arguments separated by NUL bytes, so this matches a first
                // argument equal to the path, not one that merely starts with it.
                if (cmdline.startsWith(binaryPath + "\0")) {
                    return Integer.parseInt(process.getName());
                }
            } catch (Exception e) {
                // The process ended while it was read.
            }
        }
        return -1;
    }

    /**
     * Runs each command through the shell ({@code su} when root), hands the output lines to the
     * listener unless silent, and returns the last exit code.
     */
    public static int execute(String[] cmds, FfmpegListener listener, boolean silent, boolean root)
            throws Exception {
        int code = -1;
        for (String cmd : cmds) {
            Process process = new ProcessBuilder(root ? "su" : "sh", "-c", cmd)
                    .redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                // The output is read to the end before waitFor, so the process cannot block on a
                // full pipe; silent only drops the lines.
                while ((line = reader.readLine()) != null) {
                    if (!silent) {
                        listener.onOutput(line);
                    }
                }
            }
            code = process.waitFor();
            // onExit is called even when silent, so the listener must not be null.
            listener.onExit(code);
        }
        // The exit code of the last command; earlier failures do not stop the loop, and an empty
        // array gives -1.
        return code;
    }
}
