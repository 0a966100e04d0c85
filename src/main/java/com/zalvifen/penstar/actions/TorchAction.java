/*
 * Switches the flashlight on, off or to its opposite through the camera service, acting only on
 * the first camera that reports a flash.
 */
package com.zalvifen.penstar.actions;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import com.zalvifen.penstar.R;

/**
 * The label is the localized enable, disable or toggle text that was chosen.
 */
public class TorchAction extends Action {

    private final String label;

    public TorchAction(String label) {
        this.label = label;
    }


    /**
     * Sets the torch of the first camera with a flash; to toggle, the torch callback first reports
     * the current mode, as it does right after registering.
     */
    @Override
    public void run(Context context) {
        CameraManager camera = context.getSystemService(CameraManager.class);
        boolean enable = this.label.equals(context.getString(R.string.action_generic_enable));
        // Any label other than the enable and disable texts means toggle.
        boolean toggle = !enable && !this.label.equals(context.getString(R.string.action_generic_disable));
        try {
            for (String id : camera.getCameraIdList()) {
                // The characteristic can be absent; Boolean.TRUE.equals treats null as no flash.
                if (!Boolean.TRUE.equals(camera.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    continue;
                }
                if (!toggle) {
                    // Enable and disable set the mode at once and stop after this camera.
                    camera.setTorchMode(id, enable);
                    return;
                }
                camera.registerTorchCallback(new CameraManager.TorchCallback() {
                    @Override
                    public void onTorchModeChanged(String cameraId, boolean enabled) {
                        // The callback hears changes for every camera, so it acts only for this id
                        // and ignores the rest.
                        if (cameraId.equals(id)) {
                            // Unregistering before the change is needed: setTorchMode fires the
                            // callback again, and a callback still registered would flip the torch
                            // back on every report.
                            camera.unregisterTorchCallback(this);
                            try {
                                camera.setTorchMode(id, !enabled);
                            } catch (CameraAccessException ignored) {
                            }
                        }
                    }
                }, new Handler(Looper.getMainLooper()));
                // Returns right after registering, so only one camera is toggled even when several
                // have a flash.
                return;
            }
        } catch (CameraAccessException ignored) {
            // The camera is in use or gone: the torch stays as it is
        }
    }

    @Override
    public String toString(Context context) {
        return context.getString(R.string.action_torch) + ": " + this.label;
    }
}
