/*
 * Starts one HTTPS gateway from the stubs package on a free loopback port for the whole class,
 * points both ApiUrlConstant.GATEWAYADDRESS and a Region at it, and stops it once every test has
 * run. The TtsCall tests check the joined WAV, empty and overlong text, and Base64 pieces written
 * to a file. The DefaultClient tests check a signed TTS call, a wrong secret, and requests sent to
 * paths the server does not serve. Setup order matters: the gateway writes jssecacerts before the
 * trust-store property names that file.
 */
package china.mobile.common.demo;

import china.mobile.common.constant.ApiUrlConstant;
import china.mobile.common.request.AsrcWriteRequest;
import china.mobile.common.request.IatreQueryRequest;
import china.mobile.common.request.IatreSendRequest;
import china.mobile.common.request.TtsRequest;
import china.mobile.common.util.WaveHeader;

import com.alibaba.fastjson.JSONObject;
import com.chinamobile.bcop.api.sdk.client.DefaultClient;
import com.chinamobile.bcop.api.sdk.constant.Region;
import com.chinamobile.bcop.api.sdk.modle.CommonStringResponse;
import com.chinamobile.bcop.api.sdk.modle.IEcloudRequest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.gateway.Gateway;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs TtsCall and DefaultClient against the gateway stand-in on a free local port.
 */
class TtsHttpClientTest {

    private static Gateway gateway;
    private static Region region;

    @BeforeAll
    static void startGateway() throws Exception {
        // Port 0 lets the system pick a free port, and getAddress reports the one actually bound.
        // The keys match those each test gives DefaultClient, except in the wrong-secret test.
        gateway = new Gateway(0, "YOUR_ACCESS_KEY", "YOUR_SECRET", new File("jssecacerts"));
        // This must be set before the first HTTPS connection in the JVM, because the default SSL
        // context reads its trust store only once, when it is created.
        System.setProperty("javax.net.ssl.trustStore", "jssecacerts");
        ApiUrlConstant.GATEWAYADDRESS = gateway.getAddress();
        // Region takes host:port, so the scheme is cut off here.
        region = new Region(gateway.getAddress().replace("https://", ""));
    }

    @AfterAll
    static void stopGateway() {
        gateway.stop();
    }

    @Test
    void ttsCallJoinsTheAudioOfEveryChunk() throws Exception {
        // The text is 13 characters × 50 = 650 characters, long enough that the test name expects
        // TtsCall to join the audio of several chunks.
        byte[] wav = TtsHttpClient.TtsCall("hello world. ".repeat(50));
        WaveHeader header = WaveHeader.read(wav);
        assertTrue(header.isValidWav());
        assertEquals(16000, header.getWaveFormat().getSampleRate());
        // The sample count must cover every byte after the 44-byte header, at 2 bytes a sample, so
        // the header describes all the joined audio.
        assertEquals(wav.length - 44, header.getSampleCounts() * 2);
        // 16000 samples/s × 2 bytes × 5 s = 160000 bytes, so more than five seconds of audio must
        // follow the header.
        assertTrue(wav.length > 44 + 16000 * 2 * 5);
    }

    @Test
    void ttsCallRejectsEmptyAndOverlongText() {
        // Empty text must give null without throwing, while 9001 characters must throw.
        assertDoesNotThrow(() -> assertNull(TtsHttpClient.TtsCall("")));
        assertThrows(Exception.class, () -> TtsHttpClient.TtsCall("a".repeat(9001)));
    }

    @Test
    void decoderBase64FileDecodesSeparatelyPaddedPieces(@TempDir Path dir) throws Exception {
        // Each piece carries its own padding, and the three decoded pieces must be written one
        // after another into 1.wav in the given directory.
        TtsHttpClient.decoderBase64File("YQ==YmM=ZGVm", dir.toString());
        assertEquals("abcdef", Files.readString(dir.resolve("1.wav")));
    }

    @Test
    void defaultClientExecutesTtsRequest() throws Exception {
        CommonStringResponse response = new DefaultClient(region, "YOUR_ACCESS_KEY", "YOUR_SECRET").execute(new TtsRequest());
        assertEquals("OK", response.getState());
        assertEquals(200, response.getHttpCode());
        assertNotNull(response.getRequestId());
        // The common result is the envelope body as JSON text, and its data field holds Base64
        // PCM.
        byte[] pcm = Base64.getDecoder().decode(JSONObject.parseObject(response.getCommonResult()).getString("data"));
        // 16-bit mono samples take two bytes each, so the length must be even and non-zero.
        assertTrue(pcm.length > 0 && pcm.length % 2 == 0);
    }

    @Test
    void defaultClientWithWrongSecretGetsTheErrorEnvelope() throws Exception {
        // The gateway answers 401 with an ERROR envelope, and the client must carry its state and
        // code across while leaving the common result null.
        CommonStringResponse response = new DefaultClient(region, "YOUR_ACCESS_KEY", "WRONG").execute(new TtsRequest());
        assertEquals("ERROR", response.getState());
        assertEquals("SIGNATURE_INVALID", response.getErrorCode());
        assertEquals(401, response.getHttpCode());
        assertNull(response.getCommonResult());
    }

    /**
     * The stand-in serves only the TTS path, so each recognition path gets its plain 404 page.
     */
    @Test
    void recognitionRequestsGoToTheirOwnPaths() throws Exception {
        DefaultClient client = new DefaultClient(region, "YOUR_ACCESS_KEY", "YOUR_SECRET");
        for (IEcloudRequest request : List.of(new IatreSendRequest(), new IatreQueryRequest(), new AsrcWriteRequest())) {
            CommonStringResponse response = client.execute(request);
            // A reply that is not a JSON envelope must come back as state EXCEPTION with the HTTP
            // code, not as a thrown exception.
            assertEquals(404, response.getHttpCode());
            assertEquals("EXCEPTION", response.getState());
            assertNotNull(response.getErrorMessage());
        }
    }
}
