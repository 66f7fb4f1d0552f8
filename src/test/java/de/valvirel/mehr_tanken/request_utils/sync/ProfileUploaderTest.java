package de.valvirel.mehr_tanken.request_utils.sync;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.executors.BackgroundExecutor;
import de.valvirel.mehr_tanken.models.Login;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileUploaderTest {

	@After
	public void tearDown() {
		BackgroundExecutor.setExecutor(null);
	}

	@Test
	public void pushedProfileKeepsTheWebIdTheServerGaveIt() throws Exception {
		BackendTestSupport.useBackend();
		BackgroundExecutor.setExecutor(Runnable::run);
		Context context = RuntimeEnvironment.getApplication();
		new ApiClient(new ResponseListener<Object>() {
			@Override
			public void onSuccess(Object response) {
			}

			@Override
			public void onError(Exception error, int code) {
			}
		}, context).postLogin(new Login("demo_user", "TEST_PASSWORD_PLACEHOLDER"));
		BackendTestSupport.awaitRequests();
		ProfileUploader.enableSync(context);
		ProfileManager manager = ProfileManager.getInstance(context);
		LocationProfile home = new LocationProfile();
		home.name = "Home";
		home.getSearchParams().text = "Berlin";
		manager.saveProfileWithoutPush(home);

		new ProfileUploader(context).pushProfile(home);
		BackendTestSupport.awaitRequests();

		manager.clearCache();
		assertTrue(manager.getLocationProfileById(home.id).webId > 0);
	}
}
