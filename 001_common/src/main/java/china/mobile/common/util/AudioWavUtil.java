package china.mobile.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Writes 16-bit mono PCM as WAV: the 44-byte header from WaveHeader, then the samples.
 */
public class AudioWavUtil {

    public static void pcmToWav(InputStream inputStream, OutputStream outputStream, int sampleRate) throws IOException {
        byte[] pcm = IOUtils.toByteArray(inputStream);
        WaveFormat waveFormat = WaveFormat.CreateCustomFormat(Encoding.Pcm.getValue(), sampleRate, 16, 1, 2);
        outputStream.write(new WaveHeader(waveFormat, pcm.length).getHeader());
        outputStream.write(pcm);
    }
}
