package velmevex.wolf.memcache.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import velmevex.wolf.util.ReadPropertiesFile;

/** Debian's memcached on the loopback address that config/application.properties names (smip). */
public class MemSessionTest {
	private static Process memcached;

	@BeforeClass
	public static void startMemcached() throws Exception {
		String port = ReadPropertiesFile.getString("config/application", "smip").split(":")[1];
		memcached = new ProcessBuilder("memcached", "-l", "127.0.0.1", "-p", port, "-u", "root").inheritIO().start();
		for (int i = 0; ; i++) {
			try (Socket s = new Socket("127.0.0.1", Integer.parseInt(port))) {
				return;
			} catch (Exception e) {
				if (i == 50) throw e;
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopMemcached() {
		memcached.destroy();
	}

	@Test
	public void sessionSurvivesASecondReadAndExpires() throws Exception {
		String sid = "sid-" + System.nanoTime();
		MemSession.getSession(sid).setAttribute("user", "Richard");
		assertEquals("Richard", MemSession.getSession(sid, false).getAttribute("user"));
		MemService.setSession(sid, MemService.getSession(sid, false), new Date(System.currentTimeMillis() + 1000));
		assertTrue(MemSession.sessionExists(sid));
		Thread.sleep(3000);
		assertFalse(MemSession.sessionExists(sid));
	}

	@Test
	public void invalidateRemovesTheSession() {
		String sid = "sid-" + System.nanoTime();
		MemSession session = MemSession.getSession(sid);
		session.setAttribute("user", "Susan");
		session.invalidate();
		assertFalse(MemSession.sessionExists(sid));
	}
}
