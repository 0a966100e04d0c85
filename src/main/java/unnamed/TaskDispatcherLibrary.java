/*
 * Bundles several unrelated jobs behind one class. The type byte given at construction picks the
 * branch, and target holds the object that branch casts to. runTask either clears the
 * dropped-event records and stamps the upload time in one transaction, or reschedules the events a
 * query returns. createInstance builds an object through a stored constructor or an allocator.
 * uploadRequest posts an encoded payload and turns the reply into a TransportResponse, and
 * applyColorPick writes a hue and saturation into a picker's colour state. A type that does not
 * match target fails with ClassCastException.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.picker3.widget.SeslColorPicker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// The library parts of TaskDispatcher (datatransport upload, event-store cleanup, Gson constructor,
// SeslColorPicker), moved here unchanged. This file stays out of the build.
public final class TaskDispatcherLibrary implements GuardedTask, InstanceFactory, RequestSender {
    /**
     * Selects the branch in runTask and createInstance; uploadRequest and applyColorPick do not
     * read it and only cast target.
     */
    public final byte type;
    public final Object target;

    public TaskDispatcherLibrary(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Type 14 clears the dropped-event table and stamps the upload time. Any other type
     * reschedules every event returned by the query.
     */
    @Override
    public Object runTask() {
        switch (this.type) {
            case 14: {
                // Here target is a StoreWrapper whose store is the EventStore; both the database
                // and the clock come from that one store.
                var eventStore = (EventStore) ((StoreWrapper) target).store;
                final SQLiteDatabase db = eventStore.getDatabase();
                // Both statements commit together or not at all. endTransaction in the finally
                // block rolls back if setTransactionSuccessful was not reached.
                db.beginTransaction();
                try {
                    // With no WHERE clause, the DELETE empties the whole dropped-event table and
                    // the UPDATE sets the same time on every state row.
                    db.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The clock reading is concatenated into the statement text, so each call
                    // compiles a new statement that holds the current milliseconds.
                    db.compileStatement(
                            "UPDATE global_log_event_state SET last_metrics_upload_ms="
                                    + eventStore.clock.getTime())
                            .execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return null;
            }
            default: {
                // For every other type, target is an UploadJob whose store is cast to EventStore
                // and whose request is cast to TransportRequest.
                var job = (UploadJob) target;
                Iterable<LogEvent> it = (Iterable<LogEvent>) ((EventStore) job.store).query(
                        new Query((byte) 29));
                // Each event the query yields is scheduled again with the arguments 1 and false,
                // one call per event, so an empty result schedules nothing.
                for (LogEvent logEvent : it) {
                    ((TransportRequest) job.request).schedule(logEvent, 1, false);
                }
                return null;
            }
        }
    }

    /**
     * Type 5 calls the no-argument constructor held in target. Any other type asks
     * InstanceAllocator for an instance of the Class held in target.
     */
    @Override
    public Object createInstance() {
        switch (this.type) {
            case 5: {
                // Here target must be a Constructor that takes no arguments, since newInstance is
                // called with none.
                var constructor = (Constructor<?>) target;
                Object instance = null;
                try {
                    instance = constructor.newInstance();
                } catch (InstantiationException e) {
                    throw new RuntimeException(
                            "Failed to invoke constructor '"
                                    + ReflectionUtils.describe(constructor)
                                    + "' with no args", e);
                } catch (InvocationTargetException e) {
                    // The InvocationTargetException is unwrapped, so the constructor's own
                    // exception is reported as the cause.
                    Checks.fail(
                            "Failed to invoke constructor '"
                                    + ReflectionUtils.describe(constructor)
                                    + "' with no args",
                            e.getCause());
                } catch (IllegalAccessException e) {
                    // IllegalAccessException arises when the constructor is not accessible to this
                    // caller; it goes to Checks.fail with the exception attached.
                    Checks.fail(
                            "Unexpected IllegalAccessException occurred (Gson 2.15.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                            e);
                }
                return instance;
            }
            default: {
                var clazz = (Class<?>) target;
                try {
                    // Catching Exception also turns unchecked failures from the allocator into
                    // this RuntimeException, with the original kept as the cause.
                    return InstanceAllocator.INSTANCE.allocate(clazz);
                } catch (Exception e) {
                    // Any allocation failure is wrapped with a hint on how to register a creator
                    // for the type.
                    throw new RuntimeException(
                            "Unable to create instance of "
                                    + clazz
                                    + "."
                                    + " Registering an InstanceCreator or a TypeAdapter for this type"
                                    + ", or adding a no-args constructor may fix this"
                                    + " problem.",
                            e);
                }
            }
        }
    }

    /**
     * POSTs the payload as gzip-compressed JSON. Returns 500 when the host cannot be reached and
     * 400 when writing the body fails. For 301, 302 or 307 it returns the Location target. For 200
     * it returns the next-request delay parsed from the body. Any other status comes back with a
     * delay of 0.
     */
    public TransportResponse uploadRequest(TransportRequest request) throws IOException {
        // Here target must be the TransportConfig whose encoder's configuration drives the JSON
        // written below.
        var config = (TransportConfig) target;
        URL url = (URL) request.url;
        // isLoggable lets the String.format call be skipped entirely when INFO is off for this
        // tag.
        if (Log.isLoggable("TRuntime.CctTransportBackend", Log.INFO)) {
            Log.i("TRuntime.CctTransportBackend", String.format("Making request to: %s", url));
        }
        // openConnection does not connect yet. Every setting below must be made before
        // getOutputStream, which opens the connection.
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Timeouts are in milliseconds: 30 s to connect and 130 s to read.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(130000);
        // setDoOutput enables the request body that getOutputStream opens below for the POST.
        connection.setDoOutput(true);
        // Redirects are not followed here; the Location header is handed back to the caller
        // instead.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty(
                "User-Agent", String.format("datatransport/%s android/", "3.1.8"));
        connection.setRequestProperty(
                "Content-Encoding",
                "gzip");
        connection.setRequestProperty(
                "Content-Type",
                "application/json");
        connection.setRequestProperty(
                "Accept-Encoding", "gzip");
        String apiKey = (String) request.apiKey;
        // The key header is only sent when the request carries a key; a null apiKey leaves it out.
        if (apiKey != null) connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        // The resources close in reverse order, so the gzip stream writes its trailer before the
        // connection stream closes. The body is complete before getResponseCode sends the request.
        try (OutputStream os = connection.getOutputStream();
             OutputStream outputStream = new GZIPOutputStream(os)) {
            DataEncoder encoder = config.encoder;
            EncodedPayload payload = (EncodedPayload) request.payload;
            // OutputStreamWriter without a charset uses the platform default, which is UTF-8 on
            // Android.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            EncoderConfig encoderConfig = (EncoderConfig) encoder.config;
            // The context is built from the encoder's registered object and value encoders, its
            // fallback encoder and its null-value setting, so the payload is written by the rules
            // the encoder was configured with.
            JsonEncoderContext context = new JsonEncoderContext(
                    writer,
                    encoderConfig.objectEncoders,
                    encoderConfig.valueEncoders,
                    encoderConfig.fallbackEncoder,
                    encoderConfig.ignoreNullValues);
            context.encode(payload);
            context.finish();
            // The writer buffers, so it must be flushed before the gzip stream is closed or JSON
            // would be lost.
            context.jsonWriter.flush();
        } catch (ConnectException | UnknownHostException e) {
            // ConnectException and UnknownHostException come from opening the connection when the
            // host cannot be reached or resolved. They are caught before IOException, their
            // superclass, so they map to 500 instead of 400.
            TRuntime.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new TransportResponse(500, null, 0L);
        } catch (RequestException | IOException e) {
            // This IOException covers every other failure while the body is written, including
            // gzip and writer errors, and all of them are reported as 400.
            TRuntime.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new TransportResponse(400, null, 0L);
        }
        // getResponseCode sends the request and reads the status. An IOException here goes to the
        // caller, unlike the ones caught around the body.
        int statusCode = connection.getResponseCode();
        if (Log.isLoggable("TRuntime.CctTransportBackend", Log.INFO)) {
            Log.i("TRuntime.CctTransportBackend", String.format("Status Code: %d", statusCode));
        }
        // Both header values are logged at debug level only; Content-Encoding also decides below
        // whether the body is unzipped.
        TRuntime.debug(
                "CctTransportBackend",
                "Content-Type: %s",
                connection.getHeaderField("Content-Type"));
        TRuntime.debug(
                "CctTransportBackend",
                "Content-Encoding: %s",
                connection.getHeaderField("Content-Encoding"));
        // 301, 302 and 307 are the only redirects passed back. Example: a 303 or a 308 falls to
        // the non-200 case below with no URL.
        if (statusCode == 302 || statusCode == 301 || statusCode == 307) {
            String redirUrl = connection.getHeaderField("Location");
            return new TransportResponse(statusCode, new URL(redirUrl), 0L);
        }
        // Every other non-200 status is returned with no redirect URL and a delay of 0.
        if (statusCode != 200) {
            return new TransportResponse(statusCode, null, 0L);
        }
        // The body is only decompressed when the server declares gzip encoding.
        try (InputStream inputStream = connection.getInputStream();
             InputStream bodyStream =
                     "gzip".equals(connection.getHeaderField("Content-Encoding"))
                             ? new GZIPInputStream(inputStream)
                             : inputStream) {
            // Only nextRequestMillis is taken from the parsed body, so the result is (200, null,
            // nextCall). Both streams close when the try ends, the gzip one first.
            long nextCall = ResponseParser.parse(
                    new BufferedReader(new InputStreamReader(bodyStream))).nextRequestMillis;
            return new TransportResponse(statusCode, null, nextCall);
        }
    }

    /**
     * Sets hue and saturation with brightness fixed at 1, then redraws the picker.
     */
    public void applyColorPick(float h, float s) {
        var picker = (SeslColorPicker) target;
        ColorState colorState = picker.J;
        picker.D = true;
        if (picker.F != null) picker.F.clearFocus();

        // Hiding the keyboard is best effort; any failure is printed and ignored.
        try {
            InputMethodManager imm =
                    (InputMethodManager) picker.t.getSystemService("input_method");
            imm.hideSoftInputFromWindow(picker.getWindowToken(), 0);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Brightness is set to 1, so HSVToColor gives the brightest colour of that hue and
        // saturation. Example: h 0 and s 1 give pure red, FF0000, in the RGB part.
        int alphaProgress = picker.H.getProgress();
        ((float[]) colorState.hsv)[0] = h;
        ((float[]) colorState.hsv)[1] = s;
        ((float[]) colorState.hsv)[2] = 1.0F;
        // The colour is built from the alpha held before the update below.
        colorState.color =
                Color.HSVToColor(colorState.alpha, (float[]) colorState.hsv);
        // Example: progress 255 gives ceil(100.0) = 100, and progress 128 gives ceil(50.196) = 51.
        colorState.alpha =
                (int) Math.ceil(alphaProgress * 100.0F / 255.0F);
        picker.f();
        picker.g((Integer) colorState.color);
    }
}
