/*
 * Announces the battery-saving shutdown with a toast and optional vibrations, then clears every
 * pending handler task and marks lighting off.
 */
package today.app.alight;

class TimerStopTask implements Runnable {
	final TimerService service;

	TimerStopTask(TimerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		ALightApp.showToast(R.string.save_battery_turn_off);
		// Two short vibrations half a second apart
		if (this.service.appPrefs.isStartVibro()) {
			ALightApp.vibrate(150);
			try {
				Thread.sleep(500L);
				ALightApp.vibrate(150);
			} catch (InterruptedException e) {
				ALightApp.vibrate(150);
			}
		}
		// A null token removes all callbacks and messages, including any pending reminder.
		this.service.handler.removeCallbacksAndMessages(null);
		this.service.appPrefs.setLighting(false);
	}
}
