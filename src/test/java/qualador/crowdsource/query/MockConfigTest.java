/*
 * Checks that answers from the mock asset apply only in a debuggable build, and only to requests
 * named in the asset's config. The test writes a zip whose assets/mock config maps
 * AppVersionRequest to version.json, and adds that zip as an asset path. It then runs the same
 * version request twice: once as released, when the server answers it later with need_update
 * false, and once with FLAG_DEBUGGABLE set, when it is answered at once from the asset with
 * need_update true. A QueryResultRequest that has no config entry still goes to the server.
 */
package qualador.crowdsource.query;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import qualador.crowdsource.AppTestBase;
import qualador.crowdsource.listener.ConfigListener;

/** MockConfig reads its asset once per process, so this class runs in a Robolectric sandbox of its own. */
@Config(instrumentedPackages = "qualador.crowdsource.mock")
public class MockConfigTest extends AppTestBase {
	/**
	 * The listener adds every answered request here. Checking containment right after execute()
	 * therefore tells whether the answer came synchronously.
	 */
	private final List<BaseRequest> answered = new ArrayList<>();
	private final ConfigListener listener = answered::add;

	/**
	 * Runs the same request each time (app id 20, version "1.0", the shared listener), so the two
	 * runs differ only in the debuggable flag.
	 */
	private AppVersionRequest version() {
		AppVersionRequest request = new AppVersionRequest(listener);
		request.setAppId(20);
		request.setVersion("1.0");
		request.execute();
		return request;
	}

	@Test
	public void debugBuildAnswersNamedRequestsFromTheMockAsset() throws Exception {
		launch();
		// Once this path is added, entries under assets/ in the zip are what the application's
		// AssetManager serves.
		File apk = File.createTempFile("mock", ".zip");
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/mock/MockConf.json"));
			zip.write("[{\"key\":\"AppVersionRequest\",\"file\":\"version.json\"}]".getBytes(UTF_8));
			zip.putNextEntry(new ZipEntry("assets/mock/version.json"));
			zip.write("{\"status\":0,\"data\":{\"need_update\":true}}".getBytes(UTF_8));
		}
		RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());

		AppVersionRequest released = version();
		// The request is not yet answered right after execute(), because a non-debuggable build
		// sends it to the server instead of answering from the asset.
		assertFalse(answered.contains(released));
		waitUntil("server answer", () -> answered.contains(released));
		assertFalse(released.getNeedUpdate());

		// The flag is raised only after the first request, so the debuggable check is read again
		// when the second request executes.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		AppVersionRequest debug = version();
		// The request is answered before execute() returns, with need_update taken from
		// version.json.
		assertTrue(answered.contains(debug));
		assertTrue(debug.getNeedUpdate());

		QueryResultRequest other = new QueryResultRequest(listener);
		other.execute();
		// MockConf.json has no QueryResultRequest entry, so even the debuggable build sends this
		// request to the server.
		assertFalse(answered.contains(other));
		waitUntil("server answer", () -> answered.contains(other));
		assertEquals(0, other.getResultCode());
	}
}
