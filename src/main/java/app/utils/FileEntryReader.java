package app.utils;

import android.util.Base64;
import android.util.JsonReader;

import java.io.IOException;
import java.util.Objects;

import jsonencoding.DataEncoder;
import reportjson.ReportJsonParser;
import reportmodel.FileEntry;

public final class FileEntryReader implements ReportJsonParser.ObjectParser {
    public static final FileEntryReader instance = new FileEntryReader();

    @Override
    public final Object parse(JsonReader jsonReader) throws IOException {
        DataEncoder encoder = ReportJsonParser.ENCODER;
        FileEntry.Builder builder = new FileEntry.Builder();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            Objects.requireNonNull(nextName);
            // Unknown keys are skipped so extra fields do not break parsing; a key that never
            // appears leaves that builder field unset.
            if (!nextName.equals("filename")) {
                if (!nextName.equals("contents")) {
                    jsonReader.skipValue();
                } else {
                    // Flag 2 is Base64.NO_WRAP. Malformed Base64 makes decode throw
                    // IllegalArgumentException, not IOException.
                    builder.setContents(Base64.decode(jsonReader.nextString(), 2));
                }
            } else {
                builder.setFilename(jsonReader.nextString());
            }
        }
        jsonReader.endObject();
        return builder.build();
    }
}
