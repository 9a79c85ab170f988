/*
 * Builds a synthetic 440 Hz tone as 16-bit little-endian PCM and runs it through TtsConvertUtil:
 * PCM to WAV and MP3 in memory, WAV file to PCM file, and header stripping. It also reads headers
 * back through WaveHeader.read to check the rate, block align and sample count, checks that bad or
 * cut-off input fails, and checks Encoding lookups.
 */
package china.mobile.common.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class TtsConvertUtilTest {

    /** One second of a 440 Hz tone, 16-bit little-endian mono. */
    private static byte[] tone(int rate) {
        // Each sample takes two bytes, so one second at 8000 Hz is 16000 bytes.
        byte[] pcm = new byte[rate * 2];
        for (int i = 0; i < rate; i++) {
            // An amplitude of 8000 stays well inside the short range of ±32767.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate));
            // The low byte comes first and the high byte follows from the arithmetic shift; for
            // example, 8000 = 0x1F40 is stored as 0x40 then 0x1F.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    private static byte[] wav(byte[] pcm, String rate) {
        return TtsConvertUtil.convert2ByteArray(new ByteArrayInputStream(pcm), "pcm", "wav", rate);
    }

    @Test
    void pcmToWavKeepsTheGivenRate() {
        byte[] pcm = tone(8000);
        byte[] wav = wav(pcm, "8000");
        WaveHeader header = WaveHeader.read(wav);
        assertTrue(header.isValidWav());
        assertEquals(8000, header.getWaveFormat().getSampleRate());
        assertEquals(1, header.getWaveFormat().getChannels());
        // 8000 samples/s × 1 channel × 2 bytes = 16000 bytes per second.
        assertEquals(16000, header.getWaveFormat().getAverageBytesPerSecond());
        // 16000 bytes at 2 bytes a sample gives 8000 samples.
        assertEquals(pcm.length / 2, header.getSampleCounts());
        // Dropping the WAV header must give back exactly the PCM that went in.
        assertArrayEquals(pcm, TtsConvertUtil.deleteAudioHeader(wav, "wav"));
    }

    @Test
    void failedConversionThrows() {
        InputStream notAudio = new ByteArrayInputStream("not audio".getBytes());
        assertThrows(IllegalStateException.class, () -> TtsConvertUtil.convert2ByteArray(notAudio, "wav", "pcm", "16000"));
        // This stream gives a full second of valid PCM and then fails on its next read, and that
        // IOException must also surface as IllegalStateException.
        InputStream cutOff = new SequenceInputStream(new ByteArrayInputStream(tone(8000)), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        assertThrows(IllegalStateException.class, () -> TtsConvertUtil.convert2ByteArray(cutOff, "pcm", "wav", "8000"));
    }

    @Test
    void blockAlignFollowsChannelsAndDepth() throws Exception {
        // Two channels at 16 bits give a block align of 4, so 32000 data bytes make 8000 sample
        // frames.
        WaveHeader header = WaveHeader.read(new WaveHeader(new WaveFormat(8000, 2), 32000).getHeader());
        assertEquals(4, header.getWaveFormat().getBlockAlign());
        assertEquals(8000, header.getSampleCounts());
        // A-law and mu-law use 8 bits a sample, so 2 channels give 2 bytes; IEEE float uses 32
        // bits, so 2 channels give 8.
        assertEquals(2, WaveFormat.CreateALawFormat(8000, 2).getBlockAlign());
        assertEquals(2, WaveFormat.CreateMuLawFormat(8000, 2).getBlockAlign());
        assertEquals(8, WaveFormat.CreateIeeeFloatWaveFormat(8000, 2).getBlockAlign());
    }

    @Test
    void asrcConvert2PcmReadsAWavFile(@TempDir Path dir) throws Exception {
        byte[] pcm = tone(16000);
        Path in = dir.resolve("in.wav");
        Path out = dir.resolve("out.pcm");
        Files.write(in, wav(pcm, "16000"));
        TtsConvertUtil.asrcConvert2Pcm(in.toString(), out.toString(), "wav", "16000");
        // At an unchanged rate of 16000, the PCM written out must equal the tone byte for byte.
        assertArrayEquals(pcm, Files.readAllBytes(out));
    }

    @Test
    void pcmToMp3InMemoryAndItsId3HeaderIsDropped() {
        byte[] mp3 = TtsConvertUtil.convert2ByteArray(new ByteArrayInputStream(tone(16000)), "pcm", "mp3", "16000");
        assertEquals("ID3", new String(mp3, 0, 3));
        // The ID3v2 size is synchsafe, four bytes of 7 bits each; for example, bytes 0,0,2,1 give
        // 2×128+1 = 257.
        int tagSize = (mp3[6] << 21) | (mp3[7] << 14) | (mp3[8] << 7) | mp3[9];
        byte[] frames = TtsConvertUtil.deleteAudioHeader(mp3, "mp3");
        // The audio frames start after the 10-byte tag header plus the tag size.
        assertArrayEquals(Arrays.copyOfRange(mp3, 10 + tagSize, mp3.length), frames);
        // 0xFF is the first byte of an MPEG frame sync.
        assertEquals((byte) 0xFF, frames[0]);
        // Opus input comes back as the very same array, not as a copy.
        assertSame(mp3, TtsConvertUtil.deleteAudioHeader(mp3, "opus"));
        // a chunk cut off inside a 128-byte tag holds no audio
        byte[] chunk = Arrays.copyOf(new byte[] {'I', 'D', '3', 4, 0, 0, 0, 0, 1, 0}, 64);
        // The size bytes 0,0,1,0 give 128, and 10 + 128 = 138 runs past the 64-byte chunk, so the
        // result must be empty instead of an out-of-range copy.
        assertEquals(0, TtsConvertUtil.deleteAudioHeader(chunk, "mp3").length);
    }

    @Test
    void encodingForValue() {
        assertEquals(Encoding.Pcm, Encoding.forValue(1));
        assertEquals(Encoding.SPEEX, Encoding.forValue(0xFF));
        // A value that has no constant, such as 4, gives null, not an exception.
        assertNull(Encoding.forValue(4));
    }
}
