/*
 * Stand-in for the HiCall server that the VoIP REST client talks to: plain HTTP on 127.0.0.1 (JDK
 * com.sun.net.httpserver). It keeps accounts (devices, contact numbers, invited numbers), the SMS
 * codes and tokens it issued, and its settings in memory, and answers each POST from its JSON body
 * and that state in the {code, desc, data} envelope. A request needs an access token, or a
 * communication token it issued that has not expired, else HTTP 401; the communication token
 * route takes an auth code instead. RCS requests need an RCS token, which the server issues for
 * the answer to a challenge it gave the device. It keeps RCS devices, privacy statements and
 * switches with the devices, and answers config, region, emergency areas and tone file lists from
 * its settings and files; the tone files themselves it serves over HTTPS (a certificate made at
 * start for 127.0.0.1, which the host is made to trust as a device trusts the real server's). The
 * paths are the ones ShadowUspHiAct.PATHS gives; route() adds more; a path in held is taken and
 * never answered, as by a server that hangs.
 */
package com.huawei.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

public class HiCallServer implements Closeable {
    public static final String OK = "20000";
    public static final String FAIL = "20100";
    public static final String DEVICE_LIMIT = "20403";

    private static final String AUTH_CODE_PATH = "/token/communication";
    private static final String RCS = "/rcs/";
    private static final Set<String> RCS_OPEN_PATHS = Set.of("/rcs/challenge", "/rcs/token");
    private static final String[] DEVICE_FIELDS = {"deviceType", "deviceModel", "phoneNumber", "profile", "policy",
        "nickName", "userName", "publicName", "selectedNumberList"};
    private static final long MULTI_PARTY_CALL_FLAG = 0x20;

    /** Accounts by account id. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();

    /** Tokens issued, by token: kind, accountId, deviceId, expires (ms). */
    public final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();

    /** SMS codes sent, by phone number; a code is used up when checked. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    /** RCS devices by device id; challenges given, by device id. */
    public final Map<String, JsonObject> rcsDevices = new HashMap<>();
    private final Map<String, String> challenges = new HashMap<>();

    /** Tone files served over HTTPS, by language and name ("en/0001_busy.ogg"). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Paths whose requests are taken and never answered. */
    public final Set<String> held = ConcurrentHashMap.newKeySet();

    /**
     * Devices per account, token lifetime in seconds, app key, capabilities the cloud allows, the
     * device config, the login config and its version, the region, the emergency call areas.
     */
    public final JsonObject settings = JsonParser.parseString("{maxDevices: 5, tokenLifetime: 86400,"
        + " appKey: 'standin-app-key', cloudProfile: {supportAudio: true, supportVideo: true},"
        + " configSet: {capabilityDiscoveryPeriod: 86400, queryPeriodByContacts: 604800, numberVerifyPeriod: 2592000,"
        + " capabilitySetSwitch: '{\"rpmsConfig\":{\"connTimeout\":6}}', supportP2pRelay: 1, p2pWaitRspMaxTime: 3},"
        + " loginConfig: {configVer: 2, multiLoginConfig: '{}', singleLoginConfig: '{}'},"
        + " region: {url: 'https://127.0.0.1', regionType: 'DR1', countryIso: 'CN'},"
        + " supportAreas: [{gc: '110000', sp: 1}]}").getAsJsonObject();

    /** Paths of the requests received, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final HttpsServer fileServer;

    /** One account: its devices by device id, its contact numbers and the numbers it invited. */
    public static final class Account {
        public final Map<String, JsonObject> devices = new LinkedHashMap<>();
        public final List<String> contactNumbers = new ArrayList<>();
        public final List<String> invited = new ArrayList<>();
    }

    /** Answers one request: the envelope's data, or null for none. */
    public interface Route {
        JsonElement answer(JsonObject in);
    }

    /** A business failure, answered with HTTP 200 and its code. */
    public static final class Failure extends RuntimeException {
        final String code;

        Failure(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    public HiCallServer() throws IOException {
        accountRoutes();
        deviceRoutes();
        remoteRoutes();
        tokenRoutes();
        rcsRoutes();
        configRoutes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        fileServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fileServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        fileServer.createContext("/files/", this::serveFile);
        fileServer.start();
    }

    /** Port the server listens on. */
    public int port() {
        return server.getAddress().getPort();
    }

    /** Adds or replaces the route of a path. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    @Override
    public void close() {
        server.stop(0);
        fileServer.stop(0);
    }

    /** A file of the files map, with its length; 404 without it. */
    private void serveFile(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().getPath());
        byte[] file = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, file.length == 0 ? -1 : file.length);
            exchange.getResponseBody().write(file);
        }
        exchange.close();
    }

    /**
     * TLS for 127.0.0.1 with a self-signed certificate made now, which the host's HTTPS
     * connections are set to trust.
     */
    private static SSLContext tls() throws IOException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair pair = generator.generateKeyPair();
            X500Principal name = new X500Principal("CN=127.0.0.1");
            X509V3CertificateGenerator certificate = new X509V3CertificateGenerator();
            certificate.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
            certificate.setIssuerDN(name);
            certificate.setSubjectDN(name);
            certificate.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
            certificate.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
            certificate.setPublicKey(pair.getPublic());
            certificate.setSignatureAlgorithm("SHA256withECDSA");
            certificate.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
            X509Certificate cert = certificate.generate(pair.getPrivate());
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(null);
            keys.setKeyEntry("server", pair.getPrivate(), new char[0], new Certificate[] {cert});
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, new char[0]);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        if (held.contains(path)) {
            return;
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String envelope;
        try {
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                envelope = envelope(FAIL, "no such path", null);
            } else if (!authorized(path, exchange.getRequestHeaders())) {
                status = 401;
                envelope = envelope("401", "unauthorized", null);
            } else {
                envelope = envelope(OK, "success", route.answer(JsonParser.parseString(text).getAsJsonObject()));
            }
        } catch (Failure failure) {
            envelope = envelope(failure.code, failure.getMessage(), null);
        } catch (RuntimeException e) {
            status = 400;
            envelope = envelope(FAIL, "bad request: " + e, null);
        }
        byte[] out = envelope.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private boolean authorized(String path, Headers headers) {
        if (AUTH_CODE_PATH.equals(path)) {
            return !isEmpty(headers.getFirst("authCode"));
        }
        if (RCS_OPEN_PATHS.contains(path)) {
            return true;
        }
        String comToken = headers.getFirst("comToken");
        if (comToken == null) {
            return !path.startsWith(RCS) && !isEmpty(headers.getFirst("accessToken"));
        }
        JsonObject token = tokens.get(comToken);
        return token != null && (path.startsWith(RCS) ? "rcs" : "com").equals(str(token, "kind"))
            && token.get("expires").getAsLong() > System.currentTimeMillis();
    }

    private void accountRoutes() {
        route("/account/sms-code", this::sendSmsCode);
        route("/account/verify-number", in -> {
            checkSmsCode(str(in, "phoneNumber"), str(in, "smsCode"), true);
            return null;
        });
        route("/account/register", this::register);
        route("/account/register-other", this::register);
        route("/account/migrate", in -> {
            Account account = account(in);
            JsonObject device = device(account, str(in, "oldDeviceId"));
            account.devices.remove(str(in, "oldDeviceId"));
            copy(in, "newDeviceId", device, "deviceId");
            copy(in, "newDeviceModel", device, "deviceModel");
            copy(in, "profile", device, "profile");
            device.addProperty("deviceComId", UUID.randomUUID().toString());
            account.devices.put(str(device, "deviceId"), device);
            return object("deviceComId", device.get("deviceComId"));
        });
        route("/account/delete", in -> removeDevice(account(in), str(in, "deviceId")));
        route("/account/contact-number", in -> {
            List<String> numbers = account(in).contactNumbers;
            String number = str(in, "contactNumber");
            int operation = in.get("operationType").getAsInt();
            if (operation == 0) {
                checkSmsCode(number, str(in, "smsCode"), true);
                numbers.add(number);
            } else if (!numbers.contains(number)) {
                throw new Failure(FAIL, "contact number not found");
            } else if (operation == 1) {
                numbers.set(numbers.indexOf(number), str(in, "newContactNumber"));
            } else {
                numbers.remove(number);
            }
            return null;
        });
        route("/account/invited-numbers", in -> {
            account(in).invited.add(str(in, "phoneNumber"));
            return null;
        });
    }

    private JsonElement sendSmsCode(JsonObject in) {
        smsCodes.put(str(in, "phoneNumber"), String.format("%06d", random.nextInt(1000000)));
        return null;
    }

    private JsonElement register(JsonObject in) {
        checkSmsCode(str(in, "phoneNumber"), str(in, "smsCode"), false);
        Account account = accounts.computeIfAbsent(str(in, "accountId"), id -> new Account());
        String deviceId = str(in, "deviceId");
        account.devices.remove(str(in, "oldDeviceId"));
        if (!account.devices.containsKey(deviceId)
            && account.devices.size() >= settings.get("maxDevices").getAsInt()) {
            throw new Failure(DEVICE_LIMIT, "device count reach limit");
        }
        JsonObject device = account.devices.computeIfAbsent(deviceId, id -> {
            JsonObject created = object("deviceId", id);
            created.addProperty("deviceComId", UUID.randomUUID().toString());
            created.addProperty("registerTime", System.currentTimeMillis());
            return created;
        });
        for (String field : DEVICE_FIELDS) {
            copy(in, field, device, field);
        }
        device.addProperty("deviceStatus", true);
        device.addProperty("latestLoginTime", System.currentTimeMillis());
        String number = str(in, "phoneNumber");
        if (number != null && !account.contactNumbers.contains(number)) {
            account.contactNumbers.add(number);
        }
        return object("deviceComId", device.get("deviceComId"));
    }

    private void deviceRoutes() {
        route("/devices/list", in -> {
            Account account = account(in);
            JsonObject info = object("deviceList", new Gson().toJsonTree(account.devices.values()));
            info.add("contactNumberList", new Gson().toJsonTree(account.contactNumbers));
            return info;
        });
        route("/devices/modify", in -> {
            JsonObject device = device(account(in), str(in, "deviceId"));
            for (String field : DEVICE_FIELDS) {
                copy(in, field, device, field);
            }
            return null;
        });
        route("/devices/notes", in -> {
            deviceByComId(account(in), str(in, "deviceComId")).add("deviceNotes", in.get("deviceNotes"));
            return null;
        });
        route("/devices/delete", in -> removeDevice(account(in), str(in, "deleteDeviceId")));
        route("/devices/delete-by-account", in -> removeDevice(account(in), str(in, "deviceId")));
        route("/devices/logout", in -> {
            String deviceId = str(in, "logoutDeviceId");
            JsonObject device = device(account(in), deviceId);
            device.addProperty("deviceStatus", false);
            device.addProperty("logoutTime", System.currentTimeMillis());
            tokens.values().removeIf(token -> deviceId.equals(str(token, "deviceId")));
            return null;
        });
        route("/devices/offline-info", in -> {
            JsonObject device = deviceByComId(accounts.get(str(in, "remoteAccountId")), str(in, "remoteDeviceComId"));
            boolean online = device.get("deviceStatus").getAsBoolean();
            long offline = online ? 0 : device.get("logoutTime").getAsLong();
            JsonObject info = object("deviceComId", device.get("deviceComId"));
            info.addProperty("pushOfflineInfo", offline);
            info.addProperty("meetimeOfflineInfo", offline);
            info.addProperty("offlineType", online ? 0 : 1);
            return info;
        });
    }

    private void remoteRoutes() {
        route("/remote/devices", this::remoteDevices);
        route("/remote/devices-v3", this::remoteDevices);
        route("/remote/capability", in -> {
            JsonArray registered = new JsonArray();
            JsonArray multiCall = new JsonArray();
            for (JsonElement number : array(in, "phoneNumbers")) {
                List<JsonObject> devices = devicesOf(null, number.getAsString());
                if (!devices.isEmpty()) {
                    registered.add(number);
                }
                if (devices.stream().anyMatch(device -> (feature(device) & MULTI_PARTY_CALL_FLAG) != 0)) {
                    multiCall.add(number);
                }
            }
            JsonObject capability = object("phoneNumberComList", registered);
            capability.add("multiCallAbilityList", multiCall);
            return capability;
        });
        route("/capability/set", in -> {
            device(account(in), str(in, "deviceId"));
            return object("profile", settings.get("cloudProfile").toString());
        });
        route("/communication/info", in -> {
            JsonArray list = new JsonArray();
            for (JsonElement comId : array(in, "comIdToQuery")) {
                for (Account account : accounts.values()) {
                    for (JsonObject device : account.devices.values()) {
                        if (comId.getAsString().equals(str(device, "deviceComId"))) {
                            JsonObject info = new JsonObject();
                            for (JsonElement type : array(in, "comInfoTypes")) {
                                info.add(type.getAsString(), device.get(type.getAsString()));
                            }
                            JsonObject item = object("queryItem", comId);
                            item.addProperty("comInfoJson", info.toString());
                            list.add(item);
                        }
                    }
                }
            }
            return object("deviceList", list);
        });
    }

    /** Devices of the phone numbers asked for, or of the account ids when queryType says so. */
    private JsonElement remoteDevices(JsonObject in) {
        boolean byAccount = "accountId".equals(str(in, "queryType"));
        JsonArray list = new JsonArray();
        for (JsonElement key : array(in, byAccount ? "remoteAccountIds" : "phoneNumbers")) {
            for (Map.Entry<String, Account> account : accounts.entrySet()) {
                List<JsonObject> devices = byAccount
                    ? (account.getKey().equals(key.getAsString()) ? new ArrayList<>(account.getValue().devices.values())
                        : List.of())
                    : devicesOf(account.getValue(), key.getAsString());
                if (!devices.isEmpty()) {
                    JsonObject entry = object("accountId", account.getKey());
                    entry.add("phoneNumber", devices.get(0).get("phoneNumber"));
                    entry.add("deviceList", new Gson().toJsonTree(devices));
                    list.add(entry);
                }
            }
        }
        return object("accountList", list);
    }

    private void tokenRoutes() {
        route(AUTH_CODE_PATH, in -> {
            device(account(in), str(in, "deviceId"));
            long lifetime = settings.get("tokenLifetime").getAsLong();
            JsonObject token = rtnToken(in);
            token.addProperty("comToken", issue("com", in));
            token.addProperty("comTokenExpires", lifetime);
            return token;
        });
        route("/token/rtn", in -> {
            device(account(in), str(in, "deviceId"));
            return rtnToken(in);
        });
        route("/token/rtx", in -> {
            device(account(in), str(in, "deviceId"));
            JsonArray list = new JsonArray();
            for (JsonElement userId : JsonParser.parseString(str(in, "userIdList")).getAsJsonArray()) {
                JsonObject item = object("userId", userId);
                item.addProperty("rtxToken", issue("rtx", in));
                list.add(item);
            }
            JsonObject token = object("appId", settings.get("appKey"));
            token.addProperty("rtxTokenExpires", settings.get("tokenLifetime").getAsString());
            token.add("rtxTokenList", list);
            return token;
        });
    }

    private void rcsRoutes() {
        route("/rcs/challenge", in -> {
            String challenge = UUID.randomUUID().toString();
            challenges.put(str(in, "deviceId"), challenge);
            return object("challengeValue", challenge);
        });
        route("/rcs/token", in -> {
            String challenge = challenges.remove(str(in, "deviceId"));
            if (challenge == null || !challenge.equals(str(in, "challengeValue"))) {
                throw new Failure(FAIL, "challenge mismatch");
            }
            JsonObject token = object("comToken", issue("rcs", in));
            token.add("comTokenExpires", settings.get("tokenLifetime"));
            return token;
        });
        route("/rcs/sms-code", this::sendSmsCode);
        route("/rcs/register", in -> {
            checkSmsCode(str(in, "phoneNumber"), str(in, "smsCode"), false);
            rcsDevices.remove(str(in, "oldDeviceId"));
            JsonObject device = in.deepCopy();
            device.remove("smsCode");
            device.addProperty("deviceComId", UUID.randomUUID().toString());
            device.addProperty("deviceStatus", true);
            rcsDevices.put(str(in, "deviceId"), device);
            return object("deviceComId", device.get("deviceComId"));
        });
        route("/rcs/deregister", in -> {
            rcsDevices.remove(str(rcsDevice(in), "deviceId"));
            return null;
        });
        route("/rcs/profile/modify", in -> {
            JsonObject device = rcsDevice(in);
            in.entrySet().forEach(field -> device.add(field.getKey(), field.getValue()));
            return null;
        });
        route("/rcs/profile/query", this::rcsDevice);
        route("/rcs/capability", in -> {
            rcsDevice(in);
            JsonArray list = new JsonArray();
            for (JsonElement number : array(in, "phoneNumberList")) {
                rcsDevices.values().stream().filter(device -> number.equals(device.get("phoneNumber"))).forEach(list::add);
            }
            return object("rcsCapabilityList", list);
        });
        route("/rcs/privacy", in -> {
            rcsDevice(in).add("privacy", in);
            return null;
        });
    }

    /**
     * Device config, login config when the asker's version is older, the two switches of a device,
     * privacy statements, region and emergency call areas, the tone files of a language.
     */
    private void configRoutes() {
        route("/config/set", in -> {
            own(in);
            return settings.get("configSet");
        });
        route("/config/query", in -> {
            JsonObject config = settings.getAsJsonObject("loginConfig");
            return in.get("configVer").getAsInt() < config.get("configVer").getAsInt() ? config
                : object("configVer", config.get("configVer"));
        });
        String[][] switches = {{"interworking", "supportInterworking", "isSupportInterworking"},
            {"call-log", "isSupportCallLog", "isSupportCallLog"}};
        for (String[] name : switches) {
            route("/switch/" + name[0] + "/modify", in -> {
                own(in).add(name[1], in.get(name[2]));
                return null;
            });
            route("/switch/" + name[0] + "/query", in -> object(name[1], own(in).get(name[1])));
        }
        route("/privacy", in -> {
            own(in).add("privacy", in);
            return null;
        });
        route("/region-url", in -> {
            account(in);
            return settings.get("region");
        });
        route("/emergency/areas", in -> {
            account(in);
            return object("geoCodeList", settings.get("supportAreas"));
        });
        route("/resources/list", in -> {
            account(in);
            JsonArray list = new JsonArray();
            for (JsonElement name : JsonParser.parseString(str(in, "fileNameJsonArray")).getAsJsonArray()) {
                String file = str(in, "osLanguage") + "/" + name.getAsString();
                if (files.containsKey(file)) {
                    JsonObject info = object("url", "https://127.0.0.1:" + fileServer.getAddress().getPort() + "/files/" + file);
                    info.addProperty("method", "GET");
                    JsonObject item = object("fileName", name);
                    item.add("resourceInfo", info);
                    list.add(item);
                }
            }
            return list;
        });
    }

    private JsonObject rcsDevice(JsonObject in) {
        JsonObject device = rcsDevices.get(str(in, "deviceId"));
        if (device == null || !device.get("phoneNumber").equals(in.get("phoneNumber"))) {
            throw new Failure(FAIL, "rcs device not found");
        }
        return device;
    }

    /** The asker's own device. */
    private JsonObject own(JsonObject in) {
        return device(account(in), str(in, "deviceId"));
    }

    /** RTN token, its app key and its expiry as Base64 of "authTime,lifetime" (seconds). */
    private JsonObject rtnToken(JsonObject in) {
        JsonObject token = object("rtnAppKey", settings.get("appKey"));
        token.addProperty("rtnToken", issue("rtn", in));
        String expires = System.currentTimeMillis() / 1000 + "," + settings.get("tokenLifetime").getAsLong();
        token.addProperty("rtnTokenExpires", Base64.getEncoder().encodeToString(expires.getBytes(StandardCharsets.UTF_8)));
        return token;
    }

    private String issue(String kind, JsonObject in) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject record = object("kind", kind);
        record.add("accountId", in.get("accountId"));
        record.add("deviceId", in.get("deviceId"));
        record.addProperty("expires", System.currentTimeMillis() + settings.get("tokenLifetime").getAsLong() * 1000);
        tokens.put(token, record);
        return token;
    }

    private void checkSmsCode(String number, String code, boolean required) {
        if ((required || !isEmpty(code)) && (code == null || !code.equals(smsCodes.remove(number)))) {
            throw new Failure(FAIL, "sms code mismatch");
        }
    }

    private Account account(JsonObject in) {
        Account account = accounts.get(String.valueOf(str(in, "accountId")));
        if (account == null) {
            throw new Failure(FAIL, "account not found");
        }
        return account;
    }

    private static JsonObject device(Account account, String deviceId) {
        JsonObject device = account.devices.get(deviceId);
        if (device == null) {
            throw new Failure(FAIL, "device not found");
        }
        return device;
    }

    private static JsonObject deviceByComId(Account account, String comId) {
        for (JsonObject device : account == null ? List.<JsonObject>of() : account.devices.values()) {
            if (comId != null && comId.equals(str(device, "deviceComId"))) {
                return device;
            }
        }
        throw new Failure(FAIL, "device not found");
    }

    private static JsonElement removeDevice(Account account, String deviceId) {
        device(account, deviceId);
        account.devices.remove(deviceId);
        return null;
    }

    /** Devices registered with a phone number, in one account or in all. */
    private List<JsonObject> devicesOf(Account account, String number) {
        return (account == null ? accounts.values().stream() : Stream.of(account))
            .flatMap(each -> each.devices.values().stream())
            .filter(device -> number.equals(str(device, "phoneNumber")))
            .collect(Collectors.toList());
    }

    /** Call features of a device's profile. */
    private static long feature(JsonObject device) {
        JsonElement profile = JsonParser.parseString(String.valueOf(str(device, "profile")));
        return profile.isJsonObject() && profile.getAsJsonObject().has("supportCallFeature")
            ? profile.getAsJsonObject().get("supportCallFeature").getAsLong() : 0;
    }

    private static JsonArray array(JsonObject in, String name) {
        return in.has(name) && in.get(name).isJsonArray() ? in.getAsJsonArray(name) : new JsonArray();
    }

    private static void copy(JsonObject from, String name, JsonObject to, String as) {
        if (from.has(name) && !from.get(name).isJsonNull()) {
            to.add(as, from.get(name));
        }
    }

    private static String str(JsonObject in, String name) {
        return in.has(name) && !in.get(name).isJsonNull() ? in.get(name).getAsString() : null;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static JsonObject object(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    private static JsonObject object(String name, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(name, value);
        return object;
    }

    private static String envelope(String code, String desc, JsonElement data) {
        JsonObject envelope = object("code", code);
        envelope.addProperty("desc", desc);
        if (data != null) {
            envelope.add("data", data);
        }
        return envelope.toString();
    }
}
