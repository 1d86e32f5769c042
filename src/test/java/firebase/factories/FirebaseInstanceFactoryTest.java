/*
 * Checks that the factory caches nothing. Each get() calls all four providers again, in the order
 * app, blocking, background, installations, and returns a new FirebaseInstance whose fields are
 * exactly the objects those providers returned.
 */
package firebase.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallationsApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

public class FirebaseInstanceFactoryTest {

    @Test
    public void getBuildsANewInstanceFromTheProvidersEachCall() {
        // Each provider appends its own tag here, so one list shows both how often and in what
        // order the factory called them.
        List<String> asked = new ArrayList<>();
        CoroutineContext blocking = Dispatchers.getIO();
        CoroutineContext background = Dispatchers.getDefault();
        FirebaseInstallationsApi installations = new FirebaseInstallationsApi() { };
        FirebaseInstanceFactory factory = FirebaseInstanceFactory.create(
                () -> { asked.add("app"); return FirebaseApp.getInstance(); },
                () -> { asked.add("blocking"); return blocking; },
                () -> { asked.add("background"); return background; },
                () -> { asked.add("installations"); return installations; });

        FirebaseInstance first = factory.get();
        FirebaseInstance second = factory.get();

        assertNotSame(first, second);
        // Two get() calls give eight tags: the same four, in the same order, twice.
        assertEquals(List.of("app", "blocking", "background", "installations",
                "app", "blocking", "background", "installations"), asked);
        // Field identity is checked on the second instance, so a rebuilt instance must also be
        // wired from the providers.
        assertSame(FirebaseApp.getInstance(), second.firebaseApp);
        assertSame(blocking, second.blockingDispatcher);
        assertSame(background, second.backgroundDispatcher);
        assertSame(installations, second.firebaseInstallationsApi);
    }
}
