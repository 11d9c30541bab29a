package id.zalnodor.app;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import id.zalnodor.app.api.ApiClient;

/**
 * Test support: ApiClient is a process-wide singleton, while Robolectric gives every test a new
 * application; fresh() gives the test's application a new client.
 */
public final class Portal {
    private Portal() {}

    public static ApiClient fresh() {
        try {
            Field instance = ApiClient.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ApiClient.initialize(RuntimeEnvironment.getApplication());
        return ApiClient.get();
    }
}
