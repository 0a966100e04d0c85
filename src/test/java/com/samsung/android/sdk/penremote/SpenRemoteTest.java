/*
 * Exercises the pen remote SDK's connect, event and disconnect flow against an in-process
 * RemoteSpenBindingService under Robolectric. The @Before method fakes a supported device: it sets
 * the manufacturer and two floating features, installs the aircommand package and routes the
 * explicit bind intent to the service's binder. @After undoes the features and destroys the
 * service. Each test calls connect, idles the main looper so the bind and its callbacks run, and
 * then checks the shared results list, which the callback fills with either the SpenUnitManager or
 * the boxed error code.
 */
package com.samsung.android.sdk.penremote;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.service.aircommand.remotespen.external.RemoteSpenBindingService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpenRemoteTest {
    private static final String SUPPORT = "SEC_FLOATING_FEATURE_COMMON_SUPPORT_BLE_SPEN";
    private static final String SPEC = "SEC_FLOATING_FEATURE_COMMON_CONFIG_BLE_SPEN_SPEC";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SpenRemote remote = SpenRemote.getInstance();
    /**
     * Holds what the callback reports in call order, managers and error ints mixed, so a test can
     * assert both what came and that nothing else came.
     */
    private final List<Object> results = new ArrayList<>();
    private final SpenRemote.ConnectionResultCallback callback = new SpenRemote.ConnectionResultCallback() {
        public void onSuccess(SpenUnitManager manager) { results.add(manager); }
        public void onFailure(int error) { results.add(error); }
    };
    private ServiceController<RemoteSpenBindingService> service;

    /** A Samsung device with an S Pen remote: its features, Air Command and its remote service. */
    @Before
    public void device() {
        ShadowBuild.setManufacturer("samsung");
        SemFloatingFeature.set(SUPPORT, "true");
        // The spec value names the two features that the first test expects SpenRemote to report
        // as enabled.
        SemFloatingFeature.set(SPEC, "button,airmotion");
        PackageInfo airCommand = new PackageInfo();
        airCommand.packageName = "com.samsung.android.service.aircommand";
        shadowOf(app.getPackageManager()).installPackage(airCommand);
        service = Robolectric.buildService(RemoteSpenBindingService.class).create();
        ComponentName name = new ComponentName(airCommand.packageName, RemoteSpenBindingService.class.getName());
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);   // as Android does
        // The binder is handed out only for an intent whose component is the aircommand package
        // with this service class, so connect reaches the service only if it binds exactly that
        // component.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, service.get().onBind(null));
    }

    @After
    public void reset() {
        // The features are set through a static call, so they are cleared here to keep one test's
        // device from carrying over into the next.
        SemFloatingFeature.set(SUPPORT, null);
        SemFloatingFeature.set(SPEC, null);
        service.destroy();
    }

    @Test
    public void connectRegistersBothUnitsDeliversEventsAndDisconnects() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> states = new ArrayList<>();
        remote.setConnectionStateChangeListener(states::add);
        remote.connect(activity, callback);
        // The bind and the connection callback are queued on the main looper; without idling,
        // results would still be empty and get(0) would throw IndexOutOfBoundsException.
        shadowOf(getMainLooper()).idle();
        SpenUnitManager manager = (SpenUnitManager) results.get(0);
        assertTrue(remote.isConnected());
        assertTrue(remote.isFeatureEnabled(SpenRemote.FEATURE_TYPE_BUTTON) && remote.isFeatureEnabled(SpenRemote.FEATURE_TYPE_AIR_MOTION));

        List<String> got = new ArrayList<>();
        manager.registerSpenEventListener(e -> got.add("button " + e.getValue(0)), manager.getUnit(SpenUnit.TYPE_BUTTON));
        manager.registerSpenEventListener(e -> got.add("air " + e.getValue(0) + " " + e.getValue(1)), manager.getUnit(SpenUnit.TYPE_AIR_MOTION));
        SpenEvent press = new SpenEvent(1);
        press.setValue(0, 1f);
        SpenEvent move = new SpenEvent(2);
        move.setValue(0, 0.5f);
        move.setValue(1, -0.25f);
        // got is checked right after these calls without idling the looper, so delivery to the
        // registered listeners has to happen inside sendEvent, in the order sent.
        RemoteSpenBindingService.sendEvent(SpenEvent.TYPE_BUTTON, press);
        RemoteSpenBindingService.sendEvent(SpenEvent.TYPE_AIR_MOTION, move);
        assertEquals(List.of("button 1.0", "air 0.5 -0.25"), got);

        remote.disconnect(activity);
        shadowOf(getMainLooper()).idle();
        // The state listener must see exactly one CONNECTED and then one DISCONNECTED across the
        // whole connect and disconnect.
        assertEquals(List.of(SpenRemote.State.CONNECTED, SpenRemote.State.DISCONNECTED), states);
        assertFalse(remote.isConnected());
        // After disconnect, sendEvent returns 0 and results still holds only the manager, so
        // disconnecting reports nothing through the connection callback.
        assertEquals(0, RemoteSpenBindingService.sendEvent(SpenEvent.TYPE_BUTTON, press));
        assertEquals(1, results.size());
    }

    @Test
    public void withoutAirCommandOnlyFailureIsReported() {
        shadowOf(app.getPackageManager()).deletePackage("com.samsung.android.service.aircommand");
        remote.connect(Robolectric.buildActivity(Activity.class).setup().get(), callback);
        shadowOf(getMainLooper()).idle();
        // With the package gone, connect must report UNSUPPORTED_DEVICE and never deliver a
        // manager; the list holds that one error and nothing else.
        assertEquals(List.of(SpenRemote.Error.UNSUPPORTED_DEVICE), results);
        assertFalse(remote.isConnected());
    }

    @Test
    public void nonSamsungDeviceAndNonActivityContextAreRefused() {
        // An Application context is refused with no callback at all, so results stays empty,
        // unlike the manufacturer check below, which reports an error.
        remote.connect(app, callback);
        shadowOf(getMainLooper()).idle();
        assertTrue(results.isEmpty());

        // Only the manufacturer changes here; the features and the package stay as device() set
        // them, so the UNSUPPORTED_DEVICE result comes from the manufacturer alone.
        ShadowBuild.setManufacturer("Google");
        remote.connect(Robolectric.buildActivity(Activity.class).setup().get(), callback);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(SpenRemote.Error.UNSUPPORTED_DEVICE), results);
        assertFalse(remote.isConnected());
    }
}
