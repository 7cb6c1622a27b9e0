/*
 * Decodes the first track of an audio file with MediaExtractor and MediaCodec into an intermediate
 * PCM file, then wraps that PCM in a WAV file, reporting progress and the outcome through an
 * optional ConvertCallback. convertAudio calls decodeAndExport, which reads and checks the track
 * format and configures a decoder. decodeLoop then feeds samples, turns mono output into stereo,
 * writes it, and releases the codec and extractor itself. The static channel converters build on
 * SampleCodec.
 */
package com.meldanix.nashco.musicedit.tools;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 格式转换
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioConverter {

    private static AudioConverter instance;

    private AudioConverter() {

    }

    /**
     * Creates the instance on the first call; the second null check inside the class lock stops
     * two threads that both passed the first check from each creating one.
     */
    public static AudioConverter getInstance() {
        if (instance == null) {
            synchronized (AudioConverter.class) {
                if (instance == null) {
                    instance = new AudioConverter();
                }
            }
        }
        return instance;
    }

    /**
     * The -1 bounds mean the whole track, so decodeAndExport turns them into 0 and the duration.
     * The call blocks the calling thread while decoding. Once it returns, exactly one of
     * onComplete or onError is called when a callback is given.
     */
    public boolean convertAudio(String srcPath, String destPath, ConvertCallback callback) {
        boolean success = decodeAndExport(srcPath, destPath, true, -1, -1, callback);
        if (callback != null) {
            if (success) {
                callback.onComplete();
            } else {
                callback.onError();
            }
        }
        return success;
    }

    /**
     * 转码方法
     *
     * @param inpath   音频来源路径
     * @param exPath   音频输出路径
     * @param callback 回调接口
     * @return 是否完成转码
     */
    private boolean decodeAndExport(String inpath, String exPath, boolean exportWav,
                                    long startUs, long endUs, ConvertCallback callback) {
        // Opening by path is tried first; if that throws, the file descriptor is tried, and if
        // that fails too the conversion fails. The stream may be closed once the extractor has it.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(inpath);
        } catch (Exception e) {
            e.printStackTrace();
            try (FileInputStream stream = new FileInputStream(inpath)) {
                extractor.setDataSource(stream.getFD());
            } catch (Exception e1) {
                e1.printStackTrace();
                extractor.release();
                return false;
            }
        }
        // Only track 0 is read; the MIME check below confirms it is audio, and decodeLoop selects
        // the same track.
        MediaFormat mediaFormat = extractor.getTrackFormat(0);
        // Missing keys fall back to 44100 Hz and one channel; a missing duration or MIME type
        // becomes 0 or empty, which the checks below reject.
        int sampleRate = mediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 44100;
        int channelCount = mediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 1;
        long duration = mediaFormat.containsKey(MediaFormat.KEY_DURATION) ? mediaFormat.getLong(MediaFormat.KEY_DURATION) : 0;
        String mime = mediaFormat.containsKey(MediaFormat.KEY_MIME) ? mediaFormat.getString(MediaFormat.KEY_MIME) : "";

        // bitsPerSample starts at 16 and only 8-bit and float encodings change it, float giving
        // 32; any other encoding keeps 16. It is used only for the WAV header.
        int encoding = mediaFormat.containsKey(MediaFormat.KEY_PCM_ENCODING) ? mediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING) : AudioFormat.ENCODING_PCM_16BIT;
        int bitsPerSample = 16;
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_8BIT: {
                bitsPerSample = 8;
                break;
            }
            case AudioFormat.ENCODING_PCM_16BIT: {
                bitsPerSample = 16;
                break;
            }
            case AudioFormat.ENCODING_PCM_FLOAT: {
                bitsPerSample = 32;
                break;
            }
        }
        // Every early return releases the extractor, since nothing else will once this method
        // gives up.
        if (TextUtils.isEmpty(mime) || !mime.startsWith("audio/")) {
            extractor.release();
            return false;
        }
//audio/ffmpeg按audio/mpeg解码
        if (mime.equals("audio/ffmpeg")) {
            // Both the local MIME type and the format's are rewritten, so the decoder created and
            // the format it is configured with agree.
            mime = "audio/mpeg";
            mediaFormat.setString(MediaFormat.KEY_MIME, "audio/mpeg");
        }
        if (duration <= 0) {
            extractor.release();
            return false;
        }
        // With convertAudio's -1 bounds and a 180,000,000 µs track, startUs becomes 0 and endUs
        // becomes 180,000,000; a start at or after the end fails here.
        startUs = Math.max(startUs, 0);
        endUs = Math.min(endUs < 0 ? duration : endUs, duration);
        if (startUs >= endUs) {
            extractor.release();
            return false;
        }
        MediaCodec codec = null;
        try {
            // Configured with no surface, no crypto and flags 0, so it decodes into byte buffers;
            // if creation or configuration throws, whatever was created is released.
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(mediaFormat, null, null, 0);
        } catch (Exception e) {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
            return false;
        }
        // exPath must contain a dot, or substring throws; only the extension is replaced, so
        // "/music/a.mp3" gives "/music/a.pcm" and "/music/a.wav".
        String outPcmPath = exPath.substring(0, exPath.lastIndexOf(".")) + ".pcm";
        String outWavPath = exPath.substring(0, exPath.lastIndexOf(".")) + ".wav";
        // Neither the codec nor the extractor is touched after this call, because decodeLoop stops
        // and releases both.
        boolean decoded = decodeLoop(extractor, codec, outPcmPath, sampleRate, channelCount, startUs, endUs, callback);
        // The PCM file is only an intermediate and is deleted once the WAV is written. False is
        // returned when the PCM or WAV file could not be created or written, or the codec failed.
        if (exportWav) {
            if (decoded) {
                decoded = writeWav(outPcmPath, outWavPath, sampleRate, 2, bitsPerSample);
            }
            new File(outPcmPath).delete();
        }
        return decoded;
    }

    private boolean writeWav(String inputPath, String outputPath, int rate, int channel, int bitsPerSample) {
        return WavFileWriter.copyWithWavHeader(inputPath, outputPath, rate, channel, bitsPerSample);
    }

    /**
     * Any existing file is replaced. Returns null on failure, and the decode loop then fails
     * without decoding.
     */
    private BufferedOutputStream createPcmFile(String outPath) {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File outputFile = new File(outPath);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputFile.createNewFile();
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
        } catch (Exception e) {

        }
        return bufferedOutputStream;
    }

    /**
     * Feeds track 0 through the codec and writes decoded PCM converted to two channels at two
     * bytes per sample. Returns false if the PCM file could not be created or written, or the
     * codec failed.
     */
    private boolean decodeLoop(MediaExtractor extractor, MediaCodec codec, String pcmPath, int rate, int channel,
                            long startUs, long endUs, ConvertCallback callback) {
        ByteBuffer[] codecInputBuffers;
        ByteBuffer[] codecOutputBuffers;
        MediaCodec.BufferInfo bufferInfo;
        boolean sawInputEOF, sawOutputEOF;
        sawInputEOF = sawOutputEOF = false;
        BufferedOutputStream outputStream;
        long pastTime = System.currentTimeMillis();
        long nowTime;
        long presentationTimeUs;

        MediaFormat format = codec.getOutputFormat();
        // sampleSize comes from the raw "bit-width" key and is 0 when that key is absent; a later
        // format change recomputes it.
        int bitsPerSample = format.containsKey("bit-width") ?
                format.getInteger("bit-width") : 0;
        int sampleSize = bitsPerSample / 8;
        // start has to come before getInputBuffers and getOutputBuffers, which are only valid on a
        // started codec; selectTrack has to come before the first readSampleData.
        codec.start();
        codecInputBuffers = codec.getInputBuffers();
        codecOutputBuffers = codec.getOutputBuffers();
        extractor.selectTrack(0);
        bufferInfo = new MediaCodec.BufferInfo();
        outputStream = createPcmFile(pcmPath);
        boolean ok = outputStream != null;
        // presentationTimeUs holds the time of the last sample fed in, not of the decoded output;
        // progress and the start and end checks all compare against it.
        presentationTimeUs = 0;
        // The loop stops at output end of stream, when the sample time passes endUs, or on a
        // codec or write error. Once end of input has been queued no more input is fed, and the
        // frames still in the codec are drained.
        while (ok && !sawOutputEOF) {
            int inputBufIndex;
            // Progress is reported at most once a second and only when positive; a final 100 is
            // sent after the loop whatever the outcome.
            nowTime = System.currentTimeMillis();
            if (nowTime - pastTime > 1000) {
                pastTime = nowTime;
                int percent = (int) (100 * (presentationTimeUs - startUs) / endUs);
                if (percent > 0) {
                    notifyProgress(callback, percent);
                }
            }
            try {
                // Waits 100 µs. An exception means the codec is in an error state, which ends
                // the loop as a failure.
                inputBufIndex = sawInputEOF ? -1 : codec.dequeueInputBuffer(100);
            } catch (Exception e) {
                ok = false;
                break;
            }
            if (inputBufIndex >= 0) {
                try {
                    //拉取输入缓冲区音频数据
                    int readSize = extractor.readSampleData(codecInputBuffers[inputBufIndex], 0);
                    // A negative size means the extractor has no more samples; an empty buffer
                    // flagged END_OF_STREAM is then queued so the codec can flush what it still
                    // holds.
                    if (readSize < 0) {
                        readSize = 0;
                        sawInputEOF = true;
                    } else {
                        //记录当前时间戳微秒
                        presentationTimeUs = extractor.getSampleTime();
                    }
                    int flags = sawInputEOF ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;
                    codec.queueInputBuffer(inputBufIndex, 0, readSize, presentationTimeUs, flags);
                    if (!sawInputEOF) {
                        extractor.advance();
                    }
                } catch (Exception e) {
                    // A failure while feeding skips this round's output dequeue and tries again on
                    // the next pass.
                    continue;
                }
            }
            try {
                //从输出队列获得解码后的数据
                int outputBufIndex = codec.dequeueOutputBuffer(bufferInfo, 100);
                // Negative indexes carry no data. A buffer change refreshes the array, and a
                // format change updates rate, channel and sampleSize for the buffers that follow.
                // Try-again just waits, and every case loops again.
                if (outputBufIndex < 0) {
                    switch (outputBufIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            codecOutputBuffers = codec.getOutputBuffers();
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            MediaFormat oformat = codec.getOutputFormat();
                            rate = oformat.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? oformat.getInteger(MediaFormat.KEY_SAMPLE_RATE) : rate;
                            channel = oformat.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? oformat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : channel;
                            sampleSize = (oformat.containsKey("bit-width") ?
                                    oformat.getInteger("bit-width") : 0) / 8;

                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;
                    }
                    continue;
                }
                ByteBuffer outBuffer = codecOutputBuffers[outputBufIndex];
                //写到文件
                byte[] outData = new byte[bufferInfo.size];
                outBuffer.get(outData);
                outBuffer.clear();
                codec.releaseOutputBuffer(outputBufIndex, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    sawOutputEOF = true;
                }
                if (outData.length > 0 && outputStream != null) {
                    // Output decoded while the last queued sample is still before startUs is
                    // dropped; with startUs 0, as from convertAudio, nothing is dropped.
                    if (presentationTimeUs < startUs) {
                        continue;
                    }
                    // With two bytes per sample, convertChannelsWithDepth returns stereo data
                    // unchanged and copies each mono sample into both channels; other channel
                    // counts pass through as they are.
                    byte[] convert = convertChannelsWithDepth(channel, 2, 2
                            , convertChannels(sampleSize, 2, outData));
                    try {
                        outputStream.write(convert);
                    } catch (Exception e) {
                        ok = false;
                        break;
                    }
                }
                // Passing endUs ends the loop at once, without draining frames still inside the
                // codec.
                if (presentationTimeUs > endUs) {
                    break;
                }
            } catch (Exception e) {
                ok = false;
                break;
            }
        }
        // Closing flushes the buffered stream, so a failure here means the PCM may be incomplete,
        // and the result is false.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                ok = false;
            }
        }
        notifyProgress(callback, 100);
        if (codec != null) {
            codec.stop();
            codec.release();
        }
        if (extractor != null) {
            extractor.release();
        }
        return ok;
    }

    /**
     * From 1 to 2 each input byte is scaled by 256 into one big-endian 16-bit sample, so 0x40
     * becomes 0x40 0x00 and the length doubles. From 2 to 1 each big-endian pair is divided by
     * 256, so 0x12 0x34 gives 0x12. Equal or other counts return the input unchanged.
     */
    public static byte[] convertChannels(int channelSrc, int channelDst, byte[] array) {
        if (channelSrc == channelDst) {
            return array;
        }
        int len = array.length;
        switch (channelSrc) {
            case 1: {
                if (channelDst == 2) {
                    byte[] result = new byte[len * 2];
                    for (int i = 0; i < len; i++) {
                        byte[] sample = SampleCodec.writeSample((short) (array[i] * 256), AudioConfig.SRC_BIG_ENDIAN);
                        int j = i * 2;
                        result[j] = sample[0];
                        result[j + 1] = sample[1];
                    }
                    return result;
                }
            }
            break;
            case 2: {
                if (channelDst == 1) {
                    int nlen = len / 2;
                    byte[] result = new byte[nlen];
                    for (int i = 0; i < nlen; i++) {
                        int j = i * 2;
                        result[i] = (byte) (SampleCodec.readSample(array[j], array[j + 1], AudioConfig.SRC_BIG_ENDIAN) / 256);
                    }
                    return result;
                }
            }
        }
        return array;
    }

    /**
     * Only sample widths 1 and 2 and the pairs 1 to 2 and 2 to 1 are converted; everything else
     * returns the input unchanged. The length must be a multiple of the frame size, or the loops
     * index past the end.
     */
    public static byte[] convertChannelsWithDepth(int channelSrc, int channelDst, int bytesPerSample, byte[] array) {
        if (channelSrc == channelDst) {
            return array;
        }
        if (bytesPerSample != 1 && bytesPerSample != 2) {
            return array;
        }
        int len = array.length;
        switch (channelSrc) {
            case 1: {
                if (channelDst == 2) {
                    byte[] result = new byte[len * 2];
                    // i steps by the sample size and j = 2i is where its stereo frame starts, so
                    // with two bytes 0x01 0x02 becomes 0x01 0x02 0x01 0x02.
                    for (int i = 0; i < len; i += bytesPerSample) {
                        switch (bytesPerSample) {
                            case 1: {
                                byte d1 = array[i];
                                int j = i * 2;
                                result[j] = d1;
                                result[j + 1] = d1;
                                break;
                            }
                            case 2: {
                                byte d1 = array[i];
                                byte d2 = array[i + 1];
                                int j = i * 2;
                                result[j] = d1;
                                result[j + 1] = d2;
                                result[j + 2] = d1;
                                result[j + 3] = d2;
                                break;
                            }
                        }

                    }
                    return result;
                }
            }
            break;
            case 2: {
                if (channelDst == 1) {
                    int nlen = len / 2;
                    byte[] result = new byte[nlen];
                    // i steps over output samples and 2i is where the source frame starts.
                    // One-byte pairs are summed and shifted right, so 10 and -3 give 3. Two-byte
                    // pairs are averaged as big-endian shorts by SampleCodec.
                    for (int i = 0; i < nlen; i += bytesPerSample) {
                        switch (bytesPerSample) {
                            case 1: {
                                short sample1 = array[i * 2];
                                short sample2 = array[i * 2 + 1];
                                short avg = (short) ((sample1 + sample2) >> 1);
                                result[i] = (byte) avg;
                                break;
                            }
                            case 2: {
                                byte[] sample = SampleCodec.averageSamples(array[i * 2], array[i * 2 + 1], array[i * 2 + 2], array[i * 2 + 3], AudioConfig.SRC_BIG_ENDIAN);
                                result[i] = sample[0];
                                result[i + 1] = sample[1];
                                break;
                            }
                        }

                    }
                    return result;
                }
            }
        }
        return array;
    }

    private void notifyProgress(ConvertCallback callback, int progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }
}
