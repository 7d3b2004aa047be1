// Server stand-in: the feeds module's region service on the long-connection server (the LBS
// service the local channel reads its province and city list from), with state in memory.
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpProvRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * LBS/queryProvinces answers the provinces the server holds, each with its cities, as the
 * client's DistrictData reads them: {"status": 0, "data": {"provinces": [{"prov_code",
 * "prov_name", "cities": [{"adcode", "city_name"}]}]}}; LBS/queryProvByAdcode answers the city of
 * an area code ({"status": 0, "data": {"city": {"adcode", "city_name"}}}), or 404 for a code the
 * server does not hold. Both signed like the app's server signs feed answers.
 */
public final class LbsServices {

    private static final Object LOCK = new Object();
    /** province code to {"prov_code", "prov_name", "cities"} */
    private static final Map<String, Map<String, Object>> provinces = new LinkedHashMap<>();

    private LbsServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/LBS/queryProvinces", (uid, req, cast) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (LOCK) {
                data.put("provinces", new ArrayList<>(provinces.values()));
            }
            return LwpServer.ok(req, cast, ShellServices.signed(answer(data)));
        });
        LwpServer.serve("/r/Adaptor/LBS/queryProvByAdcode", (uid, req, cast) -> {
            LwpProvRequest in = (LwpProvRequest) LwpServer.args(cast, req, LwpProvRequest.class)[0];
            Map<String, Object> city = in == null ? null : city(in.adcode);
            if (city == null) {
                return LwpServer.text(req, 404, "no city for area code " + (in == null ? null : in.adcode));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("city", city);
            return LwpServer.ok(req, cast, ShellServices.signed(answer(data)));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                provinces.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** Adds a province with its cities (area codes and names, in order). */
    public static void publishProvince(String provCode, String provName, String[] adCodes, String[] cityNames) {
        List<Map<String, Object>> cities = new ArrayList<>();
        for (int i = 0; i < adCodes.length; i++) {
            Map<String, Object> city = new LinkedHashMap<>();
            city.put("adcode", adCodes[i]);
            city.put("city_name", cityNames[i]);
            cities.add(city);
        }
        Map<String, Object> province = new LinkedHashMap<>();
        province.put("prov_code", provCode);
        province.put("prov_name", provName);
        province.put("cities", cities);
        synchronized (LOCK) {
            provinces.put(provCode, province);
        }
    }

    // ------------------------------------------------------------------ LBS

    @SuppressWarnings("unchecked")
    private static Map<String, Object> city(String adCode) {
        synchronized (LOCK) {
            for (Map<String, Object> province : provinces.values()) {
                for (Map<String, Object> city : (List<Map<String, Object>>) province.get("cities")) {
                    if (city.get("adcode").equals(adCode)) {
                        return city;
                    }
                }
            }
        }
        return null;
    }

    private static Map<String, Object> answer(Map<String, Object> data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 0);
        body.put("message", "OK");
        body.put("data", data);
        return body;
    }
}
