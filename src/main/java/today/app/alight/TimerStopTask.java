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
				int j = 150;
				ALightApp.vibrate(j);
			} catch (InterruptedException e) {
				int j = 150;
				ALightApp.vibrate(j);
			}
		}
		// Also drops any pending reminder posted on this handler.
		this.service.handler.removeCallbacksAndMessages(null);
		this.service.appPrefs.setLighting(false);
	}
}
