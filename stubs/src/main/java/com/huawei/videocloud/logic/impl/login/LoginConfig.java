// Stand-in for the host's sign-in config: the object id and type configured for a package type,
// read from the host settings cfg_<type>_object_id and cfg_<type>_object_type.
package com.huawei.videocloud.logic.impl.login;

import com.huawei.videocloud.framework.temp.ConfigCenterWrapper;

import java.util.Locale;

public class LoginConfig {
    private static final LoginConfig INSTANCE = new LoginConfig();

    public static LoginConfig getInstance() {
        return INSTANCE;
    }

    public String getObjectIdByPackageType(String packageType) {
        return (String) ConfigCenterWrapper.getInstance().get("cfg_" + packageType.toLowerCase(Locale.ROOT) + "_object_id");
    }

    public String getObjectTypeByPackageType(String packageType) {
        return (String) ConfigCenterWrapper.getInstance().get("cfg_" + packageType.toLowerCase(Locale.ROOT) + "_object_type");
    }
}
