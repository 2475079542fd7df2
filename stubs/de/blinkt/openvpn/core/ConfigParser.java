// Stand-in for the OpenVPN engine's profile parser (the engine is not in this repo and can't be
// had from a registry): reads an .ovpn text and keeps what the stand-in engine needs, the remote.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import unnamed.VpnProfile;

public class ConfigParser {
    public static class ConfigParseException extends Exception {
        public ConfigParseException(String message) {
            super(message);
        }
    }

    private String[] remote;

    /**
     * Reads option lines ("name args..."); blank lines, # and ; comments and inline blocks
     * (&lt;ca&gt; ... &lt;/ca&gt;) are skipped. Any other line is malformed.
     */
    public void parseReader(Reader reader) throws IOException, ConfigParseException {
        BufferedReader in = new BufferedReader(reader);
        String block = null;
        String line;
        for (int number = 1; (line = in.readLine()) != null; number++) {
            line = line.trim();
            if (block != null) {
                if (line.equals("</" + block + ">")) {
                    block = null;
                }
            } else if (line.matches("<[a-z-]+>")) {
                block = line.substring(1, line.length() - 1);
            } else if (!line.isEmpty() && !line.startsWith("#") && !line.startsWith(";")) {
                // The line is split on whitespace only, so quotes and backslash escapes, which the
                // real parser honours, are not handled.
                String[] words = line.split("\\s+");
                if (!words[0].matches("[a-z][a-z0-9-]*")) {
                    throw new ConfigParseException("Line " + number + " is no option: " + line);
                }
                // Only the first remote is kept and every other option is dropped, whereas the
                // real parser turns the options into profile settings and each remote into a
                // connection.
                if (words[0].equals("remote") && remote == null) {
                    if (words.length < 2) {
                        throw new ConfigParseException("Line " + number + ": remote without a host");
                    }
                    remote = words;
                }
            }
        }
    }

    /** The profile of the first remote (port 1194 when none is given). */
    public VpnProfile convert() throws ConfigParseException {
        if (remote == null) {
            throw new ConfigParseException("No remote in the profile");
        }
        VpnProfile profile = new VpnProfile("converted Profile");
        profile.remoteHost = remote[1];
        try {
            profile.remotePort = remote.length > 2 ? Integer.parseInt(remote[2]) : 1194;
        } catch (NumberFormatException e) {
            throw new ConfigParseException("Bad port: " + remote[2]);
        }
        return profile;
    }
}
