/*
 * Tests the sign-in screens against the stub sign-in SDK: the login dialog, the create-or-link
 * account activity and the subscription options screen. The listener records every user data
 * collection that SubscriptionManager delivers. tearDown removes the listener and clears the
 * stored data, because both live in static state. Views are found by child position rather than by
 * id, so the layout order of each form is part of what the test relies on.
 */
package com.alravik.bonnie;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alravik.bonnie.listeners.UserDataListener;
import com.alravik.bonnie.subscription.*;
import com.alravik.samdroid.models.UserData;
import com.alravik.samdroid.models.UserDataBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final List<UserDataBase> heard = new ArrayList<>();
    /**
     * Appends each collection the manager reports, so heard.get(0) is the first user reported
     * after registration.
     */
    private final UserDataListener listener = heard::addAll;

    @After
    public void tearDown() {
        SubscriptionManager.removeListener(listener);
        SubscriptionManager.clearData(UserDataBase.class);
    }

    private static View child(View parent, int i) { return ((ViewGroup) parent).getChildAt(i); }

    private static String text(View v) { return ((TextView) v).getText().toString(); }

    /**
     * The form's first child is the user name field and its second the password field.
     */
    private static void fill(View form, String user) {
        ((TextView) child(form, 0)).setText(user);
        ((TextView) child(form, 1)).setText("secret");
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void signInScreensKeepUserDataWithoutMarketAccess() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        SubscriptionManager.addListener(listener);
        LoginDialogProvider login = LoginDialogProvider.builder().build();
        login.show(host.getSupportFragmentManager(), "login_dialog_fragment");
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) login.getDialog();
        // The AlertDialog's custom frame holds the login form as its first child.
        fill(child(dialog.findViewById(android.support.v7.appcompat.R.id.custom), 0), "reader");
        // Signing in reports the user to listeners, yet market access stays false, because the
        // stub SDK grants market access to no account.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("reader", ((UserData) heard.get(0)).getUserName());
        assertFalse(SubscriptionManager.hasMarketAccess());

        AppCompatActivity account = Robolectric.setupActivity(CreateOrLinkAccountActivity_.class);
        View form = child(account.findViewById(android.R.id.content), 0);
        // Child 2 is the submit button. With the fields empty, an error text appears in child 4
        // and the activity stays open.
        click(child(form, 2));
        assertFalse(text(child(form, 4)).isEmpty());
        assertFalse(account.isFinishing());
        fill(form, "writer");
        // After valid input, the same button finishes the activity and stores "writer" as the
        // manager's user data.
        click(child(form, 2));
        assertTrue(account.isFinishing());
        assertEquals("writer", ((UserData) SubscriptionManager.getUserData().iterator().next()).getUserName());

        // Without billing, the options screen shows the unavailable status and disables its second
        // child.
        View options = child(Robolectric.setupActivity(SubscriptionOptionsActivity_.class).findViewById(android.R.id.content), 0);
        assertEquals("Not subscribed. In-app billing is not available on this device.", text(child(options, 0)));
        assertFalse(child(options, 1).isEnabled());
    }
}
