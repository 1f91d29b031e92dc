package com.zendavel.mobile.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import com.zendavel.mobile.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tutorial walks its four pages, then opens the login page and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TutorialWithCommActivityTest {

    @Test
    public void nextWalksThePagesThenOpensNasLogin() {
        TutorialWithCommActivity activity = Robolectric.buildActivity(TutorialWithCommActivity.class).setup().get();
        Button next = (Button) activity.findViewById(R.id.qbu_tutorial_next);
        TextView title = (TextView) activity.findViewById(R.id.qbu_tutorial_title);
        assertEquals(activity.getString(R.string.tutorial_title_page1), title.getText().toString());

        next.performClick();
        next.performClick();
        next.performClick();
        assertEquals(activity.getString(R.string.tutorial_title_page4), title.getText().toString());
        assertEquals(activity.getString(R.string.done), next.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        next.performClick();
        assertEquals(NasLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
