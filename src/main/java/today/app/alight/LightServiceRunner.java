package today.app.alight;

/**
 * Runnable that starts the LightService flashlight, then its notification, in that order.
 */
class LightServiceRunner implements Runnable {
    final LightService service;

    LightServiceRunner(LightService lightService) {
        this.service = lightService;
    }

    @Override
    public void run() {
        this.service.startFlashlight();
        this.service.startNotification();
    }
}
