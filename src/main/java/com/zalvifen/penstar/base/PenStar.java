/*
 * Sets up process-wide state when the app starts and defines the shared Gson that stores Action
 * and Touch objects polymorphically. onCreate fills the static context and licenseManager,
 * initialises Preferences and reapplies the saved dark mode; these statics stay null until it has
 * run. TypedAdapterFactory wraps Gson's own adapter for the runtime class. It adds a "type" name
 * when writing and uses that name to pick the class when reading.
 */
package com.zalvifen.penstar.base;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.zalvifen.penstar.actions.Action;

import java.io.IOException;

import unnamed.Preferences;

public class PenStar extends Application {

    /**
     * The one Gson of the app. Actions and touches are stored with a "type" field naming their class, so
     * that App Actions and exports read back as the same classes.
     */
    public static final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new TypedAdapterFactory()).create();
    public static Context context;
    public static LicenseManager licenseManager;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Preferences.init(this);
        licenseManager = new LicenseManager(this);
        // Reapplies the stored dark mode at every process start by passing DialogHelper's own
        // saved value back to it.
        unnamed.DialogHelper.setDarkMode(this, unnamed.DialogHelper.getDarkMode(this));
    }

    static final class TypedAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            final Class<? super T> base = type.getRawType();
            // Only a declared type of exactly Action or Touch is wrapped. Returning null makes
            // Gson use its usual adapter, so a field declared as Tap is written without "type".
            if (base != Action.class && base != Touch.class) {
                return null;
            }
            final TypeAdapterFactory self = this;
            final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                @SuppressWarnings("unchecked")
                public void write(JsonWriter out, T value) throws IOException {
                    // The delegate for the runtime class skips this factory, so writing a Tap
                    // serialises its own fields instead of recursing back into this adapter.
                    TypeAdapter<T> delegate = (TypeAdapter<T>) gson.getDelegateAdapter(self, TypeToken.get(value.getClass()));
                    JsonObject object = delegate.toJsonTree(value).getAsJsonObject();
                    object.addProperty("type", value.getClass().getSimpleName());
                    elements.write(out, object);
                }

                @Override
                @SuppressWarnings("unchecked")
                public T read(JsonReader in) throws IOException {
                    JsonObject object = elements.read(in).getAsJsonObject();
                    JsonElement name = object.remove("type");
                    try {
                        // Subclasses must sit in the base class's package: "Swipe" read as a Touch
                        // resolves to com.zalvifen.penstar.base.Swipe, and a name with no such
                        // class becomes an IOException.
                        Class<?> subclass = Class.forName(base.getPackage().getName() + "." + name.getAsString());
                        return (T) gson.getDelegateAdapter(self, TypeToken.get(subclass)).fromJsonTree(object);
                    } catch (ClassNotFoundException e) {
                        throw new IOException("Unknown " + base.getSimpleName() + " type " + name.getAsString(), e);
                    }
                }
            }.nullSafe();
        }
    }
}
