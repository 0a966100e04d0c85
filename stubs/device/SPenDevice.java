package device;

import android.content.Context;

import com.zalvifen.penstar.base.Event;
import com.zalvifen.penstar.services.EventService;

/**
 * Stand-in for the device's S Pen event source: Samsung's Air Command framework on the phone (or an
 * S Pen Pro over Bluetooth LE), which tells the app each button click, double click, long click and
 * air gesture the user makes. Here a test or the start makes the pen's move, and it reaches the app
 * the way the device's source does: through EventService.onPenEvent.
 */
public final class SPenDevice
{
	private SPenDevice() {}

	/** The user clicks the pen's button or makes an air gesture. */
	public static void send(Context context, Event event) {
		EventService.onPenEvent(context, event);
	}
}
