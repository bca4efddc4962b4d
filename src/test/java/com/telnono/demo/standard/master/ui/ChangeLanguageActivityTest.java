/*
 * Signs in, opens the profile screen and follows its language entry to ChangeLanguageActivity. It
 * then taps English and then Italian, checking after each tap the language stored in Preferences
 * and that the tapped label is drawn in the base blue. At the end it checks the theme the screen
 * reports. Each tap is followed by one looper pass so that any rebuild the tap posts has run
 * before the checks.
 */
package com.telnono.demo.standard.master.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.MasterStandard.LANGUAGE;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Change language, opened from the profile: the choice is stored and the rebuilt screen marks it;
 * Italian rebuilds the screen in the Italian theme.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Reads the text color a label currently draws with, which is how the screen marks the
     * selected language.
     */
    private static int color(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void choosingALanguageStoresAndShowsIt() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.layoutAccountSetLanguage).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        ActivityController<ChangeLanguageActivity> screen = Robolectric.buildActivity(ChangeLanguageActivity.class, next).setup();
        int blue = screen.get().getResources().getColor(R.color.colorBaseBlue);

        screen.get().findViewById(R.id.textViewEnglish).performClick();
        // A condition that is always true makes idleUntil a single pass of the main looper.
        Backend.idleUntil(() -> true);
        assertEquals(LANGUAGE.ENGLISH, Preferences.getSelectedLanguage());
        assertEquals(blue, color(screen.get(), R.id.textViewEnglish));

        screen.get().findViewById(R.id.textViewItalian).performClick();
        Backend.idleUntil(() -> true);
        assertEquals(LANGUAGE.ITALIAN, Preferences.getSelectedLanguage());
        assertEquals(blue, color(screen.get(), R.id.textViewItalian));
        // getThemeResId is not public, so it is called through reflection, and the cast unboxes
        // the Integer it returns.
        assertEquals(R.style.Italian, (int) ReflectionHelpers.callInstanceMethod(screen.get(), "getThemeResId"));
    }
}
