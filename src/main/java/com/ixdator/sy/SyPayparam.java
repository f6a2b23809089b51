/*
 * Collects an order's fields in a map, one setter per field, for SYSDK.order. Setting a field
 * twice keeps the last value, and a null argument is stored as a null value. Fields never set are
 * absent from the map rather than sent empty.
 */
package com.ixdator.sy;

import java.util.HashMap;
import java.util.Map;

/**
 * One order's fields, kept as the form params SYSDK.order sends under the same names.
 */
public class SyPayparam {
    private final Map<String, String> params = new HashMap<String, String>();

    public void setAccname(String accname) { params.put("accname", accname); }
    public void setExtraInfo(String extraInfo) { params.put("extraInfo", extraInfo); }
    public void setLevel(String level) { params.put("level", level); }
    /** Price in cents. */
    public void setMoney(String money) { params.put("money", money); }
    public void setNotifyUrl(String notifyUrl) { params.put("notifyUrl", notifyUrl); }
    public void setProductId(String productId) { params.put("productId", productId); }
    public void setProductName(String productName) { params.put("productName", productName); }
    public void setRoleId(String roleId) { params.put("roleId", roleId); }
    public void setRoleName(String roleName) { params.put("roleName", roleName); }
    public void setServerId(String serverId) { params.put("serverId", serverId); }
    public void setServerName(String serverName) { params.put("serverName", serverName); }
    public void setCpId(String cpId) { params.put("cpId", cpId); }
    /**
     * SYSDK.order also remembers a non-empty vip as the current one.
     */
    public void setVip(String vip) { params.put("vip", vip); }
    public void setExtraParam(String extraParam) { params.put("extraParam", extraParam); }

    /** A copy of the fields set so far, as form params. */
    public Map<String, String> getParams() {
        // Copied so that changes to the returned map don't touch this order, and later setters
        // don't change a map already handed out.
        return new HashMap<String, String>(params);
    }
}
