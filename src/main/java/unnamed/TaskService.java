/*
 * Runs each incoming intent on a lazily created executor and tracks how much work is outstanding.
 * onStart counts each non-null intent in activeCount and records the latest start id before
 * submitting the work. stopIfIdle reverses one count and stops the service once the count reaches
 * zero. deliverResult first asks for foreground status, then sends an empty Bundle result back
 * through the ResultReceiver carried in the intent, if there is one. Binds return a binder taken
 * from a LazyValue.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TaskService extends Service {
	public final String name;

	public final LazyValue binder = new LazyValue(ServiceDefaults.INSTANCE);

	public final Handler mainHandler = new Handler(Looper.getMainLooper());

	public final AtomicInteger activeCount = new AtomicInteger(0);

	/**
	 * Only the most recent start id is kept. It stays null until the first non-null intent
	 * arrives, and in that case stopIfIdle falls back to plain stopSelf().
	 */
	public Integer lastStartId;

	public final LazyValue executor = new LazyValue(new ServiceExecutorFactory(this, (byte) 2));

	public TaskService(String name) {
		this.name = name;
	}

	public void deliverResult(Intent intent) {
		ForegroundHelperKt.startForegroundIfNeeded(ForegroundHelper.Companion, this, null, true, 2);

		ResultReceiver resultReceiver = (ResultReceiver) IntentExtras.getTypedExtra(intent, "net.dinglisch.android.tasker.EXTRA_RESULT_RECEIVER", ResultReceiver.class, "getResultReceiver");
		// Without a receiver in the extras nothing is sent, but the foreground call above has
		// already run.
		if (resultReceiver == null) {
			return;
		}
		PluginResults.sendResult(this, intent, new Bundle(), new ReceiverResultSender(resultReceiver, (byte) 1));
	}

	@Override
	public final IBinder onBind(Intent intent) {
		return (Binder) binder.getValue();
	}

	@Override
	public final void onDestroy() {
		// shutdown lets tasks that were already submitted finish, but no new ones are accepted.
		super.onDestroy();
		((ExecutorService) executor.getValue()).shutdown();
	}

	// Stops the service once no submitted work is left
	public static final void stopIfIdle(TaskService service) {
		// Each onStart adds one. After two starts, the first call drops the count to 1 and the
		// service keeps running; the second call reaches 0 and stops it. stopSelf(startId) does
		// not stop the service if a newer start arrived after that id.
		if (service.activeCount.decrementAndGet() <= 0) {
			Integer startId = service.lastStartId;
			if (startId != null) {
				service.stopSelf(startId);
			} else {
				service.stopSelf();
			}
		}

	}

	@Override
	public final void onStart(Intent intent, int startId) {
		// Null intents are neither counted nor submitted, so they add no work that stopIfIdle
		// would later have to account for.
		if (intent == null) {
			return;
		}

		activeCount.addAndGet(1);
		lastStartId = startId;

		((ExecutorService) executor.getValue()).submit(new TapHelpRunnable(this, intent, (byte) 10 /* 0x0a */));
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		this.onStart(intent, startId);
		// After a kill the system does not recreate the service without new intents.
		return START_NOT_STICKY;
	}
}
