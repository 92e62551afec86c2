package com.netease.LDNetDiagnoService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** Runs the system's ping against a host and hands its output (empty when it fails) to the listener. */
public class LDNetPing {
	public interface LDNetPingListener {
		void OnNetPingFinished(String result);
	}

	private final LDNetPingListener listener;
	private final int count;

	public LDNetPing(LDNetPingListener listener, int count) {
		this.listener = listener;
		this.count = count;
	}

	/** Pings host count times; numeric: no reverse name look-ups of the replies' addresses. */
	public void exec(String host, boolean numeric) {
		StringBuilder result = new StringBuilder();
		Process process = null;
		try {
			// Each argument is passed separately, so host reaches ping as one argument and no
			// shell parses it. "-nc" combines -n, which skips reverse look-ups, with -c count.
			process = new ProcessBuilder("ping", numeric ? "-nc" : "-c", String.valueOf(count), host).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// Reads stdout to the end before waitFor, so a full output pipe cannot stall the
			// process.
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				result.append(line).append('\n');
			}
			process.waitFor();
		} catch (IOException | InterruptedException e) {
			// On failure, the output read so far, possibly empty, still goes to the listener.
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		// Called exactly once, on the calling thread. exec blocks until ping ends, so it belongs
		// off the main thread.
		listener.OnNetPingFinished(result.toString());
	}
}
