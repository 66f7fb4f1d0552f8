/*
 * Signs in against the in-process backend by filling in email and password and pressing the
 * button. It checks the login state, that SyncProfilesActivity is started and that the
 * saved-credential toast appears. It then refreshes the config, starts MainActivity and waits
 * until the stored login token differs from the first one.
 */
package de.valvirel.mehr_tanken.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.valvirel.mehr_tanken.request_utils.ConfigLoader;
import de.valvirel.mehr_tanken.request_utils.LoginUtils;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void signInOpensProfileSyncAndALaterStartSignsInWithTheSavedCredential() throws Exception {
		BackendTestSupport.useBackend();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.email)).setText("demo@example.org");
		((EditText) activity.findViewById(R.id.password)).setText("TEST_PASSWORD_PLACEHOLDER");

		activity.findViewById(R.id.sign_in_button).performClick();
		// awaitRequests runs the main looper until, for about a tenth of a second, no ApiRequest
		// is running and no callback is pending.
		BackendTestSupport.awaitRequests();

		assertTrue(LoginUtils.isLoggedIn(activity));
		assertEquals(SyncProfilesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(activity.getString(R.string.login_credentials_saved), ShadowToast.getTextOfLatestToast());

		// A later start asks Smart Lock for the saved credential and signs in again: the backend hands out a new token.
		String firstToken = ModelPrefs.getString(activity, ModelPrefs.PrefKey.LOGIN_TOKEN);
		// The callback ignores the outcome; the awaitRequests below only needs the refresh to have
		// finished before MainActivity starts.
		ConfigLoader.getInstance().refreshConfig((ok, context) -> { }, activity);
		BackendTestSupport.awaitRequests();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// waitFor gives up after about 3000 rounds without failing, so the next line makes the
		// actual assertion.
		BackendTestSupport.waitFor(() -> !firstToken.equals(ModelPrefs.getString(activity, ModelPrefs.PrefKey.LOGIN_TOKEN)));
		assertTrue(!firstToken.equals(ModelPrefs.getString(activity, ModelPrefs.PrefKey.LOGIN_TOKEN)));
		// Lets the remaining requests finish before the controller destroys MainActivity.
		BackendTestSupport.awaitRequests();
		main.close();
	}
}
