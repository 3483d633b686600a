/*
 * Parses a version string into major, minor and patch integers and compares two versions field by
 * field. The static block fills the string table and the logger before building LION, because the
 * constructor's failure path uses both. getLocalOSXVersion wraps a system property in a new
 * instance.
 */
package com.callavo.pascal.gui.mac;

import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public final class OSXVersion {

	private static final transient Logger log;

	public static final transient OSXVersion LION;

	private final transient int major;
	private final transient int minor;
	private final transient int patch;

	private final static String[] strings;

	static {
		strings = new String[4];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		log = Logger.getLogger(OSXVersion.class);
		LION = new OSXVersion(strings[3]);
	}

	/** Reverses the XOR masking applied to the string constants. */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		// The key repeats every five characters, so character 7 is masked with the same key as
		// character 2.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 126; break;
				case 1: key = 58; break;
				case 2: key = 113; break;
				case 3: key = 46; break;
				default: key = 59;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public OSXVersion(String string) {
		int maj = 0;
		int min = 0;
		int pat = 0;
		// Parts parsed before a failure keep their values and the rest stay zero; a null input
		// leaves all three zero.
		try {
			String[] split = string.split(Pattern.quote(""));
			maj = Integer.parseInt(split[0]);
			if (split.length > 1) {
				min = Integer.parseInt(split[1]);
			}
			if (split.length > 2) {
				pat = Integer.parseInt(split[2]);
			}
		} catch (Exception e) {
			log.warn(String.format(strings[2], string));
		}
		this.major = maj;
		this.minor = min;
		this.patch = pat;
	}

	public static OSXVersion getLocalOSXVersion() {
		String vers = System.getProperty(strings[1]);
		return new OSXVersion(vers);
	}

	public boolean isGreaterThanOrEqualTo(OSXVersion other) {
		// The first differing field decides, so 10.7.0 against 10.6.8 returns true; equal versions
		// also return true.
		if (major != other.major) {
			return major > other.major;
		} else if (minor != other.minor) {
			return minor > other.minor;
		} else if (patch != other.patch) {
			return patch > other.patch;
		} else {
			return true;
		}
	}

	@Override
	public String toString() {
		return String.format(strings[0], getClass().getName(), major, minor, patch);
	}
}
