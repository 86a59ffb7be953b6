// Stand-in for libsuperuser (eu.chainfire.libsuperuser), which no registry serves: runs commands in a
// root shell.
package eu.chainfire.libsuperuser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Shell {
	public static class SU {
		/** Runs the command in a root shell ("su") and returns its output lines, or null when no root shell starts. */
		public static List<String> run(String command) {
			try {
				Process process = new ProcessBuilder("su").redirectErrorStream(true).start();
				OutputStream in = process.getOutputStream();
				in.write((command + "\nexit\n").getBytes("UTF-8"));
				in.close();
				List<String> lines = new ArrayList<String>();
				BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
				for (String line; (line = out.readLine()) != null;)
					lines.add(line);
				process.waitFor();
				return lines;
			} catch (Exception e) {
				return null;
			}
		}
	}
}
