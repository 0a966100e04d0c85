package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public abstract class PolicyHolder {

    public final static Policy defaultPolicy;
    public final static Policy fallbackPolicy;

    static {
        PolicyFactories defaultFactory = PolicyFactories.DEFAULT_FACTORY;
        // Reading this field makes sure PolicySupport is initialized first
        int mode = PolicySupport.mode;
        // Both policies are built once, at class initialization, with defaultPolicy built first;
        // they never change afterwards.
        defaultPolicy = new Policy(defaultFactory);
        fallbackPolicy = new Policy(PolicyFactories.FALLBACK_FACTORY);
        new ConcurrentHashMap();
        new ConcurrentHashMap();
        new ConcurrentHashMap();
    }

}
