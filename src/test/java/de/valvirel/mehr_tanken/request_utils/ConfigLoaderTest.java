/*
 * Fetches the app config from the in-process backend through ConfigLoader. It then checks that
 * ConfigCache holds the server's fuels in order, a brand list whose first entry is "Alle", and the
 * brand names for given ids.
 */
package de.valvirel.mehr_tanken.request_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.valvirel.mehr_tanken_common.models.IdNamePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

	@Test
	public void refreshConfigFillsTheCacheFromTheServer() throws Exception {
		BackendTestSupport.useBackend();
		// The loader is a process singleton; a fetch left by an earlier test in this JVM would block this one.
		ReflectionHelpers.setStaticField(ConfigLoader.class, "instance", null);
		Context context = RuntimeEnvironment.getApplication();
		// Collects the outcome of each callback; exactly one true is expected.
		List<Boolean> outcomes = new ArrayList<>();

		ConfigLoader.getInstance().refreshConfig((ok, ctx) -> outcomes.add(ok), context);
		BackendTestSupport.awaitRequests();

		assertEquals(Arrays.asList(true), outcomes);
		List<String> fuels = new ArrayList<>();
		for (IdNamePair fuel : ConfigCache.getFuels(context)) {
			// Each fuel becomes an "id name" string, so a single list comparison checks ids, names
			// and order together.
			fuels.add(fuel.getId() + " " + fuel.getUiName());
		}
		assertEquals(Arrays.asList("4 Diesel", "2 Super (E5)", "1 Super (E10)"), fuels);
		assertEquals("Alle", ConfigCache.getBrands(context).get(0).getUiName());
		// getBrandNames maps ids to names in the order they are asked for: 1 gives Aral, and [2,
		// 4] gives Shell then JET.
		assertEquals(Arrays.asList("Aral"), ConfigCache.getBrandNames(context, Arrays.asList(1)));
		assertEquals(Arrays.asList("Shell", "JET"), ConfigCache.getBrandNames(context, Arrays.asList(2, 4)));
		// After a successful refresh, the loader reports the config as loaded.
		assertTrue(ConfigLoader.getInstance().isConfigLoaded(context));
	}
}
