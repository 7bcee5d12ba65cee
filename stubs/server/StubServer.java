// A small stand-in for the app's back-end server, which can't be had here: a working replacement
// serving every call of data.APIService (form or multipart POSTs, JSON answers in the shapes of the
// model classes, codes 101 done, 102 blocked, 103 parameter missing, 104 bad key, 105 refused,
// 106 not found), the logo that MainActivity downloads and the offers' pictures, on 127.0.0.1. Its
// state is held in memory, seeded from a data file (stubs/server/seed.json; a value "today-N HH:mm:ss" or
// "today+N ..." there is a time N days before or after today), with the logo (logo.png) and the seeded
// offers' pictures (under their offer_image names) beside it.
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    public static final String SEED = "stubs/server/seed.json";
    private static final String LOGO_PATH = "/frontend/assets/img/sticky-logo2.png";
    private static final String OFFER_PATH = "/backendcode/Offer/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern RELATIVE = Pattern.compile("today([+-]\\d+) (\\d+):(\\d+):(\\d+)");
    /** The fields each call must have, besides "key". */
    private static final Map<String, List<String>> NEEDS = new HashMap<>();

    static {
        for (String call : ("login:mobile_no,password dashboard:merchant_id offer_listing:merchant_id "
                + "add_offer:merchant_id,offer_title,offer_discount,offer_strat_date,offer_end_date,upload_offer "
                + "edit_offer:offer_id,offer_title,offer_discount,offer_strat_date,offer_end_date "
                + "delete_offer:offer_id change_offer_status:offer_id,offer_status sales_listing:merchant_id "
                + "date_wise_listing:from_date,to_date,merchant_id notifications_listing:merchant_id "
                + "forget_password:mobile_no change_password:merchant_id,old_password,new_password "
                + "district_list:state_id taluka_list:district_id update_profile:merchant_id "
                + "add_sales:merchant_id,gift_card_no,sale_amount,sale_discount,sale_paid_amount").split(" ")) {
            String[] parts = call.split(":");
            NEEDS.put(parts[0], Arrays.asList(parts[1].split(",")));
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, List<Map<String, String>>> db;
    private final Map<String, byte[]> images = new HashMap<>();
    private final byte[] logo;
    private final HttpServer http;
    private int uploads;

    /** Starts a server seeded from stubs/server/seed.json on the port (0: any free port). */
    public static StubServer start(int port) throws IOException {
        return start(port, SEED);
    }

    public static StubServer start(int port, String seedFile) throws IOException {
        return new StubServer(port, new File(seedFile));
    }

    private StubServer(int port, File seed) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(seed), UTF_8)) {
            db = gson.fromJson(in, new TypeToken<Map<String, List<Map<String, String>>>>() {
            }.getType());
        }
        for (List<Map<String, String>> table : db.values()) {
            for (Map<String, String> row : table) {
                for (Map.Entry<String, String> field : row.entrySet()) {
                    Matcher m = RELATIVE.matcher(field.getValue());
                    if (m.matches()) {
                        LocalDateTime time = LocalDate.now().plusDays(Long.parseLong(m.group(1))).atTime(
                                Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                                Integer.parseInt(m.group(4)));
                        // Sales stay inside the current year, so "this year" always has them.
                        if (field.getKey().equals("sale_created_on") && time.getYear() < LocalDate.now().getYear()) {
                            time = time.withDayOfYear(1);
                        }
                        field.setValue(time.format(TIME));
                    }
                }
            }
        }
        for (Map<String, String> sale : db.get("sales")) {
            sale.put("sale_customer_id", find("customers", "c_card_no", sale.get("sale_card_id")).get("customer_id"));
        }
        File folder = seed.getAbsoluteFile().getParentFile();
        logo = Files.readAllBytes(new File(folder, "logo.png").toPath());
        for (Map<String, String> offer : db.get("offers")) {
            images.put(offer.get("offer_image"), Files.readAllBytes(new File(folder, offer.get("offer_image")).toPath()));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The bytes of an offer's picture, by the name kept in offer_image (null if none). */
    public synchronized byte[] image(String name) {
        return images.get(name);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals(LOGO_PATH)) {
                send(exchange, 200, "image/png", logo);
                return;
            } else if (path.startsWith(OFFER_PATH)) {
                byte[] image = images.get(path.substring(OFFER_PATH.length()));
                send(exchange, image == null ? 404 : 200, URLConnection.guessContentTypeFromName(path),
                        image == null ? new byte[0] : image);
                return;
            }
            String call = path.substring(1);
            Map<String, Object> answer = NEEDS.containsKey(call) ? answer(call, read(exchange)) : null;
            if (answer == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            // This call's answer holds only the list of sales, so a refusal is an empty list.
            if (call.equals("date_wise_listing") && answer.get("response") instanceof String) {
                answer = answer("response", new ArrayList<>());
            }
            send(exchange, 200, "application/json", gson.toJson(answer).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    private Map<String, Object> answer(String call, Map<String, String> form) {
        if ("".equals(form.get("key"))) {
            return answer("104");
        }
        for (String need : NEEDS.get(call)) {
            if (form.get("key") == null || form.get(need) == null || form.get(need).isEmpty()) {
                return answer("103");
            }
        }
        String now = LocalDateTime.now().format(TIME);
        Map<String, String> merchant = find("merchants", "merchant_id", form.get("merchant_id"));
        Map<String, String> offer = find("offers", "offer_id", form.get("offer_id"));
        switch (call) {
            case "login":
                merchant = find("merchants", "m_mobile_no", form.get("mobile_no"));
                if (merchant == null || !merchant.get("password").equals(form.get("password"))) {
                    return answer("105");
                }
                return "1".equals(merchant.get("status")) ? answer("101", "result", profile(merchant)) : answer("102");
            case "forget_password":
                merchant = find("merchants", "m_mobile_no", form.get("mobile_no"));
                if (merchant == null) {
                    return answer("105");
                } else if (!"1".equals(merchant.get("status"))) {
                    return answer("102");
                }
                merchant.put("password", String.format("%06d", random.nextInt(1000000)));
                System.out.println("SMS to " + merchant.get("m_mobile_no") + ": Your new password is "
                        + merchant.get("password"));
                return answer("101");
            case "change_password":
                if (merchant == null) {
                    return answer("106");
                } else if (!merchant.get("password").equals(form.get("old_password"))) {
                    return answer("105");
                }
                merchant.put("password", form.get("new_password"));
                return answer("101");
            case "update_profile":
                if (merchant == null) {
                    return answer("106");
                }
                for (String field : Arrays.asList("merchant_name", "merchant_email", "business_name", "m_altmobile_no",
                        "address", "m_district_id", "m_taluka_id", "pincode")) {
                    if (form.get(field) != null) {
                        merchant.put(field, form.get(field));
                    }
                }
                merchant.put("updated_on", now);
                return answer("101", "result_profile", profile(merchant));
            case "district_list":
                return found("district_list", where("districts", "district_state_id", form.get("state_id")));
            case "taluka_list":
                return found("taluka_list", where("talukas", "taluka_district_id", form.get("district_id")));
            case "dashboard":
                return merchant == null ? answer("106") : dashboard(merchant);
            case "offer_listing":
                return answer("101", "offer_list", where("offers", "offer_merchent_id", form.get("merchant_id")));
            case "add_offer":
                offer = new LinkedHashMap<>();
                offer.put("offer_id", nextId("offers", "offer_id"));
                offer.put("offer_merchent_id", form.get("merchant_id"));
                offer.put("offer_status", "1");
                offer.put("offer_created_on", now);
                db.get("offers").add(offer);
                keepOffer(offer, form, true);
                return answer("101");
            case "edit_offer":
                if (offer == null) {
                    return answer("106");
                }
                keepOffer(offer, form, "1".equals(form.get("upload_offer_status")));
                return answer("101");
            case "delete_offer":
                return answer(db.get("offers").remove(offer) ? "101" : "106");
            case "change_offer_status":
                if (offer == null) {
                    return answer("106");
                }
                // The app sends the offer's current status: the stored one flips.
                offer.put("offer_status", "1".equals(form.get("offer_status")) ? "2" : "1");
                return answer("101");
            case "sales_listing":
                List<Map<String, String>> sales = sales(form.get("merchant_id"), null, null);
                return sales.isEmpty() ? answer("106", "sales_list", sales) : answer("101", "sales_list", sales);
            case "date_wise_listing":
                return answer("response",
                        sales(form.get("merchant_id"), day(form.get("from_date")), day(form.get("to_date"))));
            case "add_sales":
                Map<String, String> customer = find("customers", "c_card_no", form.get("gift_card_no"));
                if (merchant == null) {
                    return answer("106");
                } else if (customer == null) {
                    return answer("105");
                }
                Map<String, String> sale = new LinkedHashMap<>();
                sale.put("sale_id", nextId("sales", "sale_id"));
                sale.put("sale_merchent_id", merchant.get("merchant_id"));
                sale.put("sale_card_id", customer.get("c_card_no"));
                sale.put("sale_customer_id", customer.get("customer_id"));
                sale.put("sale_amount", form.get("sale_amount"));
                sale.put("sale_discount", form.get("sale_discount"));
                sale.put("sale_paid_amount", form.get("sale_paid_amount"));
                sale.put("sale_created_on", now);
                db.get("sales").add(sale);
                return answer("101");
            case "notifications_listing":
                List<Map<String, String>> requests = new ArrayList<>();
                for (Map<String, String> row : where("offer_requests", "offer_merchant_id", form.get("merchant_id"))) {
                    Map<String, String> request = new LinkedHashMap<>(row);
                    customer = find("customers", "customer_id", row.get("offer_customer_id"));
                    request.put("customer_id", customer.get("customer_id"));
                    request.put("customer_name", customer.get("customer_name"));
                    request.put("c_card_no", customer.get("c_card_no"));
                    requests.add(request);
                }
                requests.sort((a, b) -> b.get("offer_request_date").compareTo(a.get("offer_request_date")));
                return answer("101", "offer_request_details", requests);
            default:
                return null;
        }
    }

    /**
     * The merchant's number of sales and paid total; the same for the current year; and per month of
     * this year that has sales, the number of sales and the paid total. All as whole numbers.
     */
    private Map<String, Object> dashboard(Map<String, String> merchant) {
        String year = String.valueOf(LocalDate.now().getYear());
        long count = 0, paid = 0, yearCount = 0, yearPaid = 0;
        Map<Integer, long[]> months = new TreeMap<>();
        for (Map<String, String> sale : where("sales", "sale_merchent_id", merchant.get("merchant_id"))) {
            long amount = Math.round(Double.parseDouble(sale.get("sale_paid_amount")));
            count++;
            paid += amount;
            if (sale.get("sale_created_on").startsWith(year + "-")) {
                yearCount++;
                yearPaid += amount;
                int number = Integer.parseInt(sale.get("sale_created_on").substring(5, 7));
                long[] month = months.computeIfAbsent(number, m -> new long[2]);
                month[0]++;
                month[1] += amount;
            }
        }
        List<Map<String, String>> history = new ArrayList<>();
        for (Map.Entry<Integer, long[]> month : months.entrySet()) {
            history.add(row("month", String.valueOf(month.getKey()), "total_sale", String.valueOf(month.getValue()[0]),
                    "paid_amount", String.valueOf(month.getValue()[1])));
        }
        Map<String, Object> answer = answer("101",
                "dashboard_count", row("total_transaction", String.valueOf(count), "Total_sale", String.valueOf(paid)));
        answer.put("total_final_result", Collections.singletonList(
                row("total_all_transaction", String.valueOf(yearCount), "Total_all_sale", String.valueOf(yearPaid))));
        answer.put("total_transcation_history", history);
        return answer;
    }

    /** The merchant's sales (within the days from..to, both included, when given), newest first, with names. */
    private List<Map<String, String>> sales(String merchantId, LocalDate from, LocalDate to) {
        List<Map<String, String>> sales = new ArrayList<>();
        for (Map<String, String> row : where("sales", "sale_merchent_id", merchantId)) {
            LocalDate day = day(row.get("sale_created_on"));
            if (from == null || !day.isBefore(from) && !day.isAfter(to)) {
                Map<String, String> sale = new LinkedHashMap<>(row);
                sale.put("customer_name",
                        find("customers", "customer_id", row.get("sale_customer_id")).get("customer_name"));
                sale.put("merchant_name",
                        find("merchants", "merchant_id", row.get("sale_merchent_id")).get("merchant_name"));
                sales.add(sale);
            }
        }
        sales.sort((a, b) -> {
            int byTime = b.get("sale_created_on").compareTo(a.get("sale_created_on"));
            return byTime != 0 ? byTime : Integer.parseInt(b.get("sale_id")) - Integer.parseInt(a.get("sale_id"));
        });
        return sales;
    }

    /** Keeps the offer's fields from the form, dates as "yyyy-MM-dd HH:mm:ss", and the upload if asked. */
    private void keepOffer(Map<String, String> offer, Map<String, String> form, boolean upload) {
        offer.put("offer_title", form.get("offer_title"));
        offer.put("offer_discount", form.get("offer_discount"));
        offer.put("offer_strat_date", time(form.get("offer_strat_date")));
        offer.put("offer_end_date", time(form.get("offer_end_date")));
        if (upload && form.get("upload_offer") != null) {
            String file = String.valueOf(form.get("upload_offer.filename"));
            String name = "offer" + offer.get("offer_id") + "_" + (++uploads)
                    + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : ".jpg");
            images.remove(offer.get("offer_image"));
            images.put(name, form.get("upload_offer").getBytes(ISO_8859_1));
            offer.put("offer_image", name);
        }
    }

    /** A date the app sends, padded or not ("2026-3-5 12:00:00", "2026-03-05"), as "yyyy-MM-dd HH:mm:ss". */
    private static String time(String text) {
        int[] n = new int[6];
        String[] parts = text.trim().split("\\D+");
        for (int i = 0; i < n.length && i < parts.length; i++) {
            n[i] = Integer.parseInt(parts[i]);
        }
        return LocalDateTime.of(n[0], n[1], n[2], n[3], n[4], n[5]).format(TIME);
    }

    private static LocalDate day(String text) {
        return LocalDate.parse(time(text), TIME);
    }

    private Map<String, Object> found(String name, List<Map<String, String>> rows) {
        return rows.isEmpty() ? answer("106") : answer("101", name, rows);
    }

    private Map<String, String> find(String table, String field, String value) {
        List<Map<String, String>> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<Map<String, String>> where(String table, String field, String value) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : db.get(table)) {
            if (row.get(field) != null && row.get(field).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private String nextId(String table, String field) {
        int max = 0;
        for (Map<String, String> row : db.get(table)) {
            max = Math.max(max, Integer.parseInt(row.get(field)));
        }
        return String.valueOf(max + 1);
    }

    /** The merchant as LoginDetails reads it, in a list of one, without the password. */
    private static List<Map<String, String>> profile(Map<String, String> merchant) {
        Map<String, String> details = new LinkedHashMap<>(merchant);
        details.remove("password");
        return Collections.singletonList(details);
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static Map<String, Object> answer(String code) {
        return answer("response", code);
    }

    private static Map<String, Object> answer(String code, String name, Object value) {
        Map<String, Object> answer = answer("response", code);
        answer.put(name, value instanceof Map ? Collections.singletonList(value) : value);
        return answer;
    }

    private static Map<String, Object> answer(String name, Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(name, value);
        return answer;
    }

    /**
     * The form fields of a url-encoded or multipart body. A file part's bytes are kept as an
     * ISO-8859-1 string, its file name under "name.filename".
     */
    private static Map<String, String> read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            bytes.write(chunk, 0, n);
        }
        String body = new String(bytes.toByteArray(), ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = new HashMap<>();
        if (type.startsWith("multipart/")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String value = part.substring(head + 4, part.length() - 2);
                String name = quoted(headers, "; name=\"");
                String file = quoted(headers, "; filename=\"");
                if (file != null) {
                    form.put(name + ".filename", file);
                    form.put(name, value);
                } else {
                    form.put(name, new String(value.getBytes(ISO_8859_1), UTF_8));
                }
            }
        } else {
            for (String pair : new String(body.getBytes(ISO_8859_1), UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private static String quoted(String text, String start) {
        int from = text.indexOf(start);
        return from < 0 ? null : text.substring(from + start.length(), text.indexOf('"', from + start.length()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
