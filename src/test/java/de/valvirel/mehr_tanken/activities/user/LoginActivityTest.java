package de.valvirel.mehr_tanken.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.valvirel.mehr_tanken.request_utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void signInWithValidCredentialsLogsTheUserIn() throws Exception {
		BackendTestSupport.useBackend();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.email)).setText("demo@example.org");
		((EditText) activity.findViewById(R.id.password)).setText("TEST_PASSWORD_PLACEHOLDER");

		activity.findViewById(R.id.sign_in_button).performClick();
		BackendTestSupport.awaitRequests();

		assertTrue(LoginUtils.isLoggedIn(activity));
		assertEquals(activity.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
	}
}
