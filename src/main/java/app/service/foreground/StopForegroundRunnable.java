/*
 * Runnable that calls stopForeground(true) on the weather service captured at construction, so the
 * call can be posted and run later.
 */
package app.service.foreground;

import com.dallavan.weather21.services.WeatherService;

public final class StopForegroundRunnable implements Runnable{
    public final WeatherService service;
    @Override
    public final void run() {
        service.stopForeground(true);
    }

    public StopForegroundRunnable(WeatherService weatherService) {
        super();
        this.service = weatherService;
    }
}
