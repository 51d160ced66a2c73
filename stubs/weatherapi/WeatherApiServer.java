/*
 * Stand-in for the weather API server the app calls (locations, current conditions, hourly and daily forecasts): it
 * answers the app's URLs with just the JSON fields the app and its tests read. It listens on loopback only and
 * computes every answer from the request: cities from the table in cities.csv beside this file, weather from the
 * city's latitude and longitude, the date and the hour (the city's key seeds the day-to-day variation).
 * Start: new WeatherApiServer(port).start(), or its main (port argument, default 8765).
 */
package weatherapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherApiServer {

    public static final int DEFAULT_PORT = 8765;
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final Pattern HOURLY = Pattern.compile("/forecasts/v1/hourly/(\\d+)hour/([^/]+)");
    private static final Pattern DAILY = Pattern.compile("/forecasts/v1/daily/(\\d+)day/([^/]+)");
    private static final Pattern CURRENT = Pattern.compile("/currentconditions/v1/([^/]+)");
    private static final Pattern HISTORICAL = Pattern.compile("/currentconditions/v1/([^/]+)/historical/24");

    static final class City {
        String key, name, area, country, zone;
        double lat, lon;
    }

    private final List<City> cities = new ArrayList<>();
    private final HttpServer server;

    public WeatherApiServer(int port) throws IOException {
        Path table = Paths.get("stubs/weatherapi/cities.csv");
        for (String line : Files.readAllLines(table, StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] f = line.split(",");
            City c = new City();
            c.key = f[0]; c.name = f[1]; c.area = f[2]; c.country = f[3];
            c.lat = Double.parseDouble(f[4]); c.lon = Double.parseDouble(f[5]); c.zone = f[6];
            cities.add(c);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new WeatherApiServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
        System.out.println("weather API stand-in on 127.0.0.1:" + (args.length > 0 ? args[0] : DEFAULT_PORT));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream ignored = exchange.getRequestBody()) {
            String path = exchange.getRequestURI().getPath();
            // No query parameter is read other than q, so the API key, language and unit options
            // that the real service takes have no effect here. A request without a key gets the
            // same 200 answer, whereas the real service refuses it.
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            Object body;
            try {
                body = answer(path, query, exchange.getRemoteAddress().getAddress().getHostAddress());
            } catch (JSONException | RuntimeException e) {
                body = null;
            }
            int status = body == null ? 404 : 200;
            if (body == null) body = "{\"Code\":\"ResourceNotFound\",\"Message\":\"" + path + "\"}";
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private Object answer(String path, Map<String, String> q, String caller) throws JSONException {
        Matcher m;
        if (path.equals("/locations/v1/cities/ipaddress")) {
            // The q parameter is ignored here. The city comes from the hash of the caller's own
            // address, which on this loopback-only server is always the same, so every caller gets
            // the same city. The real service instead looks up the IP address given in q.
            return location(cities.get(Math.floorMod(caller.hashCode(), cities.size())));
        }
        if (path.equals("/locations/v1/cities/geoposition/search")) {
            String[] ll = q.get("q").split(",");
            return location(nearest(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())));
        }
        if (path.equals("/locations/v1/cities/search")) {
            String text = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
            JSONArray found = new JSONArray();
            for (City c : cities) {
                if (!text.isEmpty() && (c.name.toLowerCase(Locale.ROOT).contains(text)
                        || c.area.toLowerCase(Locale.ROOT).contains(text))) found.put(location(c));
            }
            return found;
        }
        if ((m = CURRENT.matcher(path)).matches()) {
            City c = city(m.group(1));
            return c == null ? null : new JSONArray().put(current(c, Instant.now()));
        }
        if ((m = HISTORICAL.matcher(path)).matches()) {
            City c = city(m.group(1));
            if (c == null) return null;
            JSONArray past = new JSONArray();
            Instant hour = Instant.now().truncatedTo(ChronoUnit.HOURS);
            for (int i = 0; i < 24; i++) past.put(current(c, hour.minus(i, ChronoUnit.HOURS)));
            return past;
        }
        if ((m = HOURLY.matcher(path)).matches()) {
            City c = city(m.group(2));
            if (c == null) return null;
            JSONArray hours = new JSONArray();
            Instant next = Instant.now().truncatedTo(ChronoUnit.HOURS).plus(1, ChronoUnit.HOURS);
            // Any hour count in the path is served, including zero, whereas the real service
            // offers only fixed lengths (1, 12, 24, 72 and 120 hours) and rejects others.
            for (int i = 0; i < Integer.parseInt(m.group(1)); i++) hours.put(hour(c, next.plus(i, ChronoUnit.HOURS)));
            return hours;
        }
        if ((m = DAILY.matcher(path)).matches()) {
            City c = city(m.group(2));
            if (c == null) return null;
            JSONArray days = new JSONArray();
            LocalDate today = LocalDate.now(ZoneId.of(c.zone));
            // Any day count is served here, whereas the real service offers only fixed lengths (1,
            // 5, 10, 15 and 45 days).
            for (int i = 0; i < Integer.parseInt(m.group(1)); i++) days.put(day(c, today.plusDays(i)));
            return new JSONObject().put("DailyForecasts", days);
        }
        return null;
    }

    private City city(String key) {
        for (City c : cities) if (c.key.equals(key)) return c;
        return null;
    }

    private City nearest(double lat, double lon) {
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City c : cities) {
            double dLat = Math.toRadians(c.lat - lat), dLon = Math.toRadians(c.lon - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(c.lat)) * Math.pow(Math.sin(dLon / 2), 2);
            if (a < bestDistance) {
                bestDistance = a;
                best = c;
            }
        }
        return best;
    }

    private JSONObject location(City c) throws JSONException {
        return new JSONObject().put("Key", c.key).put("LocalizedName", c.name)
                .put("Country", new JSONObject().put("LocalizedName", c.country))
                .put("AdministrativeArea", new JSONObject().put("LocalizedName", c.area).put("EnglishName", c.area))
                .put("TimeZone", new JSONObject().put("Name", c.zone))
                .put("GeoPosition", new JSONObject().put("Latitude", c.lat).put("Longitude", c.lon));
    }

    // ---- the weather model: everything follows from the city (key, latitude, longitude), the date and the hour ----

    /** A repeatable number in [0, 1) for a city and a time slot. */
    private static double noise(City c, long slot, int salt) {
        long h = (c.key.hashCode() * 31L + slot) * 1103515245L + salt * 12345L;
        h ^= (h >>> 17);
        h *= 0x9E3779B97F4A7C15L;
        return ((h >>> 11) & 0xFFFFF) / (double) 0x100000;
    }

    /** The three-hour slot of a local time, the unit cloud cover and wind change in. */
    private static long slot(ZonedDateTime t) {
        return t.toLocalDate().toEpochDay() * 8 + t.getHour() / 3;
    }

    private static double temperature(City c, ZonedDateTime t) {
        double mean = 28 - 0.42 * Math.abs(c.lat);
        double season = Math.min(16, 0.32 * Math.abs(c.lat)) * Math.cos(2 * Math.PI * (t.getDayOfYear() - 200) / 365.0);
        if (c.lat < 0) season = -season;
        double diurnal = 4 * Math.cos(2 * Math.PI * (t.getHour() + t.getMinute() / 60.0 - 15) / 24);
        return mean + season + diurnal + 6 * (noise(c, t.toLocalDate().toEpochDay(), 1) - 0.5);
    }

    /** The lowest and highest temperature of the 24 hours at.apply(0) to at.apply(23). */
    private static double[] range(City c, IntFunction<ZonedDateTime> at) {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int h = 0; h < 24; h++) {
            double v = temperature(c, at.apply(h));
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        return new double[]{min, max};
    }

    private static int cloudCover(City c, ZonedDateTime t) {
        double daily = noise(c, t.toLocalDate().toEpochDay(), 2);
        return (int) Math.round(100 * (0.7 * daily + 0.3 * noise(c, slot(t), 3)));
    }

    private static int rainChance(int cloud) {
        return Math.max(0, Math.min(100, (cloud - 45) * 2));
    }

    /** Sunrise and sunset in local hours (fractional) for a city and date. */
    private static double[] sun(City c, LocalDate date) {
        double decl = Math.toRadians(23.44 * Math.sin(2 * Math.PI * (284 + date.getDayOfYear()) / 365.0));
        double x = -Math.tan(Math.toRadians(c.lat)) * Math.tan(decl);
        double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, x)))) / 15;
        double offset = ZoneId.of(c.zone).getRules().getOffset(date.atStartOfDay(ZoneId.of(c.zone)).toInstant())
                .getTotalSeconds() / 3600.0;
        double noon = 12 + offset - c.lon / 15;
        return new double[]{noon - halfDay, noon + halfDay};
    }

    private static boolean isDay(City c, ZonedDateTime t) {
        double[] s = sun(c, t.toLocalDate());
        double h = t.getHour() + t.getMinute() / 60.0;
        return h >= s[0] && h < s[1];
    }

    private static int icon(int cloud, int rain, double temp, boolean day) {
        if (rain >= 60) return temp <= 1 ? (day ? 22 : 44) : (rain >= 85 ? 15 : (day ? 18 : 40));
        if (rain >= 30) return temp <= 1 ? (day ? 19 : 43) : (day ? 14 : 39);
        if (cloud < 15) return day ? 1 : 33;
        if (cloud < 35) return day ? 2 : 34;
        if (cloud < 55) return day ? 3 : 35;
        if (cloud < 70) return day ? 4 : 36;
        if (cloud < 85) return day ? 6 : 38;
        return 7;
    }

    private static String phrase(int icon) {
        switch (icon) {
            case 1: return "Sunny";
            case 2: return "Mostly sunny";
            case 3: return "Partly sunny";
            case 4: case 36: return "Intermittent clouds";
            case 6: case 38: return "Mostly cloudy";
            case 7: return "Cloudy";
            case 14: return "Partly sunny w/ showers";
            case 15: return "Thunderstorms";
            case 18: case 40: return "Rain";
            case 19: case 43: return "Flurries";
            case 22: case 44: return "Snow";
            case 33: return "Clear";
            case 34: return "Mostly clear";
            case 35: return "Partly cloudy";
            case 39: return "Partly cloudy w/ showers";
            default: return "Cloudy";
        }
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** A metric measure as the app reads it: {"Value": v} in forecasts, {"Metric": {"Value": v}} in observations. */
    private static JSONObject measure(double v, boolean observed) throws JSONException {
        // Values are always metric, whatever the request asks. The real forecasts default to
        // imperial units unless metric=true is passed, so a caller that leaves metric out gets
        // different units here.
        JSONObject value = new JSONObject().put("Value", round1(v));
        return observed ? new JSONObject().put("Metric", value) : value;
    }

    /** Wind speed in km/h and direction (its name; observations also give degrees). */
    private static JSONObject wind(City c, long slot, boolean observed) throws JSONException {
        double kmh = 3 + 30 * noise(c, slot, 4);
        int degrees = (int) (360 * noise(c, slot, 5));
        String[] names = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
        JSONObject direction = new JSONObject().put("Localized", names[(int) Math.round(degrees / 22.5) % 16]);
        if (observed) direction.put("Degrees", degrees);
        return new JSONObject().put("Direction", direction).put("Speed", measure(kmh, observed));
    }

    private static int uvIndex(City c, ZonedDateTime t, int cloud) {
        if (!isDay(c, t)) return 0;
        double height = Math.sin(Math.PI * (t.getHour() - 6) / 12.0);
        return (int) Math.max(0, Math.round(11 * (1 - Math.abs(c.lat) / 90) * height * (1 - cloud / 150.0)));
    }

    private static String uvText(int uv) {
        return uv <= 2 ? "Low" : uv <= 5 ? "Moderate" : uv <= 7 ? "High" : uv <= 10 ? "Very High" : "Extreme";
    }

    /** The conditions of one hour of a city, shared by observations and hourly forecasts. */
    private static final class Sky {
        final double temp, mm, dewPoint;
        final int cloud, rain, icon, humidity, uv;

        Sky(City c, ZonedDateTime t) {
            temp = temperature(c, t);
            cloud = cloudCover(c, t);
            rain = rainChance(cloud);
            icon = icon(cloud, rain, temp, isDay(c, t));
            humidity = Math.min(100, 40 + cloud / 2);
            uv = uvIndex(c, t, cloud);
            mm = rain >= 60 ? (rain - 50) / 20.0 : 0;
            dewPoint = temp - (100 - humidity) / 5.0;
        }
    }

    /** Observed conditions (current and the past 24 hours): each measure as Metric.Value. */
    private JSONObject current(City c, Instant now) throws JSONException {
        ZonedDateTime t = now.atZone(ZoneId.of(c.zone));
        Sky s = new Sky(c, t);
        double pressure = 1000 + 30 * noise(c, t.toLocalDate().toEpochDay(), 6);
        double[] range = range(c, t::minusHours);
        return new JSONObject().put("LocalObservationDateTime", t.truncatedTo(ChronoUnit.MINUTES).format(ISO))
                .put("EpochTime", now.getEpochSecond()).put("WeatherText", phrase(s.icon)).put("WeatherIcon", s.icon)
                .put("PrecipitationProbability", s.rain).put("Temperature", measure(s.temp, true))
                .put("RealFeelTemperature", measure(s.temp - (100 - s.humidity) / 25.0, true))
                .put("RelativeHumidity", s.humidity).put("DewPoint", measure(s.dewPoint, true))
                .put("Wind", wind(c, slot(t), true)).put("UVIndex", s.uv).put("UVIndexText", uvText(s.uv))
                .put("Visibility", measure(16.1 - s.cloud / 10.0, true)).put("CloudCover", s.cloud)
                .put("Precip1hr", measure(s.mm, true)).put("Pressure", measure(pressure, true))
                .put("TemperatureSummary", new JSONObject().put("Past24HourRange", new JSONObject()
                        .put("Minimum", measure(range[0], true)).put("Maximum", measure(range[1], true))));
    }

    /** One hour of the hourly forecast: each measure as Value. */
    private JSONObject hour(City c, Instant at) throws JSONException {
        ZonedDateTime t = at.atZone(ZoneId.of(c.zone));
        Sky s = new Sky(c, t);
        int snow = s.temp <= 1 ? s.rain : 0;
        return new JSONObject().put("DateTime", t.format(ISO)).put("EpochDateTime", at.getEpochSecond())
                .put("WeatherIcon", s.icon).put("IconPhrase", phrase(s.icon)).put("Temperature", measure(s.temp, false))
                .put("DewPoint", measure(s.dewPoint, false)).put("Wind", wind(c, slot(t), false))
                .put("RelativeHumidity", s.humidity).put("UVIndex", s.uv)
                .put("Visibility", measure(16.1 - s.cloud / 10.0, false))
                .put("RainProbability", s.rain - snow).put("SnowProbability", snow)
                .put("Rain", measure(snow > 0 ? 0 : s.mm, false)).put("CloudCover", s.cloud);
    }

    /** The daytime part of a forecast day, as at 13:00. */
    private JSONObject daytime(City c, LocalDate date) throws JSONException {
        ZonedDateTime t = date.atTime(13, 0).atZone(ZoneId.of(c.zone));
        double temp = temperature(c, t);
        int cloud = cloudCover(c, t);
        int rain = rainChance(cloud);
        int snow = temp <= 1 ? rain : 0;
        int icon = icon(cloud, rain, temp, true);
        double mm = rain >= 60 ? (rain - 50) / 5.0 : 0;
        return new JSONObject().put("Icon", icon).put("IconPhrase", phrase(icon))
                .put("RainProbability", rain - snow).put("SnowProbability", snow)
                .put("Wind", wind(c, slot(t), false)).put("Rain", measure(snow > 0 ? 0 : mm, false))
                .put("CloudCover", cloud)
                .put("RelativeHumidity", new JSONObject().put("Average", Math.min(100, 40 + cloud / 2)));
    }

    private JSONObject day(City c, LocalDate date) throws JSONException {
        ZoneId zone = ZoneId.of(c.zone);
        double[] range = range(c, h -> date.atTime(h, 0).atZone(zone));
        double[] s = sun(c, date);
        ZonedDateTime rise = date.atStartOfDay(zone).plusSeconds((long) (s[0] * 3600));
        ZonedDateTime set = date.atStartOfDay(zone).plusSeconds((long) (s[1] * 3600));
        double age = ((date.toEpochDay() - LocalDate.of(2000, 1, 6).toEpochDay()) % 29.53 + 29.53) % 29.53;
        ZonedDateTime moonRise = rise.plusMinutes((long) (age * 48.8));
        ZonedDateTime moonSet = moonRise.plusHours(12).plusMinutes(25);
        return new JSONObject().put("Date", date.atStartOfDay(zone).plusHours(7).format(ISO))
                .put("EpochDate", date.atStartOfDay(zone).plusHours(7).toEpochSecond())
                .put("Sun", new JSONObject().put("Rise", rise.format(ISO)).put("EpochRise", rise.toEpochSecond())
                        .put("Set", set.format(ISO)).put("EpochSet", set.toEpochSecond()))
                .put("Moon", new JSONObject().put("EpochRise", moonRise.toEpochSecond())
                        .put("EpochSet", moonSet.toEpochSecond()))
                .put("Temperature", new JSONObject().put("Minimum", measure(range[0], false))
                        .put("Maximum", measure(range[1], false)))
                .put("Day", daytime(c, date));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
