/*
 * Runs an app-private copy of ffmpeg as a child process to probe, transcode or cut media described
 * by TranscodeParams. Each run builds an argument list, chmods the copy, starts it with
 * ProcessBuilder and streams stdout and stderr lines to a listener on two threads before reporting
 * the exit code. probe uses InfoParser to write the parsed duration and codecs back into the
 * caller's params.
 */
package com.samsung.android.sm.ui.uds.uploadcompression.media.ffmpeg;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FFmpegRunner {
    private File inputFile;
    private String shellCommand = "sh cat";
    /**
     * Set by init before any copying, so it holds the copy's path even when copying failed; it is
     * both the program run and the source of the working directory.
     */
    private String ffmpegPath;


    public FFmpegRunner(Context context, File inputFile) throws IOException {
        this.inputFile = inputFile;
        init(context, false);
    }
    /**
     * Runs the app's own copy of ffmpeg in its files folder, so the chmod before each run acts on
     * that copy only. The copy is placed from the binary named by the setting ffmpeg.path (a system
     * property, /usr/bin/ffmpeg by default) when it is missing, or again when whether is set.
     */
    public void init(Context context, boolean whether){
        File copy = new File(context.getFilesDir(), "ffmpeg");
        ffmpegPath = copy.getPath();
        if (copy.exists() && !whether) {
            return;
        }
        try {
            // REPLACE_EXISTING lets a forced refresh overwrite a copy that is already there; a
            // failure is only logged and ffmpegPath stays set.
            Files.copy(Paths.get(System.getProperty("ffmpeg.path", "/usr/bin/ffmpeg")), copy.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.e("FFmpegRunner", "ffmpeg not copied", e);
        }
    }

    /**
     * Reads one child-process stream as UTF-8 lines until end of stream, handing each line to the
     * listener when it is non-null. One thread per pipe keeps the child from stalling on a full
     * pipe while the caller waits for it.
     */
    private class StreamReader extends Thread {
        InputStream stream;
        String tag;
        FfmpegCallbacks.FfmpegListener listener;

        StreamReader(InputStream stream, String tag, FfmpegCallbacks.FfmpegListener listener){
            this.stream = stream;
            this.tag = tag;
            this.listener = listener;
        }

        @Override
        public void run(){
            try {
                InputStreamReader isr = new InputStreamReader(stream, Charset.forName("UTF-8"));
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    if(listener != null)
                        listener.onOutput(line);
                }

            } catch (IOException e) {
                // A read error ends this thread, and the rest of the stream goes unread.
                e.printStackTrace();
            }
        }
    }

    // Reads the duration and the codecs from ffmpeg's stream info output.
    private class InfoParser implements FfmpegCallbacks.FfmpegListener{
        private TranscodeParams params;
        private int exitCode;

        public InfoParser(TranscodeParams params){
            this.params = params;
        }

        @Override
        public void onOutput(String line) {
            // ffmpeg prints e.g. "  Duration: 00:01:30.50, start: ...". The text before the first
            // comma splits on colons into label, hours, minutes and seconds, giving 0*3600 + 1*60
            // + 30.5 = 90.5 seconds. A value such as "N/A" fails to parse and leaves duration
            // unchanged.
            if(line.contains("Duration:")){
                String[] temp = line.split(",")[0].split(":");
                try {
                    double duration = Double.parseDouble(temp[1].trim())*60*60 +
                                      Double.parseDouble(temp[2].trim())*60 +
                                      Double.parseDouble(temp[3].trim());
                    params.duration = duration;
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    Log.w("FFmpegRunner", "duration not parsed: " + line);
                }
            }else if(line.contains(": Video:")){
                // Expects one colon inside the stream label, as in "Stream #0:0: Video: h264,
                // yuv420p". Index 3 is then " h264, yuv420p", and the codec is the text before its
                // first comma, with the leading space kept.
                String[] splitted = line.split(":");
                String[] videoTags = splitted[3].split(",");
                params.videoCodec = videoTags[0];

            }else if(line.contains(": Audio:")){
                // Each audio stream line overwrites the value, so with several audio streams the
                // last one wins.
                String[] splitted = line.split(":");
                String[] audioTags = splitted[3].split(",");
                params.audioCodec = audioTags[0];
            }
        }

        @Override
        public void onExit(int code) {
            this.exitCode = code;
        }
    }

    /**
     * Makes the binary executable before every start; a null directory leaves ProcessBuilder on
     * this process's working directory.
     */
    private void runInDirectory(List<String> commands, FfmpegCallbacks.FfmpegListener listener, File directory) throws IOException, InterruptedException {
        makeExecutable();
        startProcess(commands, listener, directory);
    }

    /**
     * Waits for chmod 700 without checking its status; an interrupt is re-flagged on the thread,
     * and the process is destroyed either way.
     */
    private void makeExecutable() throws IOException {
        String command = "chmod 700 "+ffmpegPath;
        Process process = Runtime.getRuntime().exec(command);
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            process.destroy();
        }
    }

    private void runCommand(List<String> commands, FfmpegCallbacks.FfmpegListener listener) throws IOException, InterruptedException {
        runInDirectory(commands, listener, new File(ffmpegPath).getParentFile());
    }

    /**
     * Sends the space-joined command line to the listener before starting, so the listener must be
     * non-null here even though StreamReader allows null. Both readers call the same listener from
     * their own threads, so onOutput can run concurrently. The reader threads are not joined, so
     * onExit may arrive before the last output lines.
     */
    private int startProcess(final List<String> commands, final FfmpegCallbacks.FfmpegListener listener, final File directory) throws IOException, InterruptedException {
        for (String command: commands) {
            String.format(Locale.US, "%s", command);
        }

        ProcessBuilder builder = new ProcessBuilder(commands);
        builder.directory(directory);

        StringBuffer allCommands = new StringBuffer();
        for (String command: commands) {
            allCommands.append(command).append(' ');
        }
        listener.onOutput(allCommands.toString());

        final Process jobProcess = builder.start();

        StreamReader errorReader = new StreamReader(jobProcess.getErrorStream(), "ERROR", listener);
        StreamReader outputReader = new StreamReader(jobProcess.getInputStream(), "OUTPUT", listener);

        errorReader.start();
        outputReader.start();
        int exitCode = jobProcess.waitFor();
        listener.onExit(exitCode);
        return exitCode;
    }

    /**
     * Adds each option only when its target field is set, meaning a positive number or a non-null
     * string. For example, videoBitrate 800 gives "-b:v 800k", and width 640 with height 480 gives
     * "-s 640x480"; height has no check of its own. Of current, only the path is used.
     */
    public void transcode(TranscodeParams current, TranscodeParams target, boolean strict, FfmpegCallbacks.FfmpegListener listener) throws Exception{
        List<String> commands = new ArrayList<String>();

        Log.i("BITRATE","Outside " + target.videoBitrate);

        commands.add(ffmpegPath);
        commands.add("-y");
        commands.add("-i");
        commands.add(new File(current.path).getCanonicalPath());

        if(target.videoBitrate > 0){
            commands.add("-b:v");
            commands.add(target.videoBitrate+"k");
        }if(target.width > 0){
            commands.add("-s");
            commands.add(target.width+"x"+target.height);
        }if(target.frameRate != null){
            commands.add("-r");
            commands.add(target.frameRate);
        }if(target.videoCodec != null){
            commands.add("-vcodec");
            commands.add(target.videoCodec);
        }if(target.videoBitstreamFilter != null){
            commands.add("-vbsf");
            commands.add(target.videoBitstreamFilter);
        }if(target.videoFilter != null){
            commands.add("-vf");
            commands.add(target.videoFilter);
        }if(target.audioCodec != null){
            commands.add("-acodec");
            commands.add(target.audioCodec);
        }if(target.audioBitstreamFilter != null){
            commands.add("-absf");
            commands.add(target.audioBitstreamFilter);
        }if(target.channels > 0){
            commands.add("-ac");
            commands.add(""+target.channels);
        }if(target.audioBitrate > 0){
            commands.add("-b:a");
            commands.add(target.audioBitrate+"k");
        }if(target.format != null){
            commands.add("-f");
            commands.add(target.format);
        }
        // -strict -2 lets ffmpeg use experimental encoders.
        if(strict){
            commands.add("-strict");
            commands.add("-2");
        }

        // The output path comes after all options, as ffmpeg expects.
        commands.add(new File(target.path).getCanonicalPath());

        Log.d("cmd", commands.toString());
        runCommand(commands, listener);
    }

    /**
     * Looks up pids with FfmpegCallbacks.findPid for the copy's path and sends kill -9 to each
     * through FfmpegCallbacks.execute with a SilentListener. It sleeps 300 ms after each call that
     * does not throw, and stops only when findPid returns -1. Returns the last status from
     * execute, or -1 if none was returned; exceptions are dropped and the pid is looked up again.
     */
    public int killProcesses(boolean silent, boolean root) throws  IOException{
        int pid, status=-1;
        while((pid = FfmpegCallbacks.findPid(ffmpegPath)) != -1){
            String[] cmds = new String[]{"kill -9 "+pid};
            try {
                status = FfmpegCallbacks.execute(cmds, new SilentListener(this), silent, root);
                Thread.sleep(300);
            }catch(Exception e){
            }
        }
        return status;
    }

    /**
     * Writes the first five seconds of trans.path to newFile with both streams copied, not
     * re-encoded. startTime and duration on trans are overwritten with "0" and 5, so both branches
     * always run and %f yields "-t 5.000000". Without audio, -an drops the audio stream. The
     * returned params carry only the new path.
     */
    public TranscodeParams extractSegment(TranscodeParams trans, boolean audio, String newFile, FfmpegCallbacks.FfmpegListener listener) throws Exception{
        List<String> commands = new ArrayList<>();
        trans.startTime = "0";
        trans.duration = 5;
        TranscodeParams params = new TranscodeParams();
        String oldFile = trans.path;

        commands.add(ffmpegPath);
        commands.add("-y");
        if(trans.startTime != null){
            commands.add("-ss");
            commands.add(""+trans.startTime);
        }if(trans.duration != -1){
            commands.add("-t");
            commands.add(String.format(Locale.US, "%f", trans.duration));
        }

        commands.add("-i");
        commands.add(oldFile);

        if(!audio)
            commands.add("-an");

        commands.add("-strict");
        commands.add("-2");
        commands.add("-vcodec");
        commands.add("copy");
        commands.add("-acodec");
        commands.add("copy");
        params.path = newFile;
        commands.add(params.path);
        Log.d("cmd", commands.toString());
        runCommand(commands, listener);

        return params;
    }

    /**
     * Gives ffmpeg an input but no output, so it prints the stream info and stops; InfoParser
     * fills current in place and that same object is returned. The 200 ms sleep gives the unjoined
     * reader threads time to finish parsing.
     */
    public TranscodeParams probe(TranscodeParams current) throws IOException, InterruptedException{
        List<String> commands = new ArrayList<>();
        commands.add(ffmpegPath);
        commands.add("-y");
        commands.add("-i");
        commands.add(new File(current.path).getCanonicalPath());
        runInDirectory(commands, new InfoParser(current), null);
        try {
            Thread.sleep(200);
        }catch (Exception e){
        }
        return current;
    }
}
