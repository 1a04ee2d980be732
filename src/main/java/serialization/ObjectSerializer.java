package serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java-serializes an object and writes each byte as two letters 'a'..'p', high nibble first, the
 * form app.background.ui.AppPrefs.getObject reads back.
 */
public final class ObjectSerializer {

    public static String serialize(Serializable obj) throws IOException {
        if (obj == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        out.close();
        StringBuilder text = new StringBuilder();
        for (byte b : bytes.toByteArray()) {
            text.append((char) ('a' + ((b >> 4) & 15)));
            text.append((char) ('a' + (b & 15)));
        }
        return text.toString();
    }
}
