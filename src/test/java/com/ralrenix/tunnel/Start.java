package com.ralrenix.tunnel;

import android.app.Activity;
import android.service.dreams.DreamService;

import com.android.internal.policy.PhoneWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts one component of the app under Robolectric, Android's host here, the way Android starts
 * it, and prints the log, with the messages sent to the engine, to the console:
 * {@code mvn test -Dtest=Start -Dstart=com.ralrenix.tunnel.MainActivity}. Its name is not a
 * test's, so the test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Class<?> component = Class.forName(System.getProperty("start", MainActivity.class.getName()));
        if (DreamService.class.isAssignableFrom(component)) {
            dream(component.asSubclass(DreamService.class));
        } else {
            Robolectric.buildActivity(component.asSubclass(Activity.class)).setup();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Android's part of a dream: it gives the dream a window, attaches it and starts it dreaming. */
    public static <T extends DreamService> T dream(Class<T> dreamClass) {
        T dream = Robolectric.buildService(dreamClass).create().get();
        ReflectionHelpers.setField(DreamService.class, dream, "mWindow", new PhoneWindow(dream));
        dream.onAttachedToWindow();
        dream.onDreamingStarted();
        return dream;
    }
}
