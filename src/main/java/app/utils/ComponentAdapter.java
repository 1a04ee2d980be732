package app.utils;

import android.util.JsonReader;

import com.google.firebase.components.ComponentRegistrar;

import java.io.IOException;
import java.util.List;

import registrar.RegistrarProcessor;
import reportjson.ReportJsonParser;

/**
 * Stateless, so the three shared instances behave identically and any of them can serve as the
 * registrar processor or the JSON object parser.
 */
public final class ComponentAdapter implements RegistrarProcessor, ReportJsonParser.ObjectParser {
    public static final ComponentAdapter componentsAdapter = new ComponentAdapter();
    public static final ComponentAdapter defaultAdapter = new ComponentAdapter();
    public static final ComponentAdapter jsonAdapter = new ComponentAdapter();

    @Override
    public final List processRegistrar(ComponentRegistrar componentRegistrar) {
        // Returns the registrar's component list as given, with no filtering.
        return componentRegistrar.getComponents();
    }

    @Override
    public final Object parse(JsonReader jsonReader) throws IOException {
        return ReportJsonParser.readObject(jsonReader);
    }
}
