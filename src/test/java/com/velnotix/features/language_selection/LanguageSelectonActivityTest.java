/*
 * Robolectric test of the language screen, run once for each of its two buttons. Each run resets
 * preferences and builds a fresh activity, so the previous choice does not carry over. It then
 * checks that the click saved the language code, applied it to the activity's resources, started
 * login and finished the screen.
 */
package com.velnotix.features.language_selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velnotix.R;
import com.velnotix.TestSupport;
import com.velnotix.features.login.LoginActivity;
import com.velnotix.utils.SharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectonActivityTest {

    @Test
    public void chosenLanguageIsSavedAppliedAndLoginFollows() throws Exception {
        // Parallel arrays pair each button with the code it must save, Telugu first, then English.
        int[] buttons = {R.id.id_btn_telugu, R.id.id_btn_english};
        String[] codes = {"te", "en"};
        for (int i = 0; i < buttons.length; i++) {
            TestSupport.resetPreferences();
            LanguageSelectonActivity activity = Robolectric.buildActivity(LanguageSelectonActivity.class).setup().get();
            activity.findViewById(buttons[i]).performClick();
            assertEquals(codes[i], SharedPreferenceHelper.getInstance(activity).getSelectedLangSelection());
            // The first locale of the activity's own resource configuration must match, which
            // shows the choice was applied as well as saved.
            assertEquals(codes[i], activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }
}
