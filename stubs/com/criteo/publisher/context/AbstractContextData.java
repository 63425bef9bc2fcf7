// Stand-in for the Criteo publisher SDK's AbstractContextData (the SDK is not served): a map of
// context values that an ad request carries.
package com.criteo.publisher.context;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractContextData<T extends AbstractContextData<T>> {
    private final Map<String, Object> data = new HashMap<>();

    public Map<String, Object> getData() {
        return data;
    }
}
