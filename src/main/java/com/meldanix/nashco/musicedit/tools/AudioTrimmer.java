/*
 * Decodes a source file to WAV through AudioConverter, then cuts that WAV down to the span between
 * two times in seconds. The chosen byte range is copied into a temporary file under a fresh
 * 44-byte header, and the temp file is renamed over the original. trimAudio runs decodeToWav,
 * openWaveFile and trimWaveFile in that order. Offsets come from the WaveFile's rate, channel
 * count and bit depth, and the source header is taken to be 44 bytes when seeking.
 */
package com.meldanix.nashco.musicedit.tools;

import com.meldanix.nashco.musicedit.localmusic.WaveFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioTrimmer {
    /**
     * The callback reports only the decode stage; trimming afterwards reports nothing to it, and a
     * WAV that cannot be opened ends the call silently.
     */
    public void trimAudio(String inputPath, String outputPath, float startSec, float endSec, ConvertCallback callback) {
        decodeToWav(inputPath, outputPath, callback);
        WaveFile waveFile = openWaveFile(outputPath);
        if (waveFile == null) {
            return;
        }
        trimWaveFile(waveFile, startSec, endSec);
    }

    private WaveFile openWaveFile(String outputPath) {
        WaveFile waveFile;
        File outputFile = new File(outputPath);
        // A missing output gets an empty file before WaveFile.open; a failure to create it is only
        // printed, and open then decides.
        if (!outputFile.exists()) {
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            waveFile = WaveFile.open(outputFile);
        } catch (Exception e) {
            e.printStackTrace();
            waveFile = null;
        }
        return waveFile;
    }

    private void decodeToWav(String inputPath, String wavPath, ConvertCallback callback) {
        AudioConverter.getInstance().convertAudio(inputPath, wavPath, callback);
    }

    private void trimWaveFile(WaveFile waveFile, float startSec, float endSec) {
        // The file is left as decoded when start is 0 and end equals getDuration()/1000 exactly,
        // or when start is not before end.
        if (startSec == 0 && endSec == waveFile.getDuration() / 1000f) {
            return;
        } else if (startSec >= endSec) {
            return;
        }
        String sourcePath = waveFile.getPath();
        int sampleRate = waveFile.getSampleRate();
        int channels = waveFile.getChannels();
        int bitsPerSample = waveFile.getBitsPerSample();
        // For example, song.wav is written to song.wav.temp first.
        String destPath = sourcePath + ".temp";
        RandomAccessFile sourceFile = null;
        RandomAccessFile outputFile = null;
        try {
            sourceFile = new RandomAccessFile(sourcePath, "rw");
            outputFile = new RandomAccessFile(destPath, "rw");
            // Both offsets are relative to the start of the data chunk and are rounded down to a
            // whole frame. The end is kept within the data the source holds.
            int startByte = timeToByteOffset(startSec, sampleRate, channels, bitsPerSample);
            // At 44100 Hz, stereo, 16-bit, startSec 1.5 gives 264600 and endSec 2.0 gives 352800.
            // With a 300,044-byte source the end is clamped to 300000, so contentSize is 35400.
            int endByte = (int) Math.min(timeToByteOffset(endSec, sampleRate, channels, bitsPerSample), sourceFile.length() - 44);
            int contentSize = endByte - startByte;
            // 写wav文件头
            writeHeader(buildWavHeader(contentSize, sampleRate, channels, bitsPerSample), outputFile);
            // Adding 44 skips the source header, since the offsets count from the data start.
            sourceFile.seek(startByte + 44);
            copyBytes(sourceFile, outputFile, contentSize);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (sourceFile != null) {
                try {
                    sourceFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputFile != null) {
                try {
                    outputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after copying succeeded and both files were closed; an exception returns
        // earlier and leaves the decoded WAV and the temp file in place.
        new File(sourcePath).delete();
        renameFile(new File(destPath), waveFile.getPath());
    }

    private static File renameFile(File file, String newPath) {
        File newFile = new File(newPath);
        file.renameTo(newFile);
        return newFile;
    }

    /**
     * Copies at most contentSize bytes from the input's current position, and stops early at end
     * of input. The buffer shrinks for the last chunk, so nothing past contentSize is read. For
     * example, 5000 bytes are read as 2048, 2048 and then 904. An I/O error is passed on, so the
     * source is kept.
     */
    private static void copyBytes(RandomAccessFile input, RandomAccessFile output, int contentSize) throws IOException {
        byte[] buffer = new byte[2048];
        int len;
        int count = 0;

        try {
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
                count += len;
                if ((contentSize - count) <= 0) {
                    break;
                } else if ((contentSize - count) < buffer.length) {
                    buffer = new byte[(contentSize - count)];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * The header goes at offset 0, and the pointer then sits at 44, where copyBytes appends the
     * data; an I/O error is rethrown and aborts the trim.
     */
    private static void writeHeader(byte[] bytes, RandomAccessFile outputFile) throws IOException {
        try {
            outputFile.seek(0);
            outputFile.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * The byte count is rounded down to a whole frame: at 44100 Hz stereo 16-bit, 0.00003 s gives
     * 5 bytes, which becomes 4.
     */
    private static int timeToByteOffset(float time, int sampleRate, int channels, int bitsPerSample) {
        int timeBytes = (int) (time * sampleRate * channels * (bitsPerSample / 8));
        int blockAlign = channels * (bitsPerSample / 8);
        return timeBytes / blockAlign * blockAlign;
    }

    /**
     * 构建wav文件头：数据长度，文件总长度，采样率,声道数，编码，Byte率,每次采样大小
     */
    private byte[] buildWavHeader(long totalDataLen, int sampleRate, int channels, int bitsPerSample) {
        // The header is 44 bytes with little-endian fields. The RIFF size is the data size plus
        // 36, so 35400 gives 35436, and 44100 Hz stereo 16-bit gives a byte rate of 176400.
        // Channels and bits per sample fill only one byte each.
        long longSampleRate = sampleRate;
        long byteRate = sampleRate * channels * bitsPerSample / 8;
        long littleDataLen = totalDataLen + 36;
        byte[] header = {
                // RIFF Chunk Descriptor 块描述
                'R', 'I', 'F', 'F',
                //文件总长度，资源交换文件标志
                (byte) (littleDataLen & 0xff),
                (byte) ((littleDataLen >> 8) & 0xff),
                (byte) ((littleDataLen >> 16) & 0xff),
                (byte) ((littleDataLen >> 24) & 0xff),
                //WAV文件标志
                'W', 'A', 'V', 'E',
                //波形格式标志
                'f', 'm', 't', ' ',
                // int1: 16 for PCM, 18 for Other
                16, 0, 0, 0,
                // int2: 01 for PCM, 06 for other codes
                1, 0,
                // short1: channels (Mono or stereo)
                (byte) channels, 0,
                // int3: Sample rate 类型
                (byte) (longSampleRate & 0xff),
                (byte) ((longSampleRate >> 8) & 0xff),
                (byte) ((longSampleRate >> 16) & 0xff),
                (byte) ((longSampleRate >> 24) & 0xff),
                // LE int4: Byte rate
                (byte) (byteRate & 0xff),
                (byte) ((byteRate >> 8) & 0xff),
                (byte) ((byteRate >> 16) & 0xff),
                (byte) ((byteRate >> 24) & 0xff),
                // short2: Block Align
                (byte) (channels * bitsPerSample / 8), 0,
                // Bits per sample 量化大小
                (byte) bitsPerSample, 0,
                // Data chunk 数据块
                'd', 'a', 't', 'a',
                // 要传输的总数据
                (byte) (totalDataLen & 0xff),
                (byte) ((totalDataLen >> 8) & 0xff),
                (byte) ((totalDataLen >> 16) & 0xff),
                (byte) ((totalDataLen >> 24) & 0xff),
        };
        return header;
    }
}
