package stubs.misc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

/**
 * Stand-in for the JDK 8 class sun.misc.BASE64Decoder, which Java 9 removed. Like that class it
 * decodes four characters at a time, so separately padded Base64 pieces joined into one string
 * decode to the joined bytes. White space is skipped.
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        String data = text.replaceAll("\\s", "");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length(); i += 4) {
            out.write(Base64.getDecoder().decode(data.substring(i, Math.min(i + 4, data.length()))));
        }
        return out.toByteArray();
    }
}
