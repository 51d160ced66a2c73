package weatherapi;

import java.io.IOException;

import org.junit.rules.ExternalResource;

/** The weather API stand-in on its port for each test: started before it, stopped after it. */
public class WeatherApiRule extends ExternalResource {
    private WeatherApiServer server;

    @Override
    protected void before() throws IOException {
        server = new WeatherApiServer(WeatherApiServer.DEFAULT_PORT);
        server.start();
    }

    /** Stops the server now (the device goes offline). */
    public void stop() {
        if (server != null) server.stop();
        server = null;
    }

    @Override
    protected void after() {
        stop();
    }
}
