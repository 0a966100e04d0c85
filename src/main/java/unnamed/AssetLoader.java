/*
 * Loads a named asset and reports back through a callback: the constructor picks a header byte
 * table by platform SDK level, getInputStream opens the asset through a file descriptor, and
 * dispatch hands results to the executor as tasks.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetLoader {
    public final LoadCallback callback;
    public final String fileName;
    public final File file;
    public Chunk[] chunks;
    public byte[] buffer;
    public final Executor executor;
    public final byte[] headerBytes;
    public boolean loaded = false;

    public AssetLoader(AssetManager assetManager, Executor executor, LoadCallback taskCompleter, String fileName, File file) {
        this.executor = executor;
        this.callback = taskCompleter;
        this.fileName = fileName;
        this.file = file;
        int sdkVersion = Build.VERSION.SDK_INT;
        byte[] headerBytes = null;
        // Levels 31 and up share one table, 28 to 30 share another, 27 has its own, and any other
        // level leaves headerBytes null.
        if (sdkVersion >= 31) {
            headerBytes = HeaderVersions.sdk31;
        } else {
            switch (sdkVersion) {
                case 27:
                    headerBytes = HeaderVersions.sdk27;
                    break;
                case 30:
                case 29:
                case 28:
                    headerBytes = HeaderVersions.sdk28;
                    break;
            }
        }
        this.headerBytes = headerBytes;
    }

    public final FileInputStream getInputStream(AssetManager assetManager, String fileName) throws IOException {
        try {
            // openFd fails with FileNotFoundException for assets stored compressed; the message
            // check tells that case apart so the callback can react, while every such failure
            // yields null and other IOExceptions propagate to the caller.
            return assetManager.openFd(fileName).createInputStream();
        } catch (FileNotFoundException fileNotFoundException) {
            String message = fileNotFoundException.getMessage();
            if (message != null && message.contains("compressed")) {
                callback.onCompressedAsset();
            }
            return null;
        }
    }

    public final void dispatch(int callbackType, Serializable data) {
        DispatchTask constants = new DispatchTask(this, callbackType, data, 2);
        executor.execute(constants);
    }
}
