/*
 * Stand-in for the weather API server the app calls (locations, current conditions, hourly and daily forecasts, in
 * the JSON shape the app parses). It listens on loopback only and computes every answer from the request: cities
 * from the table in cities.csv beside this file, weather from the city's latitude, the date and the hour.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherApiServer {

    public static final int DEFAULT_PORT = 8765;
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final Pattern HOURLY = Pattern.compile("/forecasts/v1/hourly/(\\d+)hour/([^/]+)");
    private static final Pattern DAILY = Pattern.compile("/forecasts/v1/daily/(\\d+)day/([^/]+)");
    private static final Pattern CURRENT = Pattern.compile("/currentconditions/v1/([^/]+)");
    private static final Pattern HISTORICAL = Pattern.compile("/currentconditions/v1/([^/]+)/historical/24");
    private static final Pattern LOCATION = Pattern.compile("/locations/v1/([^/]+)");

    static final class City {
        String key, name, area, countryId, country, zone;
        double lat, lon;
    }

    private final List<City> cities = new ArrayList<>();
    private final HttpServer server;

    public WeatherApiServer(int port) throws IOException {
        Path table = Paths.get(System.getProperty("weatherapi.cities", "stubs/weatherapi/cities.csv"));
        for (String line : Files.readAllLines(table, StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] f = line.split(",");
            City c = new City();
            c.key = f[0]; c.name = f[1]; c.area = f[2]; c.countryId = f[3]; c.country = f[4];
            c.lat = Double.parseDouble(f[5]); c.lon = Double.parseDouble(f[6]); c.zone = f[7];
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
        boolean metric = !"false".equals(q.get("metric"));
        Matcher m;
        if (path.equals("/locations/v1/cities/ipaddress")) {
            String ip = q.containsKey("q") ? q.get("q") : caller;
            return location(cities.get(Math.floorMod(ip.hashCode(), cities.size())));
        }
        if (path.equals("/locations/v1/cities/geoposition/search")) {
            String[] ll = q.get("q").split(",");
            return location(nearest(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())));
        }
        if (path.equals("/locations/v1/cities/search") || path.equals("/locations/v1/cities/autocomplete")) {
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
            for (int i = 0; i < Integer.parseInt(m.group(1)); i++) {
                hours.put(hour(c, next.plus(i, ChronoUnit.HOURS), metric));
            }
            return hours;
        }
        if ((m = DAILY.matcher(path)).matches()) {
            City c = city(m.group(2));
            if (c == null) return null;
            JSONArray days = new JSONArray();
            LocalDate today = LocalDate.now(ZoneId.of(c.zone));
            for (int i = 0; i < Integer.parseInt(m.group(1)); i++) days.put(day(c, today.plusDays(i), metric));
            JSONObject headline = new JSONObject().put("Text", days.getJSONObject(0).getJSONObject("Day")
                    .getString("LongPhrase")).put("EffectiveDate", days.getJSONObject(0).getString("Date"));
            return new JSONObject().put("Headline", headline).put("DailyForecasts", days);
        }
        if ((m = LOCATION.matcher(path)).matches()) {
            City c = city(m.group(1));
            return c == null ? null : location(c);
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
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(c.zone));
        return new JSONObject().put("Version", 1).put("Key", c.key).put("Type", "City").put("Rank", 10)
                .put("LocalizedName", c.name).put("EnglishName", c.name)
                .put("Country", named(c.countryId, c.country))
                .put("AdministrativeArea", named(c.countryId + "-" + c.area.substring(0, 2).toUpperCase(Locale.ROOT), c.area))
                .put("TimeZone", new JSONObject().put("Code", now.getZone().getId()).put("Name", c.zone)
                        .put("GmtOffset", now.getOffset().getTotalSeconds() / 3600.0))
                .put("GeoPosition", new JSONObject().put("Latitude", c.lat).put("Longitude", c.lon));
    }

    private static JSONObject named(String id, String name) throws JSONException {
        return new JSONObject().put("ID", id).put("LocalizedName", name).put("EnglishName", name);
    }

    // ---- the weather model: everything follows from latitude, date and hour ----

    /** A repeatable number in [0, 1) for a city and a time slot. */
    private static double noise(City c, long slot, int salt) {
        long h = (c.key.hashCode() * 31L + slot) * 1103515245L + salt * 12345L;
        h ^= (h >>> 17);
        h *= 0x9E3779B97F4A7C15L;
        return ((h >>> 11) & 0xFFFFF) / (double) 0x100000;
    }

    private static double temperature(City c, ZonedDateTime t) {
        double mean = 28 - 0.42 * Math.abs(c.lat);
        double season = Math.min(16, 0.32 * Math.abs(c.lat)) * Math.cos(2 * Math.PI * (t.getDayOfYear() - 200) / 365.0);
        if (c.lat < 0) season = -season;
        double diurnal = 4 * Math.cos(2 * Math.PI * (t.getHour() + t.getMinute() / 60.0 - 15) / 24);
        return mean + season + diurnal + 6 * (noise(c, t.toLocalDate().toEpochDay(), 1) - 0.5);
    }

    private static int cloudCover(City c, ZonedDateTime t) {
        double daily = noise(c, t.toLocalDate().toEpochDay(), 2);
        double slot = noise(c, t.toLocalDate().toEpochDay() * 8 + t.getHour() / 3, 3);
        return (int) Math.round(100 * (0.7 * daily + 0.3 * slot));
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

    private static JSONObject unit(double celsius, boolean metric) throws JSONException {
        return metric ? new JSONObject().put("Value", round1(celsius)).put("Unit", "C").put("UnitType", 17)
                : new JSONObject().put("Value", Math.round(celsius * 1.8 + 32)).put("Unit", "F").put("UnitType", 18);
    }

    private static JSONObject measure(double metricValue, String metricUnit, double imperialValue, String imperialUnit,
                                      boolean metric) throws JSONException {
        return metric ? new JSONObject().put("Value", round1(metricValue)).put("Unit", metricUnit)
                : new JSONObject().put("Value", round1(imperialValue)).put("Unit", imperialUnit);
    }

    private static JSONObject both(JSONObject metric, JSONObject imperial) throws JSONException {
        return new JSONObject().put("Metric", metric).put("Imperial", imperial);
    }

    private static JSONObject temperatures(double celsius) throws JSONException {
        return both(unit(celsius, true), unit(celsius, false));
    }

    private static JSONObject wind(City c, long slot, boolean metric, boolean nested) throws JSONException {
        double kmh = 3 + 30 * noise(c, slot, 4);
        int degrees = (int) (360 * noise(c, slot, 5));
        String[] names = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
        String name = names[(int) Math.round(degrees / 22.5) % 16];
        JSONObject direction = new JSONObject().put("Degrees", degrees).put("Localized", name).put("English", name);
        JSONObject speed = nested ? both(measure(kmh, "km/h", kmh * 0.621371, "mi/h", true),
                measure(kmh, "km/h", kmh * 0.621371, "mi/h", false)) : measure(kmh, "km/h", kmh * 0.621371, "mi/h", metric);
        return new JSONObject().put("Direction", direction).put("Speed", speed);
    }

    private static int uvIndex(City c, ZonedDateTime t, int cloud) {
        if (!isDay(c, t)) return 0;
        double height = Math.sin(Math.PI * (t.getHour() - 6) / 12.0);
        return (int) Math.max(0, Math.round(11 * (1 - Math.abs(c.lat) / 90) * height * (1 - cloud / 150.0)));
    }

    private static String uvText(int uv) {
        return uv <= 2 ? "Low" : uv <= 5 ? "Moderate" : uv <= 7 ? "High" : uv <= 10 ? "Very High" : "Extreme";
    }

    private JSONObject current(City c, Instant now) throws JSONException {
        ZonedDateTime t = now.atZone(ZoneId.of(c.zone));
        double temp = temperature(c, t);
        int cloud = cloudCover(c, t);
        int rain = rainChance(cloud);
        boolean day = isDay(c, t);
        int icon = icon(cloud, rain, temp, day);
        int humidity = Math.min(100, 40 + cloud / 2);
        int uv = uvIndex(c, t, cloud);
        double pressure = 1000 + 30 * noise(c, t.toLocalDate().toEpochDay(), 6);
        double mm = rain >= 60 ? (rain - 50) / 20.0 : 0;
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int h = 0; h < 24; h++) {
            double v = temperature(c, t.minusHours(h));
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        long slot = t.toLocalDate().toEpochDay() * 8 + t.getHour() / 3;
        return new JSONObject().put("LocalObservationDateTime", t.truncatedTo(ChronoUnit.MINUTES).format(ISO))
                .put("EpochTime", now.getEpochSecond()).put("WeatherText", phrase(icon)).put("WeatherIcon", icon)
                .put("HasPrecipitation", rain >= 60).put("PrecipitationProbability", rain).put("PrecipitationType", rain >= 60 ? (temp <= 1 ? "Snow" : "Rain") : JSONObject.NULL)
                .put("IsDayTime", day).put("Temperature", temperatures(temp))
                .put("RealFeelTemperature", temperatures(temp - (100 - humidity) / 25.0))
                .put("RelativeHumidity", humidity).put("DewPoint", temperatures(temp - (100 - humidity) / 5.0))
                .put("Wind", wind(c, slot, true, true))
                .put("WindGust", new JSONObject().put("Speed", wind(c, slot, true, true).getJSONObject("Speed")))
                .put("UVIndex", uv).put("UVIndexText", uvText(uv))
                .put("Visibility", both(measure(16.1 - cloud / 10.0, "km", (16.1 - cloud / 10.0) * 0.621371, "mi", true),
                        measure(16.1 - cloud / 10.0, "km", (16.1 - cloud / 10.0) * 0.621371, "mi", false)))
                .put("CloudCover", cloud)
                .put("Precip1hr", both(measure(mm, "mm", mm / 25.4, "in", true), measure(mm, "mm", mm / 25.4, "in", false)))
                .put("Pressure", both(measure(pressure, "mb", pressure * 0.02953, "inHg", true),
                        measure(pressure, "mb", pressure * 0.02953, "inHg", false)))
                .put("TemperatureSummary", new JSONObject().put("Past24HourRange", new JSONObject()
                        .put("Minimum", temperatures(min)).put("Maximum", temperatures(max))));
    }

    private JSONObject hour(City c, Instant at, boolean metric) throws JSONException {
        ZonedDateTime t = at.atZone(ZoneId.of(c.zone));
        double temp = temperature(c, t);
        int cloud = cloudCover(c, t);
        int rain = rainChance(cloud);
        boolean day = isDay(c, t);
        int icon = icon(cloud, rain, temp, day);
        int snow = temp <= 1 ? rain : 0;
        int humidity = Math.min(100, 40 + cloud / 2);
        int uv = uvIndex(c, t, cloud);
        double mm = rain >= 60 ? (rain - 50) / 20.0 : 0;
        return new JSONObject().put("DateTime", t.format(ISO)).put("EpochDateTime", at.getEpochSecond())
                .put("WeatherIcon", icon).put("IconPhrase", phrase(icon)).put("HasPrecipitation", rain >= 60)
                .put("IsDaylight", day).put("Temperature", unit(temp, metric))
                .put("RealFeelTemperature", unit(temp - (100 - humidity) / 25.0, metric))
                .put("DewPoint", unit(temp - (100 - humidity) / 5.0, metric))
                .put("Wind", wind(c, t.toLocalDate().toEpochDay() * 8 + t.getHour() / 3, metric, false))
                .put("RelativeHumidity", humidity).put("UVIndex", uv).put("UVIndexText", uvText(uv))
                .put("Visibility", measure(16.1 - cloud / 10.0, "km", (16.1 - cloud / 10.0) * 0.621371, "mi", metric))
                .put("PrecipitationProbability", rain).put("RainProbability", rain - snow).put("SnowProbability", snow)
                .put("IceProbability", 0).put("TotalLiquid", measure(mm, "mm", mm / 25.4, "in", metric))
                .put("Rain", measure(snow > 0 ? 0 : mm, "mm", (snow > 0 ? 0 : mm) / 25.4, "in", metric))
                .put("Snow", measure(snow > 0 ? mm : 0, "cm", (snow > 0 ? mm : 0) / 2.54, "in", metric))
                .put("CloudCover", cloud);
    }

    private JSONObject half(City c, LocalDate date, int hour, boolean metric) throws JSONException {
        ZonedDateTime t = date.atTime(hour, 0).atZone(ZoneId.of(c.zone));
        double temp = temperature(c, t);
        int cloud = cloudCover(c, t);
        int rain = rainChance(cloud);
        int snow = temp <= 1 ? rain : 0;
        int icon = icon(cloud, rain, temp, hour < 18);
        double mm = rain >= 60 ? (rain - 50) / 5.0 : 0;
        String text = phrase(icon);
        return new JSONObject().put("Icon", icon).put("IconPhrase", text).put("HasPrecipitation", rain >= 60)
                .put("ShortPhrase", text).put("LongPhrase", text + (rain > 0 ? ", " + rain + "% chance of precipitation" : ""))
                .put("PrecipitationProbability", rain).put("ThunderstormProbability", icon == 15 ? rain / 2 : 0)
                .put("RainProbability", rain - snow).put("SnowProbability", snow).put("IceProbability", 0)
                .put("Wind", wind(c, date.toEpochDay() * 8 + hour / 3, metric, false))
                .put("WindGust", wind(c, date.toEpochDay() * 8 + hour / 3 + 1, metric, false))
                .put("TotalLiquid", measure(mm, "mm", mm / 25.4, "in", metric))
                .put("Rain", measure(snow > 0 ? 0 : mm, "mm", (snow > 0 ? 0 : mm) / 25.4, "in", metric))
                .put("Snow", measure(snow > 0 ? mm : 0, "cm", (snow > 0 ? mm : 0) / 2.54, "in", metric))
                .put("Ice", measure(0, "mm", 0, "in", metric))
                .put("HoursOfPrecipitation", rain >= 60 ? (rain - 50) / 10.0 : 0).put("CloudCover", cloud)
                .put("RelativeHumidity", new JSONObject().put("Minimum", Math.min(100, 30 + cloud / 2))
                        .put("Maximum", Math.min(100, 50 + cloud / 2)).put("Average", Math.min(100, 40 + cloud / 2)));
    }

    private JSONObject day(City c, LocalDate date, boolean metric) throws JSONException {
        ZoneId zone = ZoneId.of(c.zone);
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int h = 0; h < 24; h++) {
            double v = temperature(c, date.atTime(h, 0).atZone(zone));
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        double[] s = sun(c, date);
        ZonedDateTime rise = date.atStartOfDay(zone).plusSeconds((long) (s[0] * 3600));
        ZonedDateTime set = date.atStartOfDay(zone).plusSeconds((long) (s[1] * 3600));
        double age = ((date.toEpochDay() - LocalDate.of(2000, 1, 6).toEpochDay()) % 29.53 + 29.53) % 29.53;
        ZonedDateTime moonRise = rise.plusMinutes((long) (age * 48.8));
        ZonedDateTime moonSet = moonRise.plusHours(12).plusMinutes(25);
        String[] phases = {"New", "WaxingCrescent", "First", "WaxingGibbous", "Full", "WaningGibbous", "Last", "WaningCrescent"};
        int uv = uvIndex(c, date.atTime(12, 0).atZone(zone), cloudCover(c, date.atTime(12, 0).atZone(zone)));
        return new JSONObject().put("Date", date.atStartOfDay(zone).plusHours(7).format(ISO))
                .put("EpochDate", date.atStartOfDay(zone).plusHours(7).toEpochSecond())
                .put("Sun", new JSONObject().put("Rise", rise.format(ISO)).put("EpochRise", rise.toEpochSecond())
                        .put("Set", set.format(ISO)).put("EpochSet", set.toEpochSecond()))
                .put("Moon", new JSONObject().put("Rise", moonRise.format(ISO)).put("EpochRise", moonRise.toEpochSecond())
                        .put("Set", moonSet.format(ISO)).put("EpochSet", moonSet.toEpochSecond())
                        .put("Phase", phases[(int) Math.round(age / 29.53 * 8) % 8]).put("Age", (int) age))
                .put("Temperature", new JSONObject().put("Minimum", unit(min, metric)).put("Maximum", unit(max, metric)))
                .put("RealFeelTemperature", new JSONObject().put("Minimum", unit(min - 2, metric)).put("Maximum", unit(max + 1, metric)))
                .put("HoursOfSun", round1((s[1] - s[0]) * (1 - cloudCover(c, date.atTime(12, 0).atZone(zone)) / 100.0)))
                .put("AirAndPollen", new JSONArray().put(new JSONObject().put("Name", "UVIndex").put("Value", uv)
                        .put("Category", uvText(uv))))
                .put("Day", half(c, date, 13, metric)).put("Night", half(c, date, 23, metric));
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
