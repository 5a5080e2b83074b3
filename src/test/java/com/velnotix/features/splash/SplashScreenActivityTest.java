/*
 * Tests where the splash screen sends the user at launch. With no stored mobile number it should
 * open LanguageSelectonActivity, and with one it should open HostActivity. launchAndWait starts
 * the splash through a launcher MAIN intent and waits until some activity start is recorded,
 * because the splash may start the next screen later rather than at once. It then returns that
 * start.
 */
package com.velnotix.features.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velnotix.TestSupport;
import com.velnotix.features.host.activities.HostActivity;
import com.velnotix.features.language_selection.LanguageSelectonActivity;
import com.velnotix.utils.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetPreferences();
    }

    private Intent launchAndWait() throws Exception {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // peek leaves the recorded start in place, so getNextStartedActivity below still returns
        // it.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutStoredMobileOpensLanguageSelection() throws Exception {
        assertEquals(LanguageSelectonActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }

    @Test
    public void withStoredMobileOpensHome() throws Exception {
        // Storing a mobile number is all that changes the route to the home screen.
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserMobile("9000000001");
        assertEquals(HostActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }
}
