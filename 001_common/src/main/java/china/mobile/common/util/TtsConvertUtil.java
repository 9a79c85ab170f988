/*
 * Converts audio between formats with JavaCV's FFmpeg grabber and recorder, and strips a leading
 * ID3 tag or WAV header from byte arrays. In both conversion paths a grabber is configured from
 * fromType and the sample rate, started through a helper that retries once, then a mono recorder
 * is configured, started the same way, fed every grabbed frame with its timestamp, and both are
 * stopped. convert2ByteArray runs this in memory and closes the streams, pcm to wav goes through
 * AudioWavUtil instead of FFmpeg, and asrcConvert2Pcm writes raw s16le to a file path. The only
 * shared state is the static logger.
 */
package china.mobile.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 语音转换类
 *
 */
public class TtsConvertUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(TtsConvertUtil.class);

    /**
     * 转换音频格式
     *
     * @param fromType    pcm, mp3, wav, opus
     * @param toType    mp3, wav, pcm
     * @return
     */
    private static ByteArrayOutputStream convert2OutputStream(InputStream inputStream, String fromType, String toType,String sample_rate) {
    	// pcm to wav skips FFmpeg and writes the header at sample_rate. On failure it logs and
    	// throws.
    	if("pcm".equals(fromType) && "wav".equals(toType)){
    		ByteArrayOutputStream out = new ByteArrayOutputStream();
    		try {
    			// Integer.valueOf throws NumberFormatException for a null or non-numeric rate; the
    			// catch below wraps that, like any pcmToWav failure, in IllegalStateException.
    			AudioWavUtil.pcmToWav(inputStream, out, Integer.valueOf(sample_rate));
    		} catch (Exception e) {
    			LOGGER.error("wav格式转换失败",e);
    			throw new IllegalStateException("wav格式转换失败", e);
    		}
    		return out;
    	}
        // Declared before the try so the finally block can stop whichever of the two was created;
        // out stays null until the grabber has started.
        FFmpegFrameRecorder recorder = null;
        FFmpegFrameGrabber grabber = null;
        Frame frame = null;
        ByteArrayOutputStream out = null;
        try {
            grabber = new FFmpegFrameGrabber(inputStream);
            // fromType selects the input format and codec hint; any other value, amr for example,
            // leaves both at the grabber's defaults.
            if ("pcm".equals(fromType)) {
                grabber.setAudioCodec(avcodec.AV_CODEC_ID_PCM_S16LE);
                grabber.setFormat("s16le");
            } else if ("mp3".equals(fromType)) {
                grabber.setAudioCodec(avcodec.AV_CODEC_ID_MP3);
                grabber.setFormat("mp3");
            } else if ("wav".equals(fromType)) {
                grabber.setAudioCodec(avcodec.AV_CODEC_ID_ADPCM_IMA_WAV);
                grabber.setFormat("wav");
            } else if ("opus".equals(fromType)) {
                grabber.setAudioCodec(avcodec.AV_CODEC_ID_MP2);
                grabber.setFormat("ogg");
            }

            // Grabber and recorder get the same parsed rate, so no change of rate is requested; a
            // null or non-numeric rate throws NumberFormatException before either is started and
            // is not wrapped.
            int sample = Integer.valueOf(sample_rate);
            grabber.setSampleRate(sample);

            // start returns false instead of throwing after a failed retry, so startup failure
            // surfaces here as IllegalStateException.
            if (start(grabber)) {
                out = new ByteArrayOutputStream();
                // The second argument is the channel count; together with setAudioChannels(1) the
                // output is requested as mono.
                recorder = new FFmpegFrameRecorder(out, 1);
                recorder.setAudioOption("crf", "0");
                recorder.setAudioBitrate(16000);
                recorder.setAudioChannels(1);
                recorder.setSampleRate(sample);

                recorder.setAudioQuality(0);
                // Only mp3, wav and pcm set an output format; any other toType leaves the recorder
                // with no explicit format.
                if ("mp3".equals(toType)) {
                    recorder.setFormat("mp3");
                } if ("wav".equals(toType)) {
                    recorder.setFormat("wav");
                }if ("pcm".equals(toType)) {
                    recorder.setFormat("s16le");
                }
                recorder.setAudioOption("aq", "10");
                if (start(recorder)) {
                    try {
                        // Frames are copied until grab returns null at the end of the input; each
                        // keeps the grabber's timestamp so the recorder places it on the same
                        // timeline.
                        while ((frame = grabber.grab()) != null) {
                            recorder.setTimestamp(grabber.getTimestamp());
                            recorder.record(frame);
                        }
                    } catch (FrameGrabber.Exception e) {
                        LOGGER.error("抓取失败", e);
                        throw new IllegalStateException("抓取失败", e);
                    } catch (Exception e) {
                        LOGGER.error("录制失败", e);
                        throw new IllegalStateException("录制失败", e);
                    }
                    // Stopping the recorder here finishes writing into out before it is returned;
                    // the helpers' boolean results are ignored.
                    stop(grabber);
                    stop(recorder);
                } else {
                    throw new IllegalStateException("录制器启动失败");
                }
            } else {
                throw new IllegalStateException("抓取器启动失败");
            }
        } finally {
            // Runs on success too, so both are stopped a second time; stop errors are only logged,
            // so they cannot replace an exception thrown from the try.
            if (grabber != null) {
                try {
                    grabber.stop();
                } catch (FrameGrabber.Exception e) {
                    LOGGER.error("grabber stop error", e);
                }
            }
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (FrameRecorder.Exception e) {
                    LOGGER.error("recorder stop error", e);
                }
            }
        }
        // Non-null whenever the method returns normally, because both start failures throw.
        return out;
    }
    
    //asrc转pcm
    public static void asrcConvert2Pcm(String inputFile, String outputFile, String fromType,String sample_rate) {
    	
        // Same grab-and-record flow as convert2OutputStream, but reading from and writing to file
        // paths, with the output format fixed to raw PCM.
        FFmpegFrameRecorder recorder = null;
        FFmpegFrameGrabber grabber = null;
        Frame frame = null;
        try {
            grabber = new FFmpegFrameGrabber(inputFile);
            // Unlike the stream version there is no pcm branch; amr is hinted as AMR wideband, and
            // any other value leaves the grabber at its defaults.
            if ("mp3".equals(fromType)) {
                grabber.setAudioCodec(avcodec.AV_CODEC_ID_MP3);
                grabber.setFormat("mp3");
            } else if ("wav".equals(fromType)) {
                grabber.setAudioCodec(avcodec.AV_CODEC_ID_ADPCM_IMA_WAV);
                grabber.setFormat("wav");
            } else if ("opus".equals(fromType)) {
                grabber.setAudioCodec(avcodec.AV_CODEC_ID_MP2);
                grabber.setFormat("ogg");
            } else if ("amr".equals(fromType)) {
                grabber.setAudioCodec(avcodec.AV_CODEC_ID_AMR_WB);
                grabber.setFormat("amr");
            }

            int sample = Integer.valueOf(sample_rate);
            grabber.setSampleRate(sample);

            if (start(grabber)) {
                recorder = new FFmpegFrameRecorder(outputFile, 1);
                recorder.setAudioOption("crf", "0");
                recorder.setAudioBitrate(16000);
                recorder.setAudioChannels(1);
                recorder.setSampleRate(sample);

                recorder.setAudioQuality(0);
                // Fixed whatever fromType is, so the file holds headerless 16-bit little-endian
                // samples at the given rate.
                recorder.setFormat("s16le");
                recorder.setAudioOption("aq", "10");
                if (start(recorder)) {
                    try {
                        while ((frame = grabber.grab()) != null) {
                            recorder.setTimestamp(grabber.getTimestamp());
                            recorder.record(frame);
                        }
                    } catch (FrameGrabber.Exception e) {
                        LOGGER.error("抓取失败", e);
                        throw new IllegalStateException("抓取失败", e);
                    } catch (Exception e) {
                        LOGGER.error("录制失败", e);
                        throw new IllegalStateException("录制失败", e);
                    }
                    stop(grabber);
                    stop(recorder);
                } else {
                    throw new IllegalStateException("录制器启动失败");
                }
            } else {
                throw new IllegalStateException("抓取器启动失败");
            }
        } finally {
            // As in convert2OutputStream, both are stopped again here so an exception path still
            // releases them.
            if (grabber != null) {
                try {
                    grabber.stop();
                } catch (FrameGrabber.Exception e) {
                    LOGGER.error("grabber stop error", e);
                }
            }
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (FrameRecorder.Exception e) {
                	LOGGER.error("recorder stop error", e);
                }
            }
        }
       
	}

    /**
     * Always closes the caller's inputStream, even when conversion throws, so callers must not
     * reuse it; closeQuietly ignores the null out left by a failed conversion.
     */
    public static byte[] convert2ByteArray(InputStream inputStream, String fromType, String toType,String sample_rate) {
        ByteArrayOutputStream out = null;
        try {
            out = convert2OutputStream(inputStream, fromType, toType,sample_rate);
            return out.toByteArray();
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Returns true after a first start or, if that throws, after one restart; if the restart also
     * throws, the grabber is stopped and false returned, leaving the caller to throw.
     */
    private static boolean start(final FrameGrabber grabber) {
        try {
            grabber.start();
            return true;
        } catch (FrameGrabber.Exception e) {
            // 首次打开失败
            e.printStackTrace();
            try {
                LOGGER.error("首次打开抓取器失败，准备重启抓取器...");
                grabber.restart();
                return true;
            } catch (FrameGrabber.Exception e1) {
                try {
                    LOGGER.error("重启抓取器失败，正在关闭抓取器...", e1);
                    grabber.stop();
                } catch (FrameGrabber.Exception e2) {
                    LOGGER.error("停止抓取器失败！", e2);
                }
            }
        }
        return false;
    }

    /**
     * Same retry pattern, using stop then start instead of restart; any Exception, not only
     * FrameRecorder.Exception, triggers the retry.
     */
    private static boolean start(final FrameRecorder recorder) {
        try {
            recorder.start();
            return true;
        } catch (Exception eo) {
            // 首次打开失败
            try {
                LOGGER.error("首次打开录制器失败！准备重启录制器...", eo);
                recorder.stop();
                //重启
                recorder.start();
                return true;
            } catch (Exception ei) {
                try {
                    LOGGER.error("重启录制器失败！正在停止录制器...", ei);
                    recorder.stop();
                } catch (Exception e2) {
                    LOGGER.error("关闭录制器失败！", ei);
                }
            }
        }
        return false;
    }


    /**
     * Flushes pending data before stopping; the finally stops again whatever happened, and the
     * result only reports whether flush and the first stop succeeded.
     */
    private static boolean stop(final FrameGrabber grabber) {
        try {
            grabber.flush();
            grabber.stop();
            return true;
        } catch (FrameGrabber.Exception e) {
            return false;
        } finally {
            try {
                grabber.stop();
            } catch (FrameGrabber.Exception e) {
                LOGGER.error("关闭抓取器失败", e);
            }
        }
    }

    /**
     * Stops, then releases the recorder's native resources; the finally stops again and swallows
     * its own error, and the result covers only the first two calls.
     */
    private static boolean stop(final FrameRecorder recorder) {
        try {
            recorder.stop();
            recorder.release();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                recorder.stop();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns a shorter copy for mp3 or wav data whose header is found; null gives null, while
     * other types and data with no header found come back as the same array.
     */
    public static byte[] deleteAudioHeader(final byte[] data, final String audioType) {
        if (data == null) {
            return null;
        }
        if (!StringUtils.equals("mp3", audioType) && !StringUtils.equals("wav", audioType)) {
            return data;
        }
        final int oriLen = data.length;
        //音频头的结束索引,>-1即表示需要删除
        int delIndex = -1;
        //当前音频为mp3
        if (StringUtils.equals("mp3", audioType) && oriLen > 31) {
            byte[] magicByte = new byte[3];
            magicByte[0] = data[0];
            magicByte[1] = data[1];
            magicByte[2] = data[2];
            try {
                String magicStr = new String(magicByte, "ascii");
                int versionNum = data[3];
                if (StringUtils.equals(magicStr, "ID3") && versionNum >= 3) {
                    // Each of bytes 6 to 9 adds 7 bits to the tag size: bytes 0, 0, 2, 1 give
                    // 0000000 0000000 0000010 0000001 = 257, so delIndex is 266 and the copy
                    // starts at byte 267, just past the 10-byte header and the 257 tag bytes.
                    String first = fillZero(7, Integer.toBinaryString(data[6]));
                    String second = fillZero(7, Integer.toBinaryString(data[7]));
                    String third = fillZero(7, Integer.toBinaryString(data[8]));
                    String fourth = fillZero(7, Integer.toBinaryString(data[9]));
                    String totalBinaryStr = first + second + third + fourth;
                    // 保存结尾索引
                    delIndex = 9 + Integer.parseInt(totalBinaryStr, 2);
                }
            } catch (UnsupportedEncodingException e) {
                LOGGER.error("编码异常:", e);
            }

        }
        //当前音频为wav
        if (StringUtils.equals("wav", audioType)) {
            // Searches the first 256 bytes for a four-byte chunk marker; delIndex is the last byte
            // of the 4-byte size after it, so a marker at 36 gives 43 and the copy starts at 44.
            // Data of 4 bytes or fewer is not searched.
            for (int i = 0; i < Math.min(256, oriLen - 4); i++) {
                if (data[i] == 0x64 &&
                        data[i + 1] == 0x61 && data[i + 2] == 0x74 && data[i + 3] == 0x61) {
                    delIndex = i + 3 + 4;
                    break;
                }
            }
        }
        // A header that runs past the end of the data leaves nothing.
        delIndex = Math.min(delIndex, oriLen - 1);
        // delIndex is the last byte dropped, so the copy keeps oriLen - delIndex - 1 bytes: 300
        // bytes with delIndex 266 keep 33.
        if (delIndex > -1) {
            byte[] newData = new byte[oriLen - delIndex - 1];
            System.arraycopy(data, delIndex + 1, newData, 0, newData.length);
            return newData;
        }
        return data;

    }

    /**
     * Left-pads with zeros up to size, so fillZero(7, "101") gives "0000101"; deleteAudioHeader
     * joins four such groups into one binary number.
     */
    private static String fillZero(final int size, final String binaryStr) {
        if (binaryStr.length() <= size) {
            int diff = size - binaryStr.length();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < diff; i++) {
                builder.append("0");
            }
            return builder.append(binaryStr).toString();

        } else {
            //超过长度时取前 size+1 位
            return binaryStr.substring(0, size + 1);

        }
    }
    /**
     * Converts a fixed local AMR file to raw PCM at 16000 Hz through asrcConvert2Pcm.
     */
    public static void main(String[] args) throws IOException {
        String inputFile ="C:\\data\\opus\\amr.amr";
        String outputFile = "C:\\data\\opus\\amr.pcm";
        asrcConvert2Pcm(inputFile, outputFile,"amr","16000");

    }

}
