// Stand-in for the host's ability services: only the safe logger, which logs.
package com.elrotec.plugable.api;

import com.elrotec.framework.plugable.Logger;

public class AbilityServiceFactory {
    private static final AbilityServiceFactory INSTANCE = new AbilityServiceFactory();
    private final SafeLoggerService safeLoggerService = new SafeLoggerService();

    public static AbilityServiceFactory getInstance() {
        return INSTANCE;
    }

    public SafeLoggerService getSafeLoggerService() {
        return safeLoggerService;
    }

    public static class SafeLoggerService {
        public void printSafeString(String tag, String msg) {
            Logger.d(tag, msg);
        }
    }
}
