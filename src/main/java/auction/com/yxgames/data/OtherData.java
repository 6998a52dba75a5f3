package auction.com.yxgames.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton store of the version.php reply: the newest client version and its update tips, and
 * the province and city tables (codes to names, in reply order).
 */
public class OtherData extends AuctionBaseData {
    private static OtherData instance;

    // "" sorts before every version name, so no update is offered before the reply arrives.
    private String clientVersion = "";
    private String downloadUrl = "";
    private int forceUpdate;
    private List<String> updateTips = new ArrayList<>();
    private Map<String, String> provinces = new LinkedHashMap<>();
    private Map<String, String> citys = new HashMap<>();
    private Map<String, Map<String, String>> cityForProvince = new HashMap<>();

    public static OtherData getInstance() {
        if ( instance == null )
            instance = new OtherData();
        return instance;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public List<String> getUpdateTips() {
        return updateTips;
    }

    public void setUpdateTips(String tip) {
        updateTips.add(tip);
    }

    public void clearUpdateTips() {
        updateTips.clear();
    }

    public Map<String, String> getProvinces() {
        return provinces;
    }

    public String getProvince(String provinceCode) {
        return provinces.get(provinceCode);
    }

    public void setProvinces(String provinceCode, String name) {
        provinces.put(provinceCode, name);
    }

    /**
     * Returns null for an unknown city code.
     */
    public String getCity(String cityCode) {
        return citys.get(cityCode);
    }

    public void setCity(String cityCode, String name) {
        citys.put(cityCode, name);
    }

    /**
     * City codes to names for one province; empty for an unknown province.
     */
    public Map<String, String> getCityForProvince(String provinceCode) {
        Map<String, String> map = cityForProvince.get(provinceCode);
        return map == null ? new LinkedHashMap<String, String>() : map;
    }

    /**
     * Call after setCity for the same city code, so its name is known.
     */
    public void setCityForProvince(String provinceCode, String cityCode) {
        Map<String, String> map = cityForProvince.get(provinceCode);
        if ( map == null ) {
            map = new LinkedHashMap<>();
            cityForProvince.put(provinceCode, map);
        }
        map.put(cityCode, citys.get(cityCode));
    }

    @Override
    public void clear() {
        clientVersion = "";
        downloadUrl = "";
        forceUpdate = 0;
        updateTips.clear();
        provinces.clear();
        citys.clear();
        cityForProvince.clear();
    }
}
