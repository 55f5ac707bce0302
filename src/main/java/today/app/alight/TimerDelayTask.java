/*
 * Vibrates for 250 ms, then schedules TimerService.remindTask on the service's handler after the
 * given minutes.
 */
package today.app.alight;

class TimerDelayTask implements Runnable {
	final TimerService service;
	final long minutes;

	TimerDelayTask(TimerService service, long minutes) {
		this.service = service;
		this.minutes = minutes;
	}

	@Override
	public void run() {
		ALightApp.vibrate(250);
		// Converts minutes to milliseconds: 2 minutes gives 2 × 60 × 1000 = 120000 ms.
		this.service.handler.postDelayed(TimerService.remindTask, minutes * 60L * 1000L);
	}
}
